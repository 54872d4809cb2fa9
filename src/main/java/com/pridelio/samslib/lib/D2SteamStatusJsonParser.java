/*
 * Parses a UTF-8 JSON stream of service states into one SteamStatus. getSteamStatus opens a
 * JsonReader over the stream and closes it in a finally block. readResult looks for the top-level
 * "services" object, readServices copies each known service key into its matching field, and
 * readStatus pulls the "status" string out of each service's own object. Unknown keys at every
 * level are skipped whole with skipValue.
 */
package com.pridelio.samslib.lib;

import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class D2SteamStatusJsonParser {

    /**
     * Plain result holder. A field stays null when its key is absent from "services", so callers
     * see null for an unreported service and a string, "major" by default, for a reported one.
     */
    public static class SteamStatus{
        public String d2BrStatus;
        public String d2CnTelecomStatus;
        public String d2DubaiStatus;
        public String d2KrStatus;
        public String d2USEastStatus;
        public String d2SgStatus;
        public String d2AfricaStatus;
        public String d2AusStatus;
        public String d2EUEastStatus;
        public String d2CnUnicomStatus;
        public String d2EUWestStatus;
        public String d2RusStatus;
        public String d2USWestStatus;

        public String storeStatus;
        public String webStatus;
        public String communityStatus;
    }

    public static SteamStatus getSteamStatus(InputStream in) throws IOException{
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try{
            return readResult(reader);
        }finally{
            reader.close();
        }
    }

    private static SteamStatus readResult(JsonReader reader) throws IOException{
        // Stays null when the outer object has no "services" key, so getSteamStatus returns null
        // in that case rather than an empty SteamStatus.
        SteamStatus result = null;

        reader.beginObject();
        while(reader.hasNext()){
            String name = reader.nextName();
            if(name.equals("services")){
                // Returns as soon as "services" has been read, leaving any later outer keys unread
                // before the reader is closed.
                return readServices(reader);
            }else{
                reader.skipValue();
            }
        }
        reader.endObject();
        return result;
    }

    /**
     * Every matched key must hold an object, because readStatus starts with beginObject. A key
     * repeated in the JSON overwrites the earlier value, and matching is exact and case-sensitive.
     */
    private static SteamStatus readServices(JsonReader reader) throws IOException{
        SteamStatus result = new SteamStatus();

        reader.beginObject();
        while(reader.hasNext()){
            String name = reader.nextName();
            if(name.equals("dota_dc_br")){
                result.d2BrStatus = readStatus(reader);
            }else if(name.equals("dota_dc_pwt")){
                result.d2CnTelecomStatus = readStatus(reader);
            }else if(name.equals("dota_dc_dubai")){
                result.d2DubaiStatus = readStatus(reader);
            }else if(name.equals("dota_dc_kr")){
                result.d2KrStatus = readStatus(reader);
            }else if(name.equals("dota_dc_us_east")){
                result.d2USEastStatus = readStatus(reader);
            }else if(name.equals("dota_dc_sg")){
                result.d2SgStatus = readStatus(reader);
            }else if(name.equals("dota_dc_sa")){
                result.d2AfricaStatus = readStatus(reader);
            }else if(name.equals("dota_dc_au")){
                result.d2AusStatus = readStatus(reader);
            }else if(name.equals("dota_dc_eu_east")){
                result.d2EUEastStatus = readStatus(reader);
            }else if(name.equals("dota_dc_pwu")){
                result.d2CnUnicomStatus = readStatus(reader);
            }else if(name.equals("dota_dc_eu_west")){
                result.d2EUWestStatus = readStatus(reader);
            }else if(name.equals("dota_dc_ru")){
                result.d2RusStatus = readStatus(reader);
            }else if(name.equals("dota_dc_us_west")){
                result.d2USWestStatus = readStatus(reader);
            }else if(name.equals("store")){
                result.storeStatus  = readStatus(reader);
            }else if(name.equals("community")){
                result.communityStatus = readStatus(reader);
            }else if(name.equals("webapi")){
                result.webStatus = readStatus(reader);
            }else{
                reader.skipValue();
            }
        }
        reader.endObject();
        return result;
    }

    private static String readStatus(JsonReader reader) throws IOException{
        // Default kept when a service object has no "status" key: {"status":"normal"} gives
        // "normal", while {} gives "major".
        String status = "major";

        reader.beginObject();
        while(reader.hasNext()){
            String name = reader.nextName();
            if(name.equals("status")){
                status = reader.nextString();
            }else{
                reader.skipValue();
            }
        }
        reader.endObject();

        return status;
    }

}
