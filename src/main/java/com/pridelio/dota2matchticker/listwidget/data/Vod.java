/*
 * Pairs a video title with its url, stored exactly as given.
 */
package com.pridelio.dota2matchticker.listwidget.data;

public class Vod {
    public String title;
    public String url;
    public Vod(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
