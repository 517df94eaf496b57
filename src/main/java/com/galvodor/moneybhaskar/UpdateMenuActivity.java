/*
 * Fetches the menu feed for the stored language app id on a background task, parses it into the
 * static menu list held by SplashActivity, and then opens HomeActivity after a short delay.
 * onCreate reads the app id from default shared preferences before starting the task, because
 * doInBackground builds the request URL from it. onPreExecute replaces the shared list and creates
 * the PostData client; onPostExecute parses the response on the main thread and either schedules
 * navigation or shows the no-network alert. The parser only appends, so the reset in onPreExecute
 * is what keeps a second run from doubling the menu.
 */
package com.galvodor.moneybhaskar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galvodor.moneybhaskar.model.MainMenuFeeds;
import com.galvodor.moneybhaskar.model.NewsFeed;
import com.galvodor.moneybhaskar.services.PostData;
import com.galvodor.moneybhaskar.utils.CommonMethods;
import com.galvodor.moneybhaskar.utils.Constants;
import com.galvodor.moneybhaskar.utils.NetworkStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMenuActivity extends Activity {
    /**
     * Delay in milliseconds between a successful fetch and the switch to HomeActivity.
     */
    private static int SPLASH_TIMEOUT = 1000;
    private PostData postData;
    private SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Stays empty until onCreate reads LANGUAGE_APPID, which falls back to Constants.HINDI_APPID
     * when the preference has never been written.
     */
    private String appId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_menu_layout);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        appId=prefs.getString("LANGUAGE_APPID",Constants.HINDI_APPID);
    // Started only after appId is assigned, since the background request concatenates it into the
    // URL.
    new GetMenuFeedsAsyncTask().execute();
    }


    private void startnewActivity()
    {
        // The Handler is created on the main thread from onPostExecute, so the runnable runs there
        // after SPLASH_TIMEOUT, and finish() takes this screen off the back stack once
        // HomeActivity starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent in = new Intent(UpdateMenuActivity.this,HomeActivity.class);
                startActivity(in);
                finish();
            }
        }, SPLASH_TIMEOUT);
    }


    /**
     * Expects an object whose "feed" array holds the menu items. Each item becomes a MainMenuFeeds
     * appended to SplashActivity.menuArrayList, with any Sub_menu entries nested in its
     * subMenuFeeds. Null or blank input returns true and adds nothing. Only a JSONException
     * returns false, and items parsed before the failure stay in the list. Example: a feed of 3
     * items where the second has 2 sub menus grows the list by 3, and the second item holds 2
     * children.
     */
    public boolean menuFeedParser(String result) {

        try {
            if (result != null && result.trim().length()>0) {
                // Covers a call made while the list is null; the task's onPreExecute normally
                // creates it first.
                if (SplashActivity.menuArrayList == null) {
                    SplashActivity.menuArrayList = new ArrayList<MainMenuFeeds>();
                }
                JSONArray resultArray = (new JSONObject(result))
                        .getJSONArray("feed");
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject itemObject = resultArray.getJSONObject(i);
                    MainMenuFeeds mainMenuFeeds = new MainMenuFeeds();
                    // optString yields an empty string for a missing key, so absent fields never
                    // throw. Only a missing "feed", a non-array Sub_menu or a non-object element
                    // raises JSONException.
                    mainMenuFeeds.id = itemObject.optString("id");
                    mainMenuFeeds.appid = itemObject.optString("appid");
                    mainMenuFeeds.type = itemObject.optString("type");
                    mainMenuFeeds.menuName = itemObject.optString("MenuName");
                    mainMenuFeeds.menuImage = itemObject.optString("MenuImage");
                    mainMenuFeeds.parentId = itemObject.optString("ParentID");
                    mainMenuFeeds.url = itemObject.optString("Url");
                    mainMenuFeeds.nameSlug = itemObject.optString("NameSlug");
                    mainMenuFeeds.position = itemObject.optString("Position");
                    mainMenuFeeds.topMenuColor = itemObject.optString("TopMenuColor");
                    mainMenuFeeds.topMenuIcon = itemObject.optString("TopMenuIcon");
                    mainMenuFeeds.sectionIcon = itemObject.optString("SectionIcon");
                    mainMenuFeeds.gaScreen = itemObject.optString("GA_Screen");
                    mainMenuFeeds.gaArticle = itemObject.optString("GA_Article");
                    mainMenuFeeds.gaEvent = itemObject.optString("GA_Event");
                    mainMenuFeeds.hasChild = itemObject.optString("has_child");
                    mainMenuFeeds.status = itemObject.optString("status");
                    mainMenuFeeds.currentDate = itemObject.optString("current_date");
                    mainMenuFeeds.count = itemObject.optString("Count");
                    mainMenuFeeds.hasChild = itemObject.optString("has_child");

                    if (itemObject.has("Sub_menu")) {
                        JSONArray sub_menu = itemObject.getJSONArray("Sub_menu");
                        String totalSubMenuCnt = String.valueOf(sub_menu.length());
                        for (int j = 0; j < sub_menu.length(); j++) {
                            JSONObject subMenuObj = sub_menu.getJSONObject(j);
                            MainMenuFeeds subMenuFeeds = new MainMenuFeeds();
                            subMenuFeeds.id = subMenuObj.optString("id");
                            subMenuFeeds.appid = subMenuObj.optString("appid");
                            subMenuFeeds.type = subMenuObj.optString("type");
                            subMenuFeeds.menuName = subMenuObj.optString("MenuName");
                            subMenuFeeds.menuImage = subMenuObj.optString("MenuImage");
                            subMenuFeeds.parentId = subMenuObj.optString("ParentID");
                            subMenuFeeds.url = subMenuObj.optString("Url");
                            subMenuFeeds.nameSlug = subMenuObj.optString("NameSlug");
                            subMenuFeeds.position = subMenuObj.optString("Position");
                            subMenuFeeds.topMenuColor = subMenuObj.optString("TopMenuColor");
                            subMenuFeeds.topMenuIcon = subMenuObj.optString("TopMenuIcon");
                            subMenuFeeds.sectionIcon = subMenuObj.optString("SectionIcon");
                            subMenuFeeds.gaScreen = subMenuObj.optString("GA_Screen");
                            subMenuFeeds.gaArticle = subMenuObj.optString("GA_Article");
                            subMenuFeeds.gaEvent = subMenuObj.optString("GA_Event");
                            subMenuFeeds.hasChild = subMenuObj.optString("has_child");
                            subMenuFeeds.status = subMenuObj.optString("status");
                            subMenuFeeds.currentDate = subMenuObj.optString("current_date");
                            subMenuFeeds.count = subMenuObj.optString("Count");
                            subMenuFeeds.hasChild = subMenuObj.optString("has_child");
                            // j rises from 0 with the loop, so the sub items keep the feed's
                            // order.
                            mainMenuFeeds.subMenuFeeds.add(j,subMenuFeeds);
                        }
                    }
                    // The parent is appended only after all of its sub menus are attached.
                    SplashActivity.menuArrayList.add(mainMenuFeeds);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;

    }
    /**
     * Inner, non-static class, so it reads the activity's appId and postData and calls
     * menuFeedParser directly.
     */
    public class GetMenuFeedsAsyncTask extends AsyncTask<Void, Void, String> {

        private ArrayList<NewsFeed> queryArrayList;
        private NewsFeed newsFeed;

        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh list on every run means the parser's appends start from empty rather than
            // adding to an earlier menu.
            SplashActivity.menuArrayList = new ArrayList<MainMenuFeeds>();
            // Created on the main thread before doInBackground needs it for the request.
            postData = new PostData(UpdateMenuActivity.this);

        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;



            // Without a connection, or after cancellation, this returns null, and onPostExecute
            // then shows the no-network alert instead of navigating.
            if (!isCancelled()) {
                if (NetworkStatus.getInstance().isConnected(UpdateMenuActivity.this)) {

                    // The d parameter is the current time in milliseconds, so each request's query
                    // string differs from the previous one. The channel number is fixed.
                    String url = Constants.BASE_URL + "appFeed/money/?feedType=menu_list&appid="+appId+"&channel_slno=1463&d="
                            + System.currentTimeMillis();
                    Log.e("url:   =", url);
                    result = postData.getHttpConnection(url);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Connectivity is checked again here, so a response that arrived just before the
            // connection dropped is discarded and the alert is shown instead.
            if (NetworkStatus.getInstance().isConnected(UpdateMenuActivity.this)) {

                if (result != null && !result.equalsIgnoreCase("")) {

                    // startnewActivity runs whether parsing returns true or false; the flag only
                    // decides whether the list size is logged.
                    boolean parse = menuFeedParser(result);
                    if (parse) {
                        Log.e("MenuList Size", "" + SplashActivity.menuArrayList.size());
                    }


                            startnewActivity();
                            // Returning here skips the alert below once navigation is scheduled.
                            return;
                    }
            }
            // Offline, or no menu came back: the alert tells the user, who stays here.
            CommonMethods.alertDialog(UpdateMenuActivity.this, R.string.no_networkAlert);
        }

    }
}
