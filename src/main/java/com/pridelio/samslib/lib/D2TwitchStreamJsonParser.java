/*
 * Parses a UTF-8 JSON stream holding a "streams" array into a list of TwitchStream objects.
 * getStreamList wraps the stream and closes the reader in a finally block. readResult finds
 * "streams", readStreamArray reads each element with readStream, and readStream hands its nested
 * "preview" and "channel" objects to readPreview and readChannel. Unknown keys are skipped at
 * every level. Absent string fields become "", while an absent "preview" or "channel" object
 * leaves that reference null.
 */
package com.pridelio.samslib.lib;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class D2TwitchStreamJsonParser {

    public static class TwitchStream{

        public String mViewers;

        public Preview mPreview;
        public Channel mChannel;

        /**
         * Wall-clock milliseconds taken from System.currentTimeMillis when the constructor runs,
         * so it marks when this entry was parsed rather than any time from the JSON.
         */
        public long mDLTime;


        public TwitchStream(String viewers, Preview preview, Channel channel){
            this.mViewers = viewers;
            this.mPreview = preview;
            this.mChannel = channel;

            this.mDLTime = System.currentTimeMillis();
        }

    }

    public static class Preview{
        public String mSmallPreview;
        public String mMediumPreview;


        public Preview(String smallPreview, String mediumPreview){
            this.mSmallPreview = smallPreview;
            this.mMediumPreview = mediumPreview;
        }
    }

    public static class Channel{
        public String mStatus;

        public String mDisplayName;
        public String mName;
        public String mLogo;


        public Channel(String status, String displayName, String name, String logo){
            this.mStatus = status;
            this.mDisplayName = displayName;

            this.mName = name;
            this.mLogo = logo;
        }
    }


    public static ArrayList<TwitchStream> getStreamList(InputStream in) throws IOException{

        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try{
            return readResult(reader);
        }finally{
            reader.close();
        }
    }


    private static ArrayList<TwitchStream> readResult(JsonReader reader) throws IOException{
        // Stays null when the outer object has no "streams" key, so getStreamList returns null
        // rather than an empty list.
        ArrayList<TwitchStream> result = null;

        reader.beginObject();
        while (reader.hasNext()){
            String name = reader.nextName();
            if (name.equals("streams")){
                return readStreamArray(reader);
            }else{
                reader.skipValue();
            }
        }
        reader.endObject();
        return result;
    }

    private static ArrayList<TwitchStream> readStreamArray(JsonReader reader) throws IOException{
        ArrayList<TwitchStream> streamList = new ArrayList<TwitchStream>();


        // Every array element must be an object, since readStream begins with beginObject. An
        // empty array yields an empty list.
        reader.beginArray();
        while (reader.hasNext()){
                streamList.add(readStream(reader));
        }
        reader.endArray();

        return streamList;
    }

    private static TwitchStream readStream(JsonReader reader) throws IOException{
        String viewers = "";
        Preview preview = null;
        Channel channel = null;

        reader.beginObject();
        while (reader.hasNext()){
            String name = reader.nextName();
            if (name.equals("viewers")){
                // nextString accepts a JSON number, so "viewers": 1520 is stored as the string
                // "1520".
                viewers = reader.nextString();
            }else if (name.equals("preview")){
                preview = readPreview(reader);
            }else if (name.equals("channel")){
                channel = readChannel(reader);
            }else{
                reader.skipValue();
            }

        }
        reader.endObject();

        return new TwitchStream(viewers, preview, channel);
    }

    private static Preview readPreview(JsonReader reader) throws IOException{
        // Both URLs default to "" when "small" or "medium" is missing. Values that are present
        // must be string or number tokens for nextString.
        String smallPreview = "";
        String mediumPreview = "";

        reader.beginObject();
        while (reader.hasNext()){
            String name = reader.nextName();
            if (name.equals("small")){
                smallPreview = reader.nextString();
            }else if(name.equals("medium")){
                mediumPreview = reader.nextString();
            }else
                reader.skipValue();

        }
        reader.endObject();

        return new Preview(smallPreview, mediumPreview);
    }

    private static Channel readChannel(JsonReader reader) throws IOException{
        String status = "";
        String displayName = "";
        String name = "";
        String logo = "";

        reader.beginObject();
        while (reader.hasNext()){
            String key = reader.nextName();
            if (key.equals("status")){
                // Only a STRING token is read. A null, number or nested value is skipped and
                // stored as "", which keeps nextString from throwing IllegalStateException on a
                // JSON null.
                if (reader.peek() == JsonToken.STRING){
                    status = reader.nextString();
                }else{
                    status = "";
                    reader.skipValue();
                }
            }else if(key.equals("display_name")){
                // Read without the peek check, so "display_name" must be a string or number; a
                // JSON null here makes nextString throw.
                displayName = reader.nextString();
            }else if(key.equals("name")){
                // Same guard as for "status": any non-string value for "name" becomes "".
                if (reader.peek() == JsonToken.STRING){
                    name = reader.nextString();
                }else{
                    name = "";
                    reader.skipValue();
                }
            }else if(key.equals("logo")){
                // Same guard again for "logo", so a missing or null logo leaves "".
                if (reader.peek() == JsonToken.STRING){
                    logo = reader.nextString();
                }else{
                    logo = "";
                    reader.skipValue();
                }
            }else
                reader.skipValue();

        }
        reader.endObject();

        return new Channel(status, displayName, name, logo);
    }



}
