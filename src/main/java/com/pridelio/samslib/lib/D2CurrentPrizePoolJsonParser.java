/*
 * Parses a UTF-8 JSON stream and returns the "prize_pool" value found inside its top-level
 * "result" object, as a string. getCurrentPrize wraps the stream in a JsonReader and hands it to
 * readResult. readResult passes the "result" object to readPrizePool, and the reader is closed in
 * a finally block even when parsing throws. A missing "result" or "prize_pool" key yields "0".
 */
package com.pridelio.samslib.lib;

import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class D2CurrentPrizePoolJsonParser {


    public static String getCurrentPrize(InputStream in) throws IOException{
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try{
            return readResult(reader);
        }finally{
            reader.close();
        }
    }

    private static String readResult(JsonReader reader) throws IOException{
        String prizePool = "0";

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("result")) {
                // Returns as soon as the "result" object has been read, leaving any later outer
                // keys unread before the reader is closed.
                return readPrizePool(reader);
            }else{
                reader.skipValue();
            }
        }
        reader.endObject();
        return prizePool;
    }

    private static String readPrizePool(JsonReader reader) throws IOException{
        String prizePool = "0";

        reader.beginObject();
        while(reader.hasNext()){
            String name = reader.nextName();
            if(name.equals("prize_pool")){
                // nextString also returns a JSON number in its text form, so a value of 1600000
                // comes back as "1600000".
                prizePool = reader.nextString();
            }else{
                reader.skipValue();
            }
        }
        reader.endObject();
        return prizePool;
    }
}
