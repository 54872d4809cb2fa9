/*
 * Holds status entries for seven services, each with a title, status and time. The constructors
 * fill all seven with empty-string entries, so any service can be read before data arrives.
 */
package com.pridelio.dota2matchticker.listwidget.data;

public class JsonSteamStatusData {
    public SteamServices services;
    public JsonSteamStatusData() {
        services = new SteamServices();
    }
    /**
     * Static, with all seven fields set to new, empty entries by the constructor.
     */
    public static class SteamServices {
        public SteamStatusData store;
        public SteamStatusData community;
        public SteamStatusData online;
        public SteamStatusData webapi;
        public SteamStatusData database;
        public SteamStatusData steam;
        public SteamStatusData dota2;

        public SteamServices() {
            store = new SteamStatusData();
            community = new SteamStatusData();
            online = new SteamStatusData();
            webapi = new SteamStatusData();
            database = new SteamStatusData();
            steam = new SteamStatusData();
            dota2 = new SteamStatusData();
        }
    }
    /**
     * Every field starts as an empty string.
     */
    public static class SteamStatusData {
        public String title;
        public String status;
        public String time;

        public SteamStatusData() {
            title = "";
            status = "";
            time = "";

        }
    }
}
