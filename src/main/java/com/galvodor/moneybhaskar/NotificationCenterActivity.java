/*
 * Shows a list of notification stories fetched from a feed URL. onCreate sets up the action bar,
 * list, swipe indicator and progress bar, then starts one GetNews task. GetNews sends the request
 * on a background thread, choosing the channel number from the language app id stored in default
 * shared preferences, and hands the raw JSON to newsFeedParser on the UI thread. newsFeedParser
 * appends entries to newsFeedArrayList, the same list the adapter displays, so a parse adds to
 * what is shown rather than replacing it. The up button and the back key both close the screen.
 */
package com.galvodor.moneybhaskar;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvodor.moneybhaskar.adapter.NotificationRecyclerViewAdapter;
import com.galvodor.moneybhaskar.database.DatabaseManager;
import com.galvodor.moneybhaskar.model.NewsFeed;
import com.galvodor.moneybhaskar.services.PostData;
import com.galvodor.moneybhaskar.utils.Constants;
import com.galvodor.moneybhaskar.utils.GoogleAnalyticsUtils;
import com.galvodor.moneybhaskar.utils.NetworkStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCenterActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private int start = 0;
    private String screenName = "";
    private boolean isSearch = false;
    private ProgressBar progressBar;
    private GoogleAnalyticsUtils analytics;
    private SwipeRefreshLayout swipeView;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private DatabaseManager dbManager;
    /**
     * Backing list for the adapter. The adapter receives this same instance, so entries appended
     * by newsFeedParser appear once notifyDataSetChanged is called.
     */
    private ArrayList<NewsFeed> newsFeedArrayList;
    /**
     * Created on the first successful non-empty parse and reused after that.
     */
    private NotificationRecyclerViewAdapter newsListAdapter;
    private PostData postdata;
    private TextView blankText;
    /**
     * Language app id read in onCreate; GetNews reads it on its worker thread to pick the channel.
     */
    private String appId;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.news_list_fragment_main);


        // Shows the up arrow without a logo or home icon; pressing it reaches
        // onOptionsItemSelected with android.R.id.home.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#528A01")));

        actionBar.setTitle("Notification centre");
        dbManager = new DatabaseManager(this);
        this.recyclerView = findViewById(R.id.dummyfrag_scrollableview);
        blankText = findViewById(R.id.blank_text);
        linearLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        // Defaults to the Hindi app id when no language has been saved; this value decides the
        // channel in GetNews.
        appId = prefs.getString("LANGUAGE_APPID", Constants.HINDI_APPID);

        swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeView.setColorSchemeResources(R.color.green, R.color.green, R.color.grey, R.color.green);

        // The list must exist before GetNews runs, because doInBackground reads its size.
        newsFeedArrayList = new ArrayList<>();
        progressBar = findViewById(R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
        // Starts the only fetch; the progress bar stays visible until onPostExecute hides it.
        new GetNews().execute();


    }

    /**
     * Fetches the notification feed off the UI thread and fills the list on it. As a non-static
     * inner class it writes the activity's postdata, start and newsFeedArrayList fields.
     */
    public class GetNews extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            // PostData is built on the UI thread before doInBackground uses it.
            postdata = new PostData(NotificationCenterActivity.this);
        }

        protected String doInBackground(Void... arg0) {
            String stringJson = null;

            if (isCancelled()) {
                return null;
            }

            // With no connection the task returns null, and onPostExecute also skips parsing and
            // only stops the indicators.
            if (NetworkStatus.getInstance().isConnected(NotificationCenterActivity.this)) {
                String channelNumber;
                // The match ignores case: the Gujarati app id selects channel 4371, and every
                // other id, including the Hindi default, selects 1463.
                if (appId.equalsIgnoreCase(Constants.GUJRATI_APPID)) {
                    channelNumber = "4371";
                } else {
                    channelNumber = "1463";
                }

                start = newsFeedArrayList.size();
                String url = Constants.BASE_URL + "appFeed/money/?feedType=Notification" + "&channel_slno=" + channelNumber + "&device_type=Android";
                Log.e("url...", url);
                // The response body is passed unchanged to onPostExecute, whatever
                // getHttpConnection returns.
                stringJson = postdata.getHttpConnection(url + "&ggg");
            }

            return stringJson;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Connectivity is checked again here, so a connection lost during the fetch skips
            // parsing.
            if (NetworkStatus.getInstance().isConnected(NotificationCenterActivity.this)) {
                boolean isParsed = newsFeedParser(result);
                if (isParsed) {
                    // A non-empty list either refreshes the existing adapter or creates one bound
                    // to the same list; screenName is still the empty string it was given at
                    // construction.
                    if (newsFeedArrayList.size() > 0) {

                        if (newsListAdapter != null) {
                            newsListAdapter.notifyDataSetChanged();
                        } else {


                            newsListAdapter = new NotificationRecyclerViewAdapter(NotificationCenterActivity.this, newsFeedArrayList, screenName);
                            recyclerView.setAdapter(newsListAdapter);
                            newsListAdapter.notifyDataSetChanged();

                        }
                    }


                    // The empty-state text is made visible here and is never hidden again in this
                    // class.
                    if (newsFeedArrayList.size() < 1) {
                        blankText.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The spinners are stopped whatever the result, also after a JSONException.
            swipeView.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Parses a JSON object whose "feed" array holds story objects and appends one NewsFeed per
     * entry. Returns true when parsing finishes or when the input is null or blank, and false only
     * after a JSONException, which can happen partway through the loop after some entries were
     * already added. Example: {"feed":[{"title":"A"},{"title":"B","videoflag":1}]} adds two items,
     * the second with videoFlag 1.
     */
    public boolean newsFeedParser(String stringJson) {
        boolean isParsed = false;
        try {

            if (stringJson != null && stringJson.trim().length() > 0) {
                if (newsFeedArrayList == null) {
                    newsFeedArrayList = new ArrayList<>();
                }
                JSONObject resultObject = new JSONObject(stringJson);

                JSONArray resultArray = resultObject.getJSONArray("feed");

                int arrayLength = resultArray.length();

                for (int i = 0; i < arrayLength; i++) {

                    JSONObject itemObject = resultArray.getJSONObject(i);
                    NewsFeed newsFeed = new NewsFeed();
                    // optString gives an empty string for a missing key, so these four fields are
                    // always set; the guarded fields below keep the value NewsFeed starts with
                    // when their key is absent.
                    newsFeed.newsTitle = itemObject.optString("title");
                    newsFeed.newsImageUrl = itemObject.optString("image");
                    newsFeed.newsStoryId = itemObject.optString("story_id");
                    newsFeed.newsSlugIntro = itemObject.optString("slug_intro");
                    if (itemObject.has("channel_slno")) {
                        newsFeed.newsChannelSlNo = itemObject.optString("channel_slno");
                    }
                    if (itemObject.has("pubdate")) {
                        newsFeed.newsPUpdate = itemObject.optString("pubdate");
                    }
                    if (itemObject.has("link")) {
                        newsFeed.newsLink = itemObject.optString("link");
                    }
                    if (itemObject.has("version")) {
                        newsFeed.newsVersion = itemObject.optString("version");
                    }
                    if (itemObject.has("videoflag")) {
                        // optInt yields 0 when the value cannot be read as a number.
                        newsFeed.videoFlag = itemObject.optInt("videoflag");

                    }
                    if (itemObject.has("track_url")) {
                        newsFeed.trackUrl = itemObject.optString("track_url");

                    }
                    if (itemObject.has("gurl")) {
                        newsFeed.gUrl = itemObject.optString("gurl");

                    }
                    newsFeedArrayList.add(newsFeed);
                }

            } else {
                // Null or blank input still counts as parsed; the indicators are stopped here as
                // well as in onPostExecute.
                try {

                    swipeView.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            isParsed = true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isParsed;
    }

    /**
     * The up arrow enabled in onCreate closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // finish() runs before the default back handling, which also finishes the activity.
        finish();

        super.onBackPressed();
    }
}
