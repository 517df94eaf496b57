/*
 * Shows a paged list of news stories for one menu entry or for a search, with Facebook native ads
 * mixed into the same list. onCreateView sets up the views, starts loading any configured ads and
 * runs the inner GetNews task for the first page; swipe-to-refresh and scrolling to the end run
 * the same task with sort codes 2 and 3. GetNews builds the feed URL from the number of stories
 * already held, fetches it off the main thread and hands the JSON to newsFeedParser, which appends
 * NewsFeed items to newsFeedArrayList. That one list is shared by the adapter, by the refresh step
 * that overwrites old stories, and by onAdLoaded, which inserts ads into it.
 */
package com.galvodor.moneybhaskar.fragments;

import android.app.DownloadManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvodor.moneybhaskar.HomeActivity;
import com.galvodor.moneybhaskar.R;
import com.galvodor.moneybhaskar.adapter.RecyclerViewAdapter;
import com.galvodor.moneybhaskar.animation.listview.SpeedScrollListener;
import com.galvodor.moneybhaskar.model.AppcontrolFeed;
import com.galvodor.moneybhaskar.model.MainMenuFeeds;
import com.galvodor.moneybhaskar.model.NewsFeed;
import com.galvodor.moneybhaskar.services.PostData;
import com.galvodor.moneybhaskar.utils.Constants;
import com.galvodor.moneybhaskar.utils.EndlessRecyclerOnScrollListener;
import com.galvodor.moneybhaskar.utils.GoogleAnalyticsUtils;
import com.galvodor.moneybhaskar.utils.NetworkStatus;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstFragment extends Fragment implements AdListener {

    /**
     * Holds the instance made by the most recent newInstance call; each call replaces it.
     */
    public static FirstFragment fragmentFirst;
    private DownloadManager downloadManager;
    private long downloadReference;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private TextView blankText;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String appId;
    private PostData postdata;
    /**
     * Index into mainSubMenuList of the menu whose feed URL and name this fragment uses; search
     * requests and the search adapter do not read it.
     */
    private int position;
    private RecyclerViewAdapter newsListAdapter;
    /**
     * Holds NewsFeed stories and loaded NativeAd objects in display order, so any code that counts
     * stories checks instanceof NewsFeed.
     */
    private ArrayList<Object> newsFeedArrayList;
    private ArrayList<MainMenuFeeds> mainSubMenuList;
    private SpeedScrollListener listener;
    private boolean isSearch = false;
    private String search_query = "";
    private String version = "";
    private String path = "";
    private ProgressBar progressBar;
    private int mBigImage = 0;
    private SwipeRefreshLayout swipeView;
    /**
     * Offset placed in the limit parameter; doInBackground recounts it before every request.
     */
    private int start = 0;
    /**
     * Each ad stays non-null from its load request until onAdLoaded inserts it into the list; a
     * zero configured position means that ad is never created.
     */
    private NativeAd mNativeAd1, mNativeAd2, mNativeAd3;

    private GoogleAnalyticsUtils analytics;
    private String screenName = "";

    /**
     * Sets the menu list, query, search flag and position directly on a new instance rather than
     * through arguments, and records it in fragmentFirst. With isSearch false, the first page
     * loads only when mainSubMenuList is non-null.
     */
    @SuppressWarnings("static-access")
    public static FirstFragment newInstance(ArrayList<MainMenuFeeds> mainSubMenuList, String search_query, boolean isSearch, int position) {
        if (fragmentFirst != null)
            fragmentFirst = null;
        fragmentFirst = new FirstFragment();
        fragmentFirst.mainSubMenuList = mainSubMenuList;
        fragmentFirst.search_query = search_query;
        fragmentFirst.isSearch = isSearch;
        fragmentFirst.position = position;
        return fragmentFirst;
    }

    /**
     * Variant without a menu list, so with isSearch false onCreateView skips the first load and
     * position indexes nothing; searches do not need the list.
     */
    @SuppressWarnings("static-access")
    public static FirstFragment newInstance(String search_query, boolean isSearch, int position) {
        if (fragmentFirst != null)
            fragmentFirst = null;
        fragmentFirst = new FirstFragment();
        fragmentFirst.search_query = search_query;
        fragmentFirst.isSearch = isSearch;
        fragmentFirst.position = position;
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.news_list_fragment_main, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dummyfrag_scrollableview);
        blankText = (TextView) rootView.findViewById(R.id.blank_text);
        linearLayoutManager = new LinearLayoutManager(getActivity().getBaseContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Each ad slot is requested only when its configured list position is nonzero; the
        // fragment is the listener, so results arrive in onAdLoaded or onError.
        if (AppcontrolFeed.native_Ad_Position_1 != 0) {
            mNativeAd1 = new NativeAd(getActivity(), getActivity().getString(R.string.fb_top_placement_id));
            mNativeAd1.setAdListener(this);
            mNativeAd1.loadAd();
        }
        if (AppcontrolFeed.native_Ad_Position_2 != 0) {
            mNativeAd2 = new NativeAd(getActivity(), getActivity().getString(R.string.fb_middle_placement_id));
            mNativeAd2.setAdListener(this);
            mNativeAd2.loadAd();
        }
        if (AppcontrolFeed.native_Ad_Position_3 != 0) {
            mNativeAd3 = new NativeAd(getActivity(), getActivity().getString(R.string.fb_bottom_placement_id));
            mNativeAd3.setAdListener(this);
            mNativeAd3.loadAd();
        }


        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = prefs.edit();
        // appId has no default here; doInBackground compares it with the Gujarati app id to choose
        // the channel.
        appId = prefs.getString("LANGUAGE_APPID", null);
        swipeView = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        swipeView.setColorSchemeResources(R.color.green, R.color.green, R.color.grey, R.color.green);
        newsFeedArrayList = new ArrayList<>();
        progressBar = (ProgressBar) rootView.findViewById(R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
        // Both branches make the first request with sort code 1; a search hides the keyboard
        // before it starts.
        if (!isSearch) {
            try {

                if (mainSubMenuList != null)
                    new GetNews("1", isSearch, search_query).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((HomeActivity) getActivity()).HideKeyboard();
            screenName = "Search";
            new GetNews("1", isSearch, search_query).execute();
        }


        // A refresh uses sort code 2, which makes doInBackground request from offset 0 and
        // onPostExecute overwrite the stories already shown.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(this.getClass().getSimpleName(), "refresh");
                new GetNews("2", isSearch, search_query).execute();
            }
        });

        // Reaching the end of the list requests the next page with sort code 3, counted from the
        // stories already held.
        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // This value does not reach the request, because doInBackground sets start to the
                // number of stories held before building the URL.
                start = start + 10;


                new GetNews("3", isSearch, search_query).execute();
            }
        });

        return rootView;
    }

    // URL-encodes the search text so it stays a single query parameter
    private static String encodeQuery(String query) {
        try {
            return URLEncoder.encode(String.valueOf(query), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(query);
        }
    }


    /**
     * Runs one feed request: sort 1 is the first load, 2 a refresh and 3 the next page. The code
     * goes to the server only for menu feeds; locally it selects the refresh handling. Its own
     * isSearch field takes the value passed in, not the fragment's.
     */
    public class GetNews extends AsyncTask<Void, Void, String> {
        String sort = "1";
        String query = "";
        boolean isSearch;

        GetNews(String sort, boolean isSearch, String query) {
            this.sort = sort;
            this.isSearch = isSearch;
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A new PostData is made on the main thread for each request and stored in the shared
            // field that doInBackground then uses.
            postdata = new PostData(getActivity());

        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null when the task is cancelled or the device is offline, and onPostExecute
            // then only clears the spinners.
            String response = null;
            if (!isCancelled()) {
                NetworkStatus network = NetworkStatus.getInstance();
                if (network.isConnected(getActivity())) {
                    String url = "";
                    String channel = "";
                    if (appId.equalsIgnoreCase(Constants.GUJRATI_APPID))
                        channel = "4371";
                    else
                        channel = "1463";
                    // The offset is the number of stories already held, inserted ads left out,
                    // and a refresh asks from the top. For example, 10 stories plus 1 ad give
                    // start = 10, so the next page's menu request carries "&limit=10-11".
                    start = 0;
                    if (!sort.equalsIgnoreCase("2"))
                        for (int i = 0; i < newsFeedArrayList.size(); i++)
                            if (newsFeedArrayList.get(i) instanceof NewsFeed)
                                start++;

                    // Menu pages send start-11 as the limit together with the sort code; searches
                    // send start-20 with the chosen channel and the encoded query but no sort. The
                    // t parameter carries the current time in milliseconds, so each request URL
                    // differs.
                    if (!isSearch)
                        url = mainSubMenuList.get(position).url + "&limit=" + start + "-11" + "&sort=" + sort + "&t=" + System.currentTimeMillis();
                    else
                        url = "http://www.news-portal.example/newsapp2010/feed/money/app_feeds.php?feedType=search" + "&channel_slno=" + channel + "&q=" + encodeQuery(search_query) + "&limit=" + start + "-20" + "&t=" + System.currentTimeMillis();
                    Log.e("url...", url);
                    response = postdata.getHttpConnection(url + "&ggg");


                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            NetworkStatus network = NetworkStatus.getInstance();
            // The connection is checked again here, so a response that arrives after the device
            // goes offline is dropped.
            if (network.isConnected(getActivity())) {
                if (result != null) {
                    // held counts every item, ads included, before this page is appended. Traced
                    // refresh: [S1, Ad, S2] plus parsed N1..N4 becomes [N1, Ad, N2, N3, N4]; with
                    // only N1 parsed it becomes [N1, Ad, S2], because the loop stops once nothing
                    // past held is left.
                    int held = newsFeedArrayList.size();
                    boolean parse = newsFeedParser(result);
                    // The parser appends; a refresh's stories then take the places of the stories
                    // held, from the top, and the ads keep theirs.
                    if (sort.equalsIgnoreCase("2"))
                        for (int i = 0; i < held && newsFeedArrayList.size() > held; i++)
                            if (newsFeedArrayList.get(i) instanceof NewsFeed)
                                newsFeedArrayList.set(i, newsFeedArrayList.remove(held));
                    // A failed parse leaves the adapter and the empty-state text as they were,
                    // while items appended before the failure stay in the list.
                    if (parse) {
                        // Apart from a refresh, the adapter is touched only when the list holds
                        // more than the stories counted before this page.
                        if (sort.equalsIgnoreCase("2") || newsFeedArrayList.size() > start) {
                            if (newsListAdapter != null)
                                newsListAdapter.notifyDataSetChanged();
                            else if (!isSearch) {
                                // The adapter is made once, on the first page that adds items,
                                // with the menu's name and URL and the ad fields as they stand at
                                // that moment.
                                newsListAdapter = new RecyclerViewAdapter(getActivity(), getActivity(), newsFeedArrayList, mainSubMenuList.get(position).menuName, mainSubMenuList.get(position).url, HomeActivity.screenName, mNativeAd1, mNativeAd2, mNativeAd3);
                                recyclerView.setAdapter(newsListAdapter);
                            } else {
                                // Searches label the adapter "Search" and pass no URL.
                                newsListAdapter = new RecyclerViewAdapter(getActivity(), getActivity(), newsFeedArrayList, "Search", "", "Search", mNativeAd1, mNativeAd2, mNativeAd3);
                                recyclerView.setAdapter(newsListAdapter);
                            }
                        }
                        // The empty-state text shows only while the list is empty.
                        blankText.setVisibility(newsFeedArrayList.size() < 1 ? View.VISIBLE : View.GONE);
                    }
                }

            }
            // Whatever the result, and also when the network is down, the spinners are cleared.
            swipeView.setRefreshing(false);
            progressBar.setVisibility(View.GONE);

        }
    }

    /**
     * Gets the analytics instance on first use and sends the event with the current time; if the
     * instance is still null nothing is sent, and any exception is printed rather than thrown.
     */
    public void sendEventHit(String event_category, String activity_name,
                             String ga_label) {

        try {
            if (analytics == null) {
                Log.v("GAV4", "analytics=null ");
                analytics = GoogleAnalyticsUtils.getGoogleAnalyticsInstance(getActivity());
            }
            if (analytics != null) {
                analytics.sendEvent(event_category, activity_name,
                        ga_label, System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lazy lookup as sendEventHit, sending a screen view under the given name.
     */
    public void sendScreenView(String screenName) {
        try {
            if (analytics == null) {
                Log.v("GAV4", "analytics=null ");
                analytics = GoogleAnalyticsUtils.getGoogleAnalyticsInstance(getActivity());
            }
            if (analytics != null)
                analytics.sendView(screenName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load failures are ignored, so a failed ad never enters the list.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.i("onAdLoaded", "Loaded in fragment");
        // Ads are inserted only once the list has stories. Each callback inserts the ad that fired
        // at its configured index, or at the end of a shorter list.
        if (newsFeedArrayList.size() > 0) {
            // Comparing with the fields finds which slot fired, and clearing the field afterwards
            // means a repeated callback for that ad no longer matches. If the list is still empty,
            // the field stays set. Example: position 5 with 3 items inserts at index 3.
            if (ad == mNativeAd1) {
                newsFeedArrayList.add(Math.min(AppcontrolFeed.native_Ad_Position_1, newsFeedArrayList.size()), mNativeAd1);
                mNativeAd1 = null;
            } else if (ad == mNativeAd2) {
                newsFeedArrayList.add(Math.min(AppcontrolFeed.native_Ad_Position_2, newsFeedArrayList.size()), mNativeAd2);
                mNativeAd2 = null;
            } else if (ad == mNativeAd3) {
                newsFeedArrayList.add(Math.min(AppcontrolFeed.native_Ad_Position_3, newsFeedArrayList.size()), mNativeAd3);
                mNativeAd3 = null;
            }

            newsListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    /**
     * Returns true when the JSON parsed or the response was blank, and false only on a
     * JSONException; other exceptions are not caught here. A missing "feed" array throws, so it
     * returns false.
     */
    public boolean newsFeedParser(String result) {

        boolean parse = false;
        try {
            if (result != null && result.trim().length() > 0) {

                if (newsFeedArrayList == null) {
                    newsFeedArrayList = new ArrayList<Object>();
                }
                JSONObject jsonObject = new JSONObject(result);
                // bigimage is 0 when absent.
                mBigImage = jsonObject.optInt("bigimage");
                JSONArray resultArray = jsonObject.getJSONArray("feed");
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject itemObject = resultArray.getJSONObject(i);
                    NewsFeed newsFeed = new NewsFeed();
                    // These four fields are always set, as empty strings when the keys are
                    // missing; the rest are set only when their keys are present, so NewsFeed
                    // keeps its own defaults otherwise.
                    newsFeed.newsTitle = itemObject.optString("title");
                    newsFeed.newsImageUrl = itemObject.optString("image");
                    newsFeed.newsStoryId = itemObject.optString("story_id");
                    newsFeed.newsSlugIntro = itemObject.optString("slug_intro");
                    if (itemObject.has("pubdate"))
                        newsFeed.newsPUpdate = itemObject.optString("pubdate");
                    if (itemObject.has("story"))
                        newsFeed.newsStory = itemObject.optString("story");
                    if (itemObject.has("link"))
                        newsFeed.newsLink = itemObject.optString("link");
                    if (itemObject.has("provider"))
                        newsFeed.newsProvider = itemObject.optString("provider");
                    if (itemObject.has("channel_slno"))
                        newsFeed.newsChannelSlNo = itemObject.optString("channel_slno");
                    if (itemObject.has("pcnt"))
                        newsFeed.newsPcnt = itemObject.optString("pcnt");
                    if (itemObject.has("created"))
                        newsFeed.tipsCreated = itemObject.optString("created");
                    if (itemObject.has("version"))
                        newsFeed.newsVersion = itemObject.optString("version");
                    if (itemObject.has("videoflag"))
                        newsFeed.videoFlag = itemObject.optInt("videoflag");
                    // Each item is appended as soon as it is built, so a bad element part-way
                    // through leaves the earlier ones in the list.
                    newsFeedArrayList.add(newsFeed);
                }
            } else {
                // A blank response stops the spinners here and still counts as a successful parse.
                try {
                    swipeView.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            parse = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parse;
    }
}
