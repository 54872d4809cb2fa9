/*
 * Mirrors a JSON listing of subreddits and reduces it to their display names.
 */
package com.pridelio.dota2matchticker.listwidget.data;

import java.util.ArrayList;

public class JsonRedditSearchData {

    public String kind;

    public Data data;

    /**
     * Copies each child's display_name in listing order, keeping duplicates. No children gives an
     * empty list, and a null data or children throws.
     */
    public ArrayList<String> getData() {
        ArrayList<String> names = new ArrayList<String>();
        for (SubredditKind child : data.children) {
            names.add(child.data.display_name);
        }
        return names;
    }
    public class Data {
        public String modhash;
        public ArrayList<SubredditKind> children;
    }
    public class SubredditKind {
        public String kind;
        public SubredditData data;
    }
    public class SubredditData {
        public String display_name;
    }
}
