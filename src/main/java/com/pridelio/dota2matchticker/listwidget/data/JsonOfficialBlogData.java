/*
 * Mirrors a JSON feed response of the same shape, where the entries sit under
 * responseData.feed.entries. Each entry also carries an imageUrl. The constructors build the whole
 * chain with empty strings and an empty entries list, so getFeeds on a new object returns an empty
 * list instead of throwing.
 */
package com.pridelio.dota2matchticker.listwidget.data;

import java.util.ArrayList;

public class JsonOfficialBlogData {
    public String responseDetails;
    public String responseStatus;
    public Data responseData;
    public JsonOfficialBlogData() {
        responseData = new Data();
        responseDetails = "";
        responseStatus = "";
    }
    /**
     * Returns the live entries list, so adding to it changes this object's feed.
     */
    public ArrayList<FeedData> getFeeds() {
        return responseData.feed.entries;
    }
    /**
     * Static, so it can be created without an outer instance. Its constructor leaves no field
     * null.
     */
    public static class Feed {
        public String feedUrl;
        private String title;
        public String link;
        public String author;
        public String description;
        public String type;
        public ArrayList<FeedData> entries;

        public Feed() {
            feedUrl = "";
            title = "";
            link = "";
            author = "";
            description = "";
            type = "";
            entries = new ArrayList<FeedData>();
        }
    }
    /**
     * Static, and every field starts as an empty string, so an entry can be built and filled piece
     * by piece.
     */
    public static class FeedData {
        public String title;
        public String link;
        public String author;
        public String publishedDate;
        public String contentSnippet;
        public String content;
        public String imageUrl;

        public FeedData() {
            title = "";
            link = "";
            author = "";
            publishedDate = "";
            contentSnippet = "";
            content = "";
            imageUrl = "";
        }
    }

    /**
     * Private, so its feed is only reachable through getFeeds.
     */
    private class Data {
        public Feed feed;

        public Data() {
            feed = new Feed();
        }
    }
}
