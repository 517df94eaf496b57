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
    private static int SPLASH_TIMEOUT = 1000;
    private PostData postData;
    private SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    private String appId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_menu_layout);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        // "5" is the app id used when no language has been stored under LANGUAGE_APPID.
        appId=prefs.getString("LANGUAGE_APPID","5");
    new GetMenuFeedsAsyncTask().execute();
    }


    /**
     * Navigation waits SPLASH_TIMEOUT (1000 ms) on the main thread's Handler, then finishes this
     * activity so that Back from HomeActivity does not return here.
     */
    private void startnewActivity()
    {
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
     * Appends every entry of the "feed" array to SplashActivity.menuArrayList, nesting each
     * "Sub_menu" entry under its parent. It returns true for null or blank input without touching
     * the list, and returns false on any JSONException. Entries parsed before the failure stay in
     * the list.
     */
    public boolean menuFeedParser(String result) {

        try {
            // Blank input counts as success with nothing added, so the caller still sees true.
            if (result != null && result.trim().length()>0) {
                if (SplashActivity.menuArrayList == null) {
                    SplashActivity.menuArrayList = new ArrayList<MainMenuFeeds>();
                }
                // A missing "feed" key throws JSONException here, and the method returns false.
                JSONArray resultArray = (new JSONObject(result))
                        .getJSONArray("feed");
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject arrayObjet = resultArray.getJSONObject(i);
                    MainMenuFeeds mainMenuFeeds = new MainMenuFeeds();
                    // optString yields "" for an absent key, so missing fields never make the
                    // entry fail.
                    mainMenuFeeds.id = arrayObjet.optString("id");
                    mainMenuFeeds.appid = arrayObjet.optString("appid");
                    mainMenuFeeds.type = arrayObjet.optString("type");
                    mainMenuFeeds.menuName = arrayObjet.optString("MenuName");
                    mainMenuFeeds.menuImage = arrayObjet.optString("MenuImage");
                    mainMenuFeeds.parentId = arrayObjet.optString("ParentID");
                    mainMenuFeeds.url = arrayObjet.optString("Url");
                    mainMenuFeeds.nameSlug = arrayObjet.optString("NameSlug");
                    mainMenuFeeds.position = arrayObjet.optString("Position");
                    mainMenuFeeds.topMenuColor = arrayObjet.optString("TopMenuColor");
                    mainMenuFeeds.topMenuIcon = arrayObjet.optString("TopMenuIcon");
                    mainMenuFeeds.sectionIcon = arrayObjet.optString("SectionIcon");
                    mainMenuFeeds.gaScreen = arrayObjet.optString("GA_Screen");
                    mainMenuFeeds.gaArticle = arrayObjet.optString("GA_Article");
                    mainMenuFeeds.gaEvent = arrayObjet.optString("GA_Event");
                    mainMenuFeeds.hasChild = arrayObjet.optString("has_child");
                    mainMenuFeeds.status = arrayObjet.optString("status");
                    mainMenuFeeds.currentDate = arrayObjet.optString("current_date");
                    mainMenuFeeds.count = arrayObjet.optString("Count");
                    mainMenuFeeds.hasChild = arrayObjet.optString("has_child");

                    // A "Sub_menu" key that is present but not an array throws JSONException and
                    // aborts the whole parse.
                    if (arrayObjet.has("Sub_menu")) {
                        JSONArray sub_menu = arrayObjet.getJSONArray("Sub_menu");
                        String result1 = String.valueOf(sub_menu.length());
                        for (int j = 0; j < sub_menu.length(); j++) {
                            JSONObject obj1 = sub_menu.getJSONObject(j);
                            MainMenuFeeds subMenuFeeds = new MainMenuFeeds();
                            subMenuFeeds.id = obj1.optString("id");
                            subMenuFeeds.appid = obj1.optString("appid");
                            subMenuFeeds.type = obj1.optString("type");
                            subMenuFeeds.menuName = obj1.optString("MenuName");
                            subMenuFeeds.menuImage = obj1.optString("MenuImage");
                            subMenuFeeds.parentId = obj1.optString("ParentID");
                            subMenuFeeds.url = obj1.optString("Url");
                            subMenuFeeds.nameSlug = obj1.optString("NameSlug");
                            subMenuFeeds.position = obj1.optString("Position");
                            subMenuFeeds.topMenuColor = obj1.optString("TopMenuColor");
                            subMenuFeeds.topMenuIcon = obj1.optString("TopMenuIcon");
                            subMenuFeeds.sectionIcon = obj1.optString("SectionIcon");
                            subMenuFeeds.gaScreen = obj1.optString("GA_Screen");
                            subMenuFeeds.gaArticle = obj1.optString("GA_Article");
                            subMenuFeeds.gaEvent = obj1.optString("GA_Event");
                            subMenuFeeds.hasChild = obj1.optString("has_child");
                            subMenuFeeds.status = obj1.optString("status");
                            subMenuFeeds.currentDate = obj1.optString("current_date");
                            subMenuFeeds.count = obj1.optString("Count");
                            subMenuFeeds.hasChild = obj1.optString("has_child");
                            // The index j always equals the current count only if subMenuFeeds
                            // starts empty for each new MainMenuFeeds. Otherwise add(j, ...)
                            // inserts ahead of existing items.
                            mainMenuFeeds.subMenuFeeds.add(j,subMenuFeeds);
                        }
                    }
                    SplashActivity.menuArrayList.add(mainMenuFeeds);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;

    }
    public class GetMenuFeedsAsyncTask extends AsyncTask<Void, Void, String> {

        private ArrayList<NewsFeed> queryArrayList;
        private NewsFeed newsFeed;

        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            // The shared menu list is replaced with an empty one before every fetch, so a refresh
            // never appends to a stale menu. menuFeedParser only creates the list when it is null,
            // so without this line entries would accumulate.
            SplashActivity.menuArrayList = new ArrayList<MainMenuFeeds>();
            postData = new PostData(UpdateMenuActivity.this);

        }

        @Override
        protected String doInBackground(Void... params) {
            String temp = null;



            // Without a connection, or after cancellation, this returns null, and onPostExecute
            // then shows the no-network alert instead of navigating.
            if (!isCancelled()) {
                if (NetworkStatus.getInstance().isConnected(UpdateMenuActivity.this)) {

                    // The "d" parameter carries the current time in milliseconds, so each request
                    // URL is unique.
                    String url = Constants.BASE_URL + "appFeed/money/?feedType=menu_list&appid="+appId+"&channel_slno=1463&d="
                            + System.currentTimeMillis();
                    Log.e("url:   =", url);
                    temp = postData.getHttpConnection(url);
                }
            }
            return temp;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Connectivity is checked again here, because it may have dropped during the request.
            // If it is offline now, a result that already arrived is discarded.
            if (NetworkStatus.getInstance().isConnected(UpdateMenuActivity.this)) {

                if (result != null && !result.equalsIgnoreCase("")) {

                    boolean parse = menuFeedParser(result);
                    // Navigation happens whether or not parsing succeeded. A failed parse leaves a
                    // partial or empty menu list for HomeActivity.
                    if (parse) {
                        Log.e("MenuList Size", "" + SplashActivity.menuArrayList.size());
                    }


                            startnewActivity();
                            return;
                    }
            }
            // Offline, or no menu came back: the alert tells the user, who stays here.
            CommonMethods.alertDialog(UpdateMenuActivity.this, R.string.no_networkAlert);
        }

    }
}
