/*
 * Parses the app-control JSON feed into static fields that any code can read afterwards, so the
 * values are global state that lasts until the process ends or the next parse. Each field keeps
 * its default until a successful section of a feed sets it. Sections are read in a fixed order
 * with getJSONObject. A missing section therefore throws, stops the parse and returns false, which
 * leaves fields from earlier sections updated and later ones at their old values.
 */
package com.galvodor.moneybhaskar.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AppcontrolFeed {
    public static String favcy = "0";
    public static String favcy_conditon = "0";

    public static String update_popup_message = "";
    /**
     * Stays at its previous value when the feed's app_version is missing or not a whole number.
     */
    public static int update_popup_version = 0;

    public static String readmore = "0";
    public static boolean recommended = false;

    public static int session = 0;

    public static int native_Ad_Position_1 = 0;
    public static int native_Ad_Position_2 = 0;
    public static int native_Ad_Position_3 = 0;

    public static int interstital_page_count = 99;
    public static int interstital_page_time = 1;

    public static int inAppReadPageCount = 0;

    public static String ad_prefatch = "0";

    /**
     * Returns true on success and also for null or blank input, which changes nothing; returns
     * false only on a JSONException.
     */
    public static boolean appControlFeedParser(String result) {
        try {
            if (result != null && result.trim().length() > 0) {
                JSONObject jsonObject = new JSONObject(result);

                if (jsonObject != null) {
                    JSONObject _favcy = jsonObject.getJSONObject("favcy");
                    if (_favcy != null) {
                        favcy 			 = _favcy.optString("favcy");
                        favcy_conditon 	 = _favcy.optString("favcy_conditon");
                    }

                    JSONObject updatepopup = jsonObject.getJSONObject("updatepopup");
                    if(updatepopup != null){
                        update_popup_message  = updatepopup.optString("message");
                        String versioncode = updatepopup.optString("app_version");
                        try {
                            // A failed number parse is swallowed so the rest of the feed is still
                            // read.
                            update_popup_version = Integer.parseInt(versioncode);
                        } catch (Exception e) {
                        }
                    }

                    JSONObject _readmore = jsonObject.getJSONObject("readmore");
                    if (_readmore != null) {
                        readmore = _readmore.optString("isactive");
                    }
                    JSONObject lAdsPos = jsonObject.getJSONObject("LAdsPos");
                    if (lAdsPos != null) {
                        // A missing, blank or non-numeric position turns that slot off (0).
                        native_Ad_Position_1 = lAdsPos.optInt("position_1");
                        native_Ad_Position_2 = lAdsPos.optInt("position_2");
                        native_Ad_Position_3 = lAdsPos.optInt("position_3");

                        // Each enabled slot pushes every later enabled slot back by one: positions
                        // 3, 6 and 9 become 3, 7 and 11, and 0, 6 and 9 become 0, 6 and 10.
                        if (native_Ad_Position_1 > 0) {
                            if (native_Ad_Position_2 > 0) native_Ad_Position_2 ++;
                            if (native_Ad_Position_3 > 0) native_Ad_Position_3 ++;
                        }
                        if (native_Ad_Position_2 > 0 && native_Ad_Position_3 > 0) {
                            native_Ad_Position_3 ++;
                        }
                    }

                    JSONObject NewAdsPos = jsonObject.getJSONObject("NewAdsPos");
                    if (NewAdsPos != null) {
                        // A missing, blank or non-numeric value leaves the previous one.
                        interstital_page_count = NewAdsPos.optInt("count", interstital_page_count);
                        interstital_page_time = NewAdsPos.optInt("adtime", interstital_page_time);
                    }


                    JSONObject _recommended = jsonObject.getJSONObject("recommended");
                    if (_recommended != null) {
                        // getString throws when isactive is missing, which fails the whole parse;
                        // any value other than 0 or 1 leaves the flag as it was.
                        if (_recommended.getString("isactive").equalsIgnoreCase("0")) { //0 hide and 1 show
                            recommended = false;
                        } if (_recommended.getString("isactive").equalsIgnoreCase("1")) {
                            recommended = true;
                        }
                    }

                    // optString yields an empty string when the key is absent, so a feed without
                    // it clears any earlier value.
                    ad_prefatch = jsonObject.optString("ad_pre_fetch");
                    Log.i("ad_prefatch",ad_prefatch);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
