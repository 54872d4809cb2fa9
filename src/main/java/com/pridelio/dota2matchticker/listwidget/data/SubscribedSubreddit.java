/*
 * Pairs a subreddit name with a toggler that takes ON, OFF or ONLY; new entries default to ON.
 */
package com.pridelio.dota2matchticker.listwidget.data;

public class SubscribedSubreddit {
    public static final int ON = 1;
    public static final int OFF = 0;
    public static final int ONLY = 2;
    public String name;
    public int toggler;
    public SubscribedSubreddit() {
        name = "";
        toggler = ON;
    }
}
