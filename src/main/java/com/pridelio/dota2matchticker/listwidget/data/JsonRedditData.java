/*
 * Mirrors a JSON listing of posts: data.children holds Post wrappers, each with a PostData that
 * has text fields, counts and a creation time. PostData can format how long ago the post was
 * created.
 */
package com.pridelio.dota2matchticker.listwidget.data;

import com.pridelio.samslib.lib.FDStringUtil;

import java.util.ArrayList;

public class JsonRedditData {
    public String kind;
    public Data data;

    /**
     * Returns data.children itself. It throws NullPointerException if data was never filled.
     */
    public ArrayList<Post> getPosts() {
        return data.children;
    }
    private class Data {
        public ArrayList<Post> children;
    }
    public class Post {
        public String kind;
        public PostData data;
    }
    public class PostData {
        public String domain;
        public String subreddit;
        public String id;
        public String name;
        public String selftext;
        public String selfttext_html;
        public String author;
        public String permalink;
        public String url;
        public Media media;
        public int num_comments;
        public String title;
        public int score;
        public long created_utc;
        /**
         * created_utc is in seconds, so it is multiplied by 1000 to compare with the current time
         * in milliseconds. For example, a post created 90 seconds ago yields 90000 ms, which is
         * handed to the brief formatter.
         */
        public String getTimeElapse() {
            long epoch_time = created_utc * 1000;
            long elapsed_time = System.currentTimeMillis() - epoch_time;
            return FDStringUtil.timeElapsedToStringBrief(elapsed_time);
        }
    }

    private class Media {
        public String type;
        public OEMBED oembed;
    }
    private class OEMBED {
        public String description;
        public String thumbnail_url;
    }
}
