package com.pridelio.dota2matchticker.listwidget.data;

public class Stream {
    public String language;
    public String title;
    public String channel;

    /**
     * The arguments are stored as given. Nothing is checked.
     */
    public Stream(String language, String title, String channel) {
        this.language = language;
        this.title = title;
        this.channel = channel;
    }

}
