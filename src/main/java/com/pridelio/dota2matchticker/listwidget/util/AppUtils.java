/*
 * Static helpers for the list widget. Two of them put images into an ImageView through the
 * Universal Image Loader singleton, one counts the device's Google accounts, three build Google
 * API client handles, and one maps a code string to a flag drawable id. The class has no fields,
 * so calls share nothing except the process-wide ImageLoader and the transport and JSON factory
 * held in Constants. ImageLoader.getInstance() must be initialised with a configuration before
 * either image method runs, because the library refuses to display images otherwise. Each handle
 * factory returns a new client on every call. loadFlag resolves resource names at run time against
 * the package of the caller's Context.
 */
package com.pridelio.dota2matchticker.listwidget.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zennovex.zennovex.Zennovex;
import com.zennovex.listingApi.ListingApi;
import com.zennovex.registrationApi.RegistrationApi;
import com.pridelio.dota2matchticker.listwidget.Constants;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import javax.annotation.Nullable;

/**
 * Every method is static and no constructor is declared, so callers use the class name directly.
 * No state is kept between calls: each result depends only on the arguments, the ImageLoader
 * singleton and the values in Constants.
 */
public class AppUtils {

    /**
     * Loads the image at imgUrl and puts it into imageView only once loading has finished. Only
     * onLoadingComplete is overridden, so if the load fails or is cancelled the view keeps
     * whatever it was showing before. The view is not passed to ImageLoader, so the library does
     * not tie this request to the view; the listener captures it instead, which is why imageView
     * must be final. Each request has an id of its own (a NonViewAware without a URI), so several
     * requests for one URL made at once all complete.
     */
    public static void loadImageFromURL(String imgUrl, final ImageView imageView){
        // The NonViewAware target gives the library no real view to draw into. The decoded bitmap
        // therefore reaches the screen only through the onLoadingComplete below, and without that
        // listener the image would load but never appear. Display options from the ImageLoader
        // configuration, such as placeholders or a displayer, act on the NonViewAware and not on
        // imageView.
        ImageLoader.getInstance().displayImage(imgUrl, new NonViewAware(new ImageSize(0, 0), ViewScaleType.CROP),
                new SimpleImageLoadingListener(){
            // The imageUri and view parameters are not used. The view the library passes comes
            // from the NonViewAware and does not refer to imageView, so the captured imageView is
            // updated instead. loadedImage is the bitmap the library decoded for imgUrl.
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
                // The fade is started before the bitmap is set, but both calls run back to back in
                // this callback. The first frame drawn after them therefore already shows the new
                // bitmap at the start of a 1000 millisecond fade-in.
                FadeInBitmapDisplayer.animate(imageView, 1000);
                // The bitmap is set straight on the view, so no displayer from the configuration
                // is involved. The 1000 ms fade above is the only transition the user sees.
                imageView.setImageBitmap(loadedImage);
            }
        });
    }

    /**
     * Shows a drawable bundled with the app through the same loader, so it shares the library's
     * caches and worker threads with loadImageFromURL. Unlike that method, it passes the view
     * itself to ImageLoader, which ties the request to the view and lets the library draw the
     * result into it directly. imageRes is expected to be a drawable resource id, such as one
     * returned by loadFlag.
     */
    public static void loadImage(int imageRes, ImageView view){
        final String imageUri = "drawable://" + imageRes;
        // The 1000 ms fade-in starts here, before displayImage is called, so it animates whatever
        // the view shows now. It does not wait for the load. If the library delivers the image
        // later, the image simply appears inside a view that is already fading in or has finished
        // fading.
        FadeInBitmapDisplayer.animate(view, 1000);
        // No DisplayImageOptions are passed, so the placeholder, the failure image and the
        // displayer used on completion are the defaults the singleton was configured with.
        ImageLoader.getInstance().displayImage(imageUri, view);
    }

    /**
     * Returns how many accounts of type com.google AccountManager reports for this Context. An
     * empty array gives 0, and so does a null array. Which accounts are visible depends on the
     * platform version and the permissions the app holds, so a result of 0 does not prove that the
     * device has no Google account.
     */
    public static int countGoogleAccounts(Context context) {

            // The AccountManager is obtained on each call rather than stored, so this method keeps
            // no reference to the Context after it returns.
            AccountManager am = AccountManager.get(context);
            // The type string limits the result to Google accounts; accounts of any other type on
            // the device are not counted.
            Account[] accounts = am.getAccountsByType("com.google");
        // The null check means the method never throws on an absent array, and the result is never
        // negative.
        return accounts != null ? accounts.length : 0;
    }

    /**
     * Builds a new ListingApi client on each call. The credential is passed to the builder as its
     * request initializer: when it is non-null it is applied to every request the client sends,
     * and when it is null requests go out without it. Callers that make many requests can keep the
     * returned handle instead of calling this again.
     */
    public static ListingApi getMatchListingApiServiceHandle(@Nullable GoogleAccountCredential credential) {
        // Constants.HTTP_TRANSPORT and Constants.JSON_FACTORY are used by all three handle
        // factories, so every client sends requests over the same transport and parses responses
        // with the same JSON factory.
        ListingApi.Builder builder = new ListingApi.Builder(
                Constants.HTTP_TRANSPORT, Constants.JSON_FACTORY,
                credential);
        // build() keeps the root URL and service path the builder starts with, since neither is
        // changed here. Pointing the client at another server would need the builder's root URL to
        // be set before this call.
        return builder.build();
    }


    /**
     * Builds a new Zennovex client on every call, with the same shared transport and JSON factory
     * as the other handles. A null credential gives a client that sends unauthenticated requests.
     */
    public static Zennovex getD2ConnectApiServiceHandle(@Nullable GoogleAccountCredential credential) {
        Zennovex.Builder builder = new Zennovex.Builder(
                Constants.HTTP_TRANSPORT, Constants.JSON_FACTORY,
                credential);
        return builder.build();
    }


    /**
     * Built the same way as the other two handles, here for RegistrationApi. The annotation allows
     * a null credential, which gives a client whose calls carry no credential. As with the others,
     * each call returns a separate client object.
     */
    public static RegistrationApi getRegistrationApiServiceHandle(@Nullable GoogleAccountCredential credential) {
        RegistrationApi.Builder builder = new RegistrationApi.Builder(
                Constants.HTTP_TRANSPORT, Constants.JSON_FACTORY,
                credential);
        // build() keeps the builder's default root URL and service path.
        return builder.build();
    }

    /**
     * Maps a code string to the id of a drawable in the caller's package. Each branch compares
     * flag with String.equals, case-sensitively and in the order written, and the first match
     * returns. The matched branch lowercases its FLAG_ literal and asks Resources.getIdentifier
     * for a drawable with that name. Any code that is not listed, including lowercase input such
     * as "us" or an empty string, falls to the final else. A null flag throws NullPointerException
     * at the first comparison. The result is 0 when no drawable with the derived name exists.
     */
    public static int loadFlag(Context context, String flag) {

        // Worked example: for flag "AF" this branch matches, "FLAG_AFGHANISTAN".toLowerCase()
        // gives flag_afghanistan, and getIdentifier returns the id of the drawable with that name,
        // or 0 if the app has none. Android resource names are lowercase, which is why every
        // literal is lowered before the lookup.
        if(flag.equals("AF")) {//Afghanistan
            // getIdentifier searches by name at run time rather than through a compiled R.drawable
            // reference, so a missing file shows up as a 0 result and not as a build error. The
            // package name from context decides whose resources are searched.
            return context.getResources().getIdentifier("FLAG_AFGHANISTAN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("AL")) {//Albania
            // Every branch has this shape. Adding a code means copying a branch, changing the
            // two-letter literal and the FLAG_ name, and shipping a drawable whose file name is
            // that FLAG_ name in lowercase.
            return context.getResources().getIdentifier("FLAG_ALBANIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("DZ")) {//Algeria
            return context.getResources().getIdentifier("FLAG_ALGERIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("AS")) {//American Samoa
            return context.getResources().getIdentifier("FLAG_AMERICAN_SAMOA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("AD")) {// Andorra
            return context.getResources().getIdentifier("FLAG_ANDORRA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("AO")) {//Angola
            return context.getResources().getIdentifier("FLAG_ANGOLA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("AI")) {//Anguilla
            return context.getResources().getIdentifier("FLAG_ANGUILLA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("AQ")) {//Antarctica
            // Territories and regions are handled exactly like countries. A code only needs a
            // branch with a matching literal and a drawable with the derived name.
            return context.getResources().getIdentifier("FLAG_ANTARCTICA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("AG")) {//Antigua and Barbuda
            return context.getResources().getIdentifier("FLAG_ANTIGUA_AND_BARBUDA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("AR")) {//Argentina
            return context.getResources().getIdentifier("FLAG_ARGENTINA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("AM")) {//Armenia
            return context.getResources().getIdentifier("FLAG_ARMENIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("AW")) {//Aruba
            return context.getResources().getIdentifier("FLAG_ARUBA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("AU")) {//Australia
            return context.getResources().getIdentifier("FLAG_AUSTRALIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("AT")) {//Austria
            return context.getResources().getIdentifier("FLAG_AUSTRIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("AZ")) {//Azerbaijan
            return context.getResources().getIdentifier("FLAG_AZERBAIJAN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BS")) {//Bahamas
            return context.getResources().getIdentifier("FLAG_BAHAMAS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BH")) {//Bahrain
            return context.getResources().getIdentifier("FLAG_BAHRAIN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BD")) {//Bangladesh
            return context.getResources().getIdentifier("FLAG_BANGLADESH".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BB")) {//Barbados
            return context.getResources().getIdentifier("FLAG_BARBADOS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BY")) {//Belarus
            return context.getResources().getIdentifier("FLAG_BELARUS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BE")) {//Belgium
            return context.getResources().getIdentifier("FLAG_BELGIUM".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BZ")) {//Belize
            return context.getResources().getIdentifier("FLAG_BELIZE".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BJ")) {//Benin
            return context.getResources().getIdentifier("FLAG_BENIN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BM")) {//Bermuda
            return context.getResources().getIdentifier("FLAG_BERMUDA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BT")) {//Bhutan
            return context.getResources().getIdentifier("FLAG_BHUTAN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BO")) {//Bolivia
            return context.getResources().getIdentifier("FLAG_BOLIVIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BA")) {//Bosnia and Herzegowina
            // The resource name is exactly the literal in the branch, spelling included, so
            // flag_bosnia_and_herzegowina is the name that must exist among the drawables.
            // Renaming the file without editing this literal makes the lookup return 0.
            return context.getResources().getIdentifier("FLAG_BOSNIA_AND_HERZEGOWINA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BW")) {//Botswana
            return context.getResources().getIdentifier("FLAG_BOTSWANA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BV")) {//Bouvet Island
            return context.getResources().getIdentifier("FLAG_BOUVET_ISLAND".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BR")) {//Brazil
            return context.getResources().getIdentifier("FLAG_BRAZIL".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("IO")) {//British Indian Ocean Territory
            return context.getResources().getIdentifier("FLAG_BRITISH_INDIAN_OCEAN_TERRITORY".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BN")) {//Brunei Darussalam
            return context.getResources().getIdentifier("FLAG_BRUNEI_DARUSSALAM".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BG")) {//Bulgaria
            return context.getResources().getIdentifier("FLAG_BULGARIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BF")) {//Burkina Faso
            return context.getResources().getIdentifier("FLAG_BURKINA_FASO".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("BI")) {//Burundi
            return context.getResources().getIdentifier("FLAG_BURUNDI".toLowerCase(), "drawable",
                    context.getPackageName());

        }  else if(flag.equals("KH")) {//Cambodia
            // Branches follow the order of the names in the trailing comments, not the order of
            // the codes, so KH sits among the C names. Finding a code in this method means
            // searching for its literal rather than scanning by letter.
            return context.getResources().getIdentifier("FLAG_CAMBODIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("CM")) {//Cameroon
            return context.getResources().getIdentifier("FLAG_CAMEROON".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("CA")) {//Canada
            return context.getResources().getIdentifier("FLAG_CANADA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("CV")) {//Cape Verde
            return context.getResources().getIdentifier("FLAG_CAPE_VERDE".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("KY")) {//Cayman Islands
            return context.getResources().getIdentifier("FLAG_CAYMAN_ISLANDS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("CF")) {//Central African Republic
            return context.getResources().getIdentifier("FLAG_CENTRAL_AFRICAN_REPUBLIC".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("TD")) {//Chad
            return context.getResources().getIdentifier("FLAG_CHAD".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("CL")) {//Chile
            return context.getResources().getIdentifier("FLAG_CHILE".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("CN")) {//China
            return context.getResources().getIdentifier("FLAG_CHINA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("CX")) {//Christmas Island
            return context.getResources().getIdentifier("FLAG_CHRISTMAS_ISLAND".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("CC")) {//Cis
            return context.getResources().getIdentifier("FLAG_CIS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("CO")) {//Colombia
            return context.getResources().getIdentifier("FLAG_COLOMBIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("KM")) {//Comoros
            return context.getResources().getIdentifier("FLAG_COMOROS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("CG")) {//Congo
            return context.getResources().getIdentifier("FLAG_CONGO".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("CD")) {//Congo
            // CD resolves to the same name as CG above, flag_congo, so both codes show one image.
            // Giving CD an image of its own needs a new drawable and a different literal here.
            return context.getResources().getIdentifier("FLAG_CONGO".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("CK")) {//Cook Islands
            return context.getResources().getIdentifier("FLAG_COOK_ISLANDS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("CR")) {//Costa Rica
            return context.getResources().getIdentifier("FLAG_COSTA_RICA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("HR")) {//Croatia
            return context.getResources().getIdentifier("FLAG_CROATIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("CU")) {//Cuba
            return context.getResources().getIdentifier("FLAG_CUBA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("CY")) {//Cyprus
            return context.getResources().getIdentifier("FLAG_CYPRUS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("CZ")) {//Czech Republic
            return context.getResources().getIdentifier("FLAG_CZECH_REPUBLIC".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("DK")) {//Denmark
            return context.getResources().getIdentifier("FLAG_DENMARK".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("DJ")) {//Djibouti
            return context.getResources().getIdentifier("FLAG_DJIBOUTI".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("DM")) {//Dominica
            return context.getResources().getIdentifier("FLAG_DOMINICA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("DO")) {//Dominican Republic
            return context.getResources().getIdentifier("FLAG_DOMINICAN_REPUBLIC".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("TP")) {//East Timor
            return context.getResources().getIdentifier("FLAG_EAST_TIMOR".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("EC")) {//Ecuador
            return context.getResources().getIdentifier("FLAG_ECUADOR".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("EG")) {//Egypt
            return context.getResources().getIdentifier("FLAG_EGYPT".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("EU")) {//European Union
            // EU is not a country, yet it is treated like any other entry. The method accepts
            // whatever string the caller passes, as long as some branch spells it exactly.
            return context.getResources().getIdentifier("FLAG_EUROPEAN_UNION".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("SV")) {//El Salvador
            // SV comes after EU, so the chain is not strictly sorted by code or by name. Order
            // changes only how many comparisons run before a match, never which branch matches,
            // because no two literals are equal.
            return context.getResources().getIdentifier("FLAG_EL_SALVADOR".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("GQ")) {//Equatorial Guinea
            return context.getResources().getIdentifier("FLAG_EQUATORIAL_GUINEA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("ER")) {//Eritrea
            return context.getResources().getIdentifier("FLAG_ERITREA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("EE")) {//Estonia
            return context.getResources().getIdentifier("FLAG_ESTONIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("ET")) {//Ethiopia
            return context.getResources().getIdentifier("FLAG_ETHIOPIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("FK")) {//Falkland Islands (Malvinas)
            // The literal drops the parenthetical text of the comment, so the drawable looked up
            // is flag_falkland_islands.
            return context.getResources().getIdentifier("FLAG_FALKLAND_ISLANDS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("FO")) {//Faroe Islands
            return context.getResources().getIdentifier("FLAG_FAROE_ISLANDS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("FJ")) {//Fiji
            return context.getResources().getIdentifier("FLAG_FIJI".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("FI")) {//Finland
            return context.getResources().getIdentifier("FLAG_FINLAND".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("FR")) {//France
            return context.getResources().getIdentifier("FLAG_FRANCE".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("GA")) {//Gabon
            return context.getResources().getIdentifier("FLAG_GABON".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("GM")) {//Gambia
            return context.getResources().getIdentifier("FLAG_GAMBIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("GE")) {//Georgia
            return context.getResources().getIdentifier("FLAG_GEORGIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("DE")) {//Germany
            return context.getResources().getIdentifier("FLAG_GERMANY".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("GH")) {//Ghana
            return context.getResources().getIdentifier("FLAG_GHANA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("GI")) {//Gibraltar
            return context.getResources().getIdentifier("FLAG_GIBRALTAR".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("GR")) {//Greece
            return context.getResources().getIdentifier("FLAG_GREECE".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("GL")) {//Greenland
            return context.getResources().getIdentifier("FLAG_GREENLAND".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("GD")) {//Grenada
            return context.getResources().getIdentifier("FLAG_GRENADA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("GP")) {//Guadeloupe
            return context.getResources().getIdentifier("FLAG_GUADELOUPE".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("GU")) {//Guam
            return context.getResources().getIdentifier("FLAG_GUAM".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("GT")) {//Guatemala
            return context.getResources().getIdentifier("FLAG_GUATEMALA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("GN")) {//Guinea
            return context.getResources().getIdentifier("FLAG_GUINEA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("GY")) {//Guyana
            return context.getResources().getIdentifier("FLAG_GUYANA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("HT")) {//Haiti
            return context.getResources().getIdentifier("FLAG_HAITI".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("HN")) {//Honduras
            return context.getResources().getIdentifier("FLAG_HONDURAS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("HK")) {//Hong Kong
            return context.getResources().getIdentifier("FLAG_HONG_KONG".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("HU")) {//Hungary
            return context.getResources().getIdentifier("FLAG_HUNGARY".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("IS")) {//Iceland
            return context.getResources().getIdentifier("FLAG_ICELAND".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("IN")) {//India
            return context.getResources().getIdentifier("FLAG_INDIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("ID")) {//Indonesia
            return context.getResources().getIdentifier("FLAG_INDONESIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("IR")) {//Iran
            return context.getResources().getIdentifier("FLAG_IRAN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("IQ")) {//Iraq
            return context.getResources().getIdentifier("FLAG_IRAQ".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("IE")) {//Ireland
            return context.getResources().getIdentifier("FLAG_IRELAND".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("IL")) {//Israel
            return context.getResources().getIdentifier("FLAG_ISRAEL".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("IT")) {//Italy
            return context.getResources().getIdentifier("FLAG_ITALY".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("JM")) {//Jamaica
            return context.getResources().getIdentifier("FLAG_JAMAICA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("JP")) {//Japan
            return context.getResources().getIdentifier("FLAG_JAPAN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("JO")) {//Jordan
            return context.getResources().getIdentifier("FLAG_JORDAN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("KZ")) {//Kazakhstan
            return context.getResources().getIdentifier("FLAG_KAZAKHSTAN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("KE")) {//Kenya
            return context.getResources().getIdentifier("FLAG_KENYA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("KI")) {//Kiribati
            return context.getResources().getIdentifier("FLAG_KIRIBATI".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("KP")) {//Korea, North
            // The word order differs from the comment: KP looks up flag_north_korea, and KR below
            // looks up flag_south_korea.
            return context.getResources().getIdentifier("FLAG_NORTH_KOREA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("KR")) {//Korea, South
            return context.getResources().getIdentifier("FLAG_SOUTH_KOREA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("KW")) {//Kuwait
            return context.getResources().getIdentifier("FLAG_KUWAIT".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("KG")) {//Kyrgyzstan
            return context.getResources().getIdentifier("FLAG_KYRGYZSTAN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("LA")) {//Laos
            return context.getResources().getIdentifier("FLAG_LAOS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("LV")) {//Latvia
            return context.getResources().getIdentifier("FLAG_LATVIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("LB")) {//Lebanon
            return context.getResources().getIdentifier("FLAG_LEBANON".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("LS")) {//Lesotho
            return context.getResources().getIdentifier("FLAG_LESOTHO".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("LR")) {//Liberia
            return context.getResources().getIdentifier("FLAG_LIBERIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("LY")) {//Libyan Arab Jamahiriya
            return context.getResources().getIdentifier("FLAG_LIBYAN_ARAB_JAMAHIRIYA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("LI")) {//Liechtenstein
            return context.getResources().getIdentifier("FLAG_LIECHTENSTEIN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("LT")) {//Lithuania
            return context.getResources().getIdentifier("FLAG_LITHUANIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("LU")) {//Luxembourg
            return context.getResources().getIdentifier("FLAG_LUXEMBOURG".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MO")) {//Macau
            return context.getResources().getIdentifier("FLAG_MACAU".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MK")) {//Macedonia
            return context.getResources().getIdentifier("FLAG_MACEDONIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MG")) {//Madagascar
            return context.getResources().getIdentifier("FLAG_MADAGASCAR".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MW")) {//Malawi
            return context.getResources().getIdentifier("FLAG_MALAWI".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MY")) {//Malaysia
            return context.getResources().getIdentifier("FLAG_MALAYSIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MV")) {//Maldives
            return context.getResources().getIdentifier("FLAG_MALDIVES".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("ML")) {//Mali
            return context.getResources().getIdentifier("FLAG_MALI".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MT")) {//Malta
            return context.getResources().getIdentifier("FLAG_MALTA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MH")) {//Marshall Islands
            return context.getResources().getIdentifier("FLAG_MARSHALL_ISLANDS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MQ")) {//Martinique
            return context.getResources().getIdentifier("FLAG_MARTINIQUE".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MR")) {//Mauritania
            return context.getResources().getIdentifier("FLAG_MAURITANIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MU")) {//Mauritius
            return context.getResources().getIdentifier("FLAG_MAURITIUS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("YT")) {//Mayotte
            return context.getResources().getIdentifier("FLAG_MAYOTTE".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MX")) {//Mexico
            return context.getResources().getIdentifier("FLAG_MEXICO".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("FM")) {//Micronesia
            return context.getResources().getIdentifier("FLAG_MICRONESIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MD")) {//Moldova
            return context.getResources().getIdentifier("FLAG_MOLDOVA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MC")) {//Monaco
            return context.getResources().getIdentifier("FLAG_MONACO".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MN")) {//Mongolia
            return context.getResources().getIdentifier("FLAG_MONGOLIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("ME")) {//Montenegro
            return context.getResources().getIdentifier("FLAG_MONTENEGRO".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MS")) {//Montserrat
            return context.getResources().getIdentifier("FLAG_MONTSERRAT".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MA")) {//Morocco
            return context.getResources().getIdentifier("FLAG_MOROCCO".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MZ")) {//Mozambique
            return context.getResources().getIdentifier("FLAG_MOZAMBIQUE".toLowerCase(), "drawable",
                    context.getPackageName());

        }  else if(flag.equals("MM")) {//Myanmar
            return context.getResources().getIdentifier("FLAG_MYANMAR".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("NA")) {//Namibia
            return context.getResources().getIdentifier("FLAG_NAMIBIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("NR")) {//Nauru
            return context.getResources().getIdentifier("FLAG_NAURU".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("NP")) {//Nepal
            return context.getResources().getIdentifier("FLAG_NEPAL".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("NL")) {//Netherlands
            return context.getResources().getIdentifier("FLAG_NETHERLANDS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("AN")) {//Netherlands Antilles
            return context.getResources().getIdentifier("FLAG_NETHERLANDS_ANTILLES".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("NC")) {//New Caledonia
            return context.getResources().getIdentifier("FLAG_NEW_CALEDONIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("NZ")) {//New Zealand
            return context.getResources().getIdentifier("FLAG_NEW_ZEALAND".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("NI")) {//Nicaragua
            return context.getResources().getIdentifier("FLAG_NICARAGUA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("NE")) {//Niger
            return context.getResources().getIdentifier("FLAG_NIGER".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("NG")) {//Nigeria
            return context.getResources().getIdentifier("FLAG_NIGERIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("NU")) {//Niue
            return context.getResources().getIdentifier("FLAG_NIUE".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("NF")) {//Norfolk Island
            return context.getResources().getIdentifier("FLAG_NORFOLK_ISLAND".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("MP")) {//Northern Mariana Islands
            return context.getResources().getIdentifier("FLAG_NORTHERN_MARIANA_ISLANDS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("NO")) {//Norway
            return context.getResources().getIdentifier("FLAG_NORWAY".toLowerCase(), "drawable",
                    context.getPackageName());

        }  else if(flag.equals("OM")) {//Oman
            return context.getResources().getIdentifier("FLAG_OMAN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("PK")) {//Pakistan
            return context.getResources().getIdentifier("FLAG_PAKISTAN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("PW")) {//Palau
            return context.getResources().getIdentifier("FLAG_PALAU".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("PA")) {//Panama
            return context.getResources().getIdentifier("FLAG_PANAMA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("PG")) {//Papua New Guinea
            return context.getResources().getIdentifier("FLAG_PAPUA_NEW_GUINEA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("PY")) {//Paraguay
            return context.getResources().getIdentifier("FLAG_PARAGUAY".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("PE")) {//Peru
            return context.getResources().getIdentifier("FLAG_PERU".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("PH")) {//Philippines
            return context.getResources().getIdentifier("FLAG_PHILIPPINES".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("PN")) {//Pitcairn
            return context.getResources().getIdentifier("FLAG_PITCAIRN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("PL")) {//Poland
            return context.getResources().getIdentifier("FLAG_POLAND".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("PT")) {//Portugal
            return context.getResources().getIdentifier("FLAG_PORTUGAL".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("PR")) {//Puerto Rico
            return context.getResources().getIdentifier("FLAG_PUERTO_RICO".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("QA")) {//Qatar
            return context.getResources().getIdentifier("FLAG_QATAR".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("RE")) {//Reunion
            return context.getResources().getIdentifier("FLAG_REUNION".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("RO")) {//Romania
            return context.getResources().getIdentifier("FLAG_ROMANIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("RU")) {//Russian Federation
            // Longer formal names must be matched exactly by the drawable file name. This branch
            // needs flag_russian_federation; a file named with a shorter form would not be found,
            // and the result would be 0.
            return context.getResources().getIdentifier("FLAG_RUSSIAN_FEDERATION".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("RW")) {//Rwanda
            return context.getResources().getIdentifier("FLAG_RWANDA".toLowerCase(), "drawable",
                    context.getPackageName());

        }  else if(flag.equals("WS")) {//Samoa
            return context.getResources().getIdentifier("FLAG_SAMOA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("SM")) {//San Marino
            return context.getResources().getIdentifier("FLAG_SAN_MARINO".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("ST")) {//Sao Tome and Principe
            return context.getResources().getIdentifier("FLAG_SAO_TOME_AND_PRINCIPE".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("SA")) {//Saudi Arabia
            return context.getResources().getIdentifier("FLAG_SAUDI_ARABIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("SN")) {//Senegal
            return context.getResources().getIdentifier("FLAG_SENEGAL".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("RS")) {//Serbia
            return context.getResources().getIdentifier("FLAG_SERBIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("SC")) {//Seychelles
            return context.getResources().getIdentifier("FLAG_SEYCHELLES".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("SL")) {//Sierra Leone
            return context.getResources().getIdentifier("FLAG_SIERRA_LEONE".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("SG")) {//Singapore
            return context.getResources().getIdentifier("FLAG_SINGAPORE".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("SK")) {//Slovakia
            return context.getResources().getIdentifier("FLAG_SLOVAKIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("SI")) {//Slovenia
            return context.getResources().getIdentifier("FLAG_SLOVENIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("SB")) {//Solomon Islands
            return context.getResources().getIdentifier("FLAG_SOLOMON_ISLANDS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("SO")) {//Somalia
            return context.getResources().getIdentifier("FLAG_SOMALIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("ZA")) {//South Africa
            return context.getResources().getIdentifier("FLAG_SOUTH_AFRICA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("SS")) {//South Sudan
            return context.getResources().getIdentifier("FLAG_SOUTH_SUDAN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("ES")) {//Spain
            return context.getResources().getIdentifier("FLAG_SPAIN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("SD")) {//Sudan
            return context.getResources().getIdentifier("FLAG_SUDAN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("SR")) {//Suriname
            return context.getResources().getIdentifier("FLAG_SURINAME".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("SJ")) {//Svalbard and Jan Mayen Islands
            return context.getResources().getIdentifier("FLAG_SVALBARD_AND_JAN_MAYEN_ISLANDS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("SZ")) {//Swaziland
            return context.getResources().getIdentifier("FLAG_SWAZILAND".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("SE")) {//Sweden
            return context.getResources().getIdentifier("FLAG_SWEDEN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("CH")) {//Switzerland
            return context.getResources().getIdentifier("FLAG_SWITZERLAND".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("SY")) {//Syrian Arab Republic
            // Like the Russian branch, this needs the full name flag_syrian_arab_republic as a
            // drawable.
            return context.getResources().getIdentifier("FLAG_SYRIAN_ARAB_REPUBLIC".toLowerCase(), "drawable",
                    context.getPackageName());

        }  else if(flag.equals("TW")) {//Taiwan
            return context.getResources().getIdentifier("FLAG_TAIWAN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("TJ")) {//Tajikistan
            return context.getResources().getIdentifier("FLAG_TAJIKISTAN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("TZ")) {//Tanzania, United Republic
            // The comment gives a longer name, but the literal is only FLAG_TANZANIA, so the
            // drawable must be named flag_tanzania.
            return context.getResources().getIdentifier("FLAG_TANZANIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("TH")) {//Thailand
            return context.getResources().getIdentifier("FLAG_THAILAND".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("TG")) {//Togo
            return context.getResources().getIdentifier("FLAG_TOGO".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("TK")) {//Tokelau
            return context.getResources().getIdentifier("FLAG_TOKELAU".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("TO")) {//Tonga
            return context.getResources().getIdentifier("FLAG_TONGA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("TT")) {//Trinidad and Tobago
            return context.getResources().getIdentifier("FLAG_TRINIDAD_AND_TOBAGO".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("TN")) {//Tunisia
            return context.getResources().getIdentifier("FLAG_TUNISIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("TR")) {//Turkey
            return context.getResources().getIdentifier("FLAG_TURKEY".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("TM")) {//Turkmenistan
            return context.getResources().getIdentifier("FLAG_TURKMENISTAN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("TC")) {//Turks and Caicos Islands
            return context.getResources().getIdentifier("FLAG_TURKS_AND_CAICOS_ISLANDS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("TV")) {//Tuvalu
            return context.getResources().getIdentifier("FLAG_TUVALU".toLowerCase(), "drawable",
                    context.getPackageName());

        }  else if(flag.equals("UG")) {//Uganda
            return context.getResources().getIdentifier("FLAG_UGANDA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("UA")) {//Ukraine
            return context.getResources().getIdentifier("FLAG_UKRAINE".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("AE")) {//United Arab Emirates
            // AE sits among the U names. Before adding a code anywhere, search every literal for
            // it: a second branch with the same code would never be reached, because the earlier
            // one always returns first.
            return context.getResources().getIdentifier("FLAG_UNITED_ARAB_EMIRATES".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("GB")) {//United Kingdom
            // GB is the only code here for the United Kingdom. A caller passing UK gets the id
            // from the final else branch.
            return context.getResources().getIdentifier("FLAG_UNITED_KINGDOM".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("US")) {//United States
            return context.getResources().getIdentifier("FLAG_UNITED_STATES".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("UN")) {//United Nations
            // UN, like EU, is handled as a plain entry; its drawable name is flag_united_nations.
            return context.getResources().getIdentifier("FLAG_UNITED_NATIONS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("UY")) {//Uruguay
            return context.getResources().getIdentifier("FLAG_URUGUAY".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("UZ")) {//Uzbekistan
            return context.getResources().getIdentifier("FLAG_UZBEKISTAN".toLowerCase(), "drawable",
                    context.getPackageName());

        }  else if(flag.equals("VU")) {//Vanuatu
            return context.getResources().getIdentifier("FLAG_VANUATU".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("VE")) {//Venezuela
            return context.getResources().getIdentifier("FLAG_VENEZUELA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("VN")) {//Viet Nam
            return context.getResources().getIdentifier("FLAG_VIET_NAM".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("VG")) {//Virgin Islands (British)
            // Punctuation from the comment is removed in the literal, giving
            // flag_virgin_islands_british here and flag_virgin_islands_us in the next branch.
            return context.getResources().getIdentifier("FLAG_VIRGIN_ISLANDS_BRITISH".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("VI")) {//Virgin Islands (U.S.)
            return context.getResources().getIdentifier("FLAG_VIRGIN_ISLANDS_US".toLowerCase(), "drawable",
                    context.getPackageName());

        }  else if(flag.equals("WF")) {//Wallis and Futuna Islands
            return context.getResources().getIdentifier("FLAG_WALLIS_AND_FUTUNA_ISLANDS".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("EH")) {//Western Sahara
            return context.getResources().getIdentifier("FLAG_WESTERN_SAHARA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("YE")) {//Yemen
            return context.getResources().getIdentifier("FLAG_YEMEN".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("ZM")) {//Zambia
            return context.getResources().getIdentifier("FLAG_ZAMBIA".toLowerCase(), "drawable",
                    context.getPackageName());
        }  else if(flag.equals("ZW")) {//Zimbabwe
            // ZW is the last code tried. An unlisted code is compared against every literal before
            // the fallback is reached, so unknown input always costs a full pass through the
            // chain.
            return context.getResources().getIdentifier("FLAG_ZIMBABWE".toLowerCase(), "drawable",
                    context.getPackageName());


        } else {
            return context.getResources().getIdentifier("FLAG_UNKNOWN".toLowerCase(), "drawable",
                    context.getPackageName());
        }

    }



}
