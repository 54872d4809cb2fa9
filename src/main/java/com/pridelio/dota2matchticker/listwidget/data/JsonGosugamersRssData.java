/*
 * Mirrors a JSON feed response in which the entries sit under responseData.feed.entries. getFeeds
 * is the only path to them because Data is private. Nothing is initialized, so every field stays
 * null until it is filled from JSON.
 */
package com.pridelio.dota2matchticker.listwidget.data;

import java.util.ArrayList;

public class JsonGosugamersRssData {
    public String responseDetails;
    public String responseStatus;
    public Data responseData;

    /**
     * Returns the entries list itself. It throws NullPointerException if responseData or feed is
     * missing.
     */
    public ArrayList<FeedData> getFeeds() {
        return responseData.feed.entries;
    }
    private class Data {
        public Feed feed;
    }
    public class Feed {
        public String feedUrl;
        private String title;
        public String link;
        public String author;
        public String description;
        public String type;
        public ArrayList<FeedData> entries;
    }
    public class FeedData {
        public String title;
        public String link;
        public String author;
        public String publishedDate;
        public String contentSnippet;
        public String content;
    }
}
