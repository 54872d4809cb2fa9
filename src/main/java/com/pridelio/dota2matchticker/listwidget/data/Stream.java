package com.pridelio.dota2matchticker.listwidget.data;

public class Stream {
    public String languague;
    public String title;
    public String channel;

    /**
     * The arguments go in this order: lang to languague, ttl to title, cnl to channel. Nothing is
     * checked.
     */
    public Stream(String lang, String ttl, String cnl) {
        languague = lang;
        title = ttl;
        channel = cnl;
    }

}
