/*
 * Shows one news story and the reading tools around it. onCreate reads from the launching Intent
 * how the story was opened. It then either runs GetNewsDetail to request the story JSON through
 * PostData, or parses the saved favourite JSON from the Intent through createFavDetail.
 * newsDetailFeedParser fills the story, related and recommendation lists, and the adapters and
 * listeners read them back through the static getInstance accessor, so mInstance must be set
 * before parsing or rendering. The options menu shares, toggles day/night, adds or removes the
 * favourite row in DatabaseManager, changes text size and opens comments. The scroll listener
 * sends impression and end-of-article analytics and loads the ad below the story once the end is
 * reached.
 */
package com.galvodor.moneybhaskar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvodor.moneybhaskar.adapter.NewsDetailsRecyclerViewAdapter;
import com.galvodor.moneybhaskar.adapter.RecommendArticleListAdapter;
import com.galvodor.moneybhaskar.adapter.RelatedArticleListAdapter;
import com.galvodor.moneybhaskar.customview.CustomImageView;
import com.galvodor.moneybhaskar.customview.CustomProgressDialog;
import com.galvodor.moneybhaskar.database.DatabaseManager;
import com.galvodor.moneybhaskar.fragments.MBNewsDetailFragment;
import com.galvodor.moneybhaskar.model.AppcontrolFeed;
import com.galvodor.moneybhaskar.model.NewsFeed;
import com.galvodor.moneybhaskar.services.PostData;
import com.galvodor.moneybhaskar.utils.AirBopImageDownloader;
import com.galvodor.moneybhaskar.utils.CommonMethods;
import com.galvodor.moneybhaskar.utils.Constants;
import com.galvodor.moneybhaskar.utils.GoogleAnalyticsUtils;
import com.galvodor.moneybhaskar.utils.LoadAdViewInEveryActivity;
import com.galvodor.moneybhaskar.utils.LoadInterestialAds;
import com.galvodor.moneybhaskar.utils.LoadROSAds;
import com.galvodor.moneybhaskar.utils.NetworkStatus;
import com.comscore.analytics.comScore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.picasso.Picasso;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailPageFragmentActivity extends AppCompatActivity {
    /**
     * Menu items captured in onCreateOptionsMenu; the favourite handler retitles fav when the
     * story is saved or removed.
     */
    public static MenuItem fav, font;
    /**
     * Set from the favourites table in onCreate before the menu is built, so the menu can show the
     * saved state. The favourite handler in onOptionsItemSelected declares its own local of the
     * same name and does not update this field.
     */
    public static boolean isAddedToFav = false;
    /**
     * channelSlNo comes from the Intent and chooses the font icon, the Gujarati typeface and the
     * request URL. Category is filled with the selected category once a story renders.
     */
    public static String Category, channelSlNo;
    /**
     * True when the story was opened from favourites with its JSON in the Intent; the parser then
     * skips related and recommended articles.
     */
    public static boolean isFavTag;
    /**
     * Position of this story inside newsFeedList, passed on unchanged when a related or
     * recommended story is opened.
     */
    int selectedIndex = 0;
    private Toolbar toolbar;
    private RecyclerView newsDetailsRecyclerView;
    private LinearLayout mainLayout, recomList, relatedArticleLayout, recomArticleLayout;
    private NestedScrollView nestedScrollView;
    private NewsDetailsRecyclerViewAdapter newsDetailsRecyclerViewAdapter;
    private RelatedArticleListAdapter adapter;
    private RecommendArticleListAdapter adapterRecom;
    private ListView relatedList;
    /**
     * isFromPush and isFromLink send back and up navigation to HomeActivity. isFromRecomended
     * changes the screen-view name once and is then cleared.
     */
    private boolean isDayNight = false, isRelatedArticleAvailable = false, isFromPush, isFromRecomended, isFromLink;
    /**
     * jsonDetailFeed keeps the raw network response so the favourite handler can store it;
     * imagePath is where ShareAsynctask writes the share image.
     */
    private String version, story_id, jsonDetailFeed = "", favJsonFeed = "", imagePath = "";
    /**
     * Analytics label read from the feed's "gurl" key by the parser, used in screen views and
     * events.
     */
    private String gurl;
    private TextView headerTagText,
            newsHeadlineText,
            newsSubHeadlineText,
            relatedArticleHeadingText;
    private TextView relatedArticleHeadingTextUnderLine;
    private TextView recomArticleHeadingText;
    private TextView recomArticleHeadingTextUnderLine;
    private TextView recomTitle;
    private CustomImageView recomImage;
    private LayoutInflater layoutInflater;
    private View popupViewTextSize;
    private RadioButton mediumRadioButton;
    /**
     * Text size in the units stored under SIZE, 20 when nothing is saved.
     */
    private float textSizeFromPref;
    /**
     * selectedId is the checked row of the text size dialog, loaded from SELECTED_ID (default 2)
     * when the dialog opens.
     */
    private int selectedId, checkedID;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String appId;
    CustomProgressDialog customProgressDialog;
    /**
     * Latest created instance, returned by getInstance; assigned early in onCreate because later
     * steps in this class read through it.
     */
    private static NewsDetailPageFragmentActivity mInstance;

    private ImageView headerFavImageView, headerFBImageView;
    private ArrayList<String> newsFeedList;
    private ArrayList<String> versionFeedList;
    private ArrayList<String> jsonNewsFeedList;
    private ArrayList<NewsFeed> favDetailList;
    private ActionBarDrawerToggle drawerToggle;
    private ImageView mImgVwDayNightBtn, mImgVwChangeFontBtn;
    private ImageButton addCommentTextView;
    private ImageView mImgVwStarredBtn;
    private String selectedUrl;
    private String pushMsg, pnMsg;
    private FileOutputStream out;
    private DrawerLayout mRightDrawerLayout;
    /**
     * Tracks whether the right drawer is open, updated by the drawer listener.
     */
    private boolean mSlideState = false;
    private FloatingActionButton mFab;
    private ImageView mImgVwSharePostBtn;
    private ImageView mImgVwCommentBtn;
    private boolean isViewVisible = false;
    PublisherAdView publisherAdView;

    private LoadROSAds loadROSAds;
    private LoadAdViewInEveryActivity adviewBelow;
    private String GA_ARTICLE;
    private GoogleAnalyticsUtils analytics;
    private boolean canPresentShareDialog;

    private LinearLayout mLinearLytAdsLytBelow;
    /**
     * 1-based position of the recommendation card that opened this screen, 0 otherwise; sent as
     * the label of the Recommendation event.
     */
    private int recommendation_index;
    private LoadInterestialAds loadInterestial;
    /**
     * One flag per recommendation card, sized in onPostExecute; a card's flag is set the first
     * time it is fully on screen so its impression is counted once.
     */
    private boolean[] itemVisibles;

    /**
     * One-shot latch for the end-of-story check in the scroll listener.
     */
    private boolean itemVisibleall = false;
    /**
     * Fragments registered through setCurrentFragment; the list only grows.
     */
    List<MBNewsDetailFragment> mListNewsDetailFragment = new ArrayList<>();
    private String mShareTitleString = "";
    private String mShareLinkString = "";
    private String mImageUrl = "";
    private DatabaseManager dbManager;
    /**
     * Entry 0 is the main story with headline, link, provider and date; any later entries are
     * extra photos, each with its own title and story text.
     */
    private static ArrayList<NewsFeed> newsDetailFeedArrayList;
    /**
     * Filled from "related_article" by the parser; entry positions match related ListView rows.
     */
    private ArrayList<NewsFeed> newsDetailRelatedList;
    /**
     * Filled from "recomendation_article" by the parser; entry positions match the recommendation
     * cards added to recomList.
     */
    private ArrayList<NewsFeed> newsDetailRecomList;

    /**
     * Static so it survives into the NewsFeed entries the parser creates; "News Update" for push
     * and notification hub entries.
     */
    private static String selectedCategory;


    private boolean isFromFav, isFromNotificationCenter;

    /**
     * Builds the screen, loads the story and installs the drawer and scroll listeners. The
     * progress dialog shown here stays until the story renders or fails.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation for entering this screen.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.news_detail_fragment_pager);



        final ActionBar actionBar = getSupportActionBar();
        // A transparent logo with the title and up arrow leaves only the category title and back
        // arrow in the bar.
        actionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#528A01")));


        // Must run before the parser and click listeners, which reach this activity through
        // getInstance.
        mInstance = NewsDetailPageFragmentActivity.this;


        final Intent intent = getIntent();


        mRightDrawerLayout = (DrawerLayout) findViewById(R.id.right_drawer);
        loadInterestial = new LoadInterestialAds();
        // 99 switches the interstitial rule off. If either the time rule or the count rule is
        // active, an interstitial is requested now; onResume handles the page count on its own.
        if (AppcontrolFeed.interstital_page_time != 99 || AppcontrolFeed.interstital_page_count != 99) {
            loadInterestial.onLoadInterstial(NewsDetailPageFragmentActivity.this);
        }


        // Force the overflow menu even on devices with a hardware menu key
        try {
            // Setting the private sHasPermanentMenuKey flag to false makes the action bar show the
            // overflow menu. If the platform lacks the field, the exception is swallowed and the
            // default menu behaviour stays.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {

        }

        dbManager = new DatabaseManager(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();

        // Dismissed by GetNewsDetail.onPostExecute, by createFavDetail when parsing gives a story,
        // or by the parser on a JSON error.
        customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.show();
        // Only a notification center launch forces the title to "News Update" in the else branch
        // below; a push launch takes the first branch.
        isFromPush = intent.getBooleanExtra("IsFromPush", false);
        isFromNotificationCenter = intent.getBooleanExtra("isNotififation", false);
        isFromRecomended = intent.getBooleanExtra("isFromRecomended", false);
        pnMsg = prefs.getString("packageName.push.message", "");
        recommendation_index = intent.getIntExtra("recommendation_index", 0);
        // A push launch carries only the story id and channel, so the title, category, URL and
        // analytics name are fixed here and no list context is read.
        if (isFromPush) {
            story_id = intent.getStringExtra("Notification_story");
            pushMsg = intent.getStringExtra("packageName.push.message");
            actionBar.setTitle("News Update");
            selectedCategory = "News Update";
            selectedUrl = Constants.BASE_URL + "appFeed/money/?feedType=CategoryData&";
            GA_ARTICLE = "NOTIFICATION_DETAIL";
            channelSlNo = intent.getStringExtra("CHANNEL_SLNO");
            // An empty channel extra falls back to the last stored channel, or "1463" when none
            // was stored.
            if (channelSlNo.equalsIgnoreCase("")) {
                channelSlNo = prefs.getString("STORED_CHANNEL_SLNO", "1463");
            }


        } else {

            // Notification center entries show "News Update"; every other entry uses the category
            // sent by the caller.
            if (isFromNotificationCenter) {
                selectedCategory = "News Update";
            } else {
                selectedCategory = intent.getStringExtra("SELECTED_CAT");
            }
            story_id = intent.getStringExtra("STORY_ID");
            channelSlNo = intent.getStringExtra("CHANNEL_SLNO");
            version = intent.getStringExtra("VERSION");
            selectedUrl = intent.getStringExtra("SELECTED_URL");
            newsFeedList = intent.getStringArrayListExtra("NEWS_FEED");
            versionFeedList = intent.getStringArrayListExtra("VERSION_FEED");
            isFavTag = intent.getBooleanExtra("FAV_TAG", false);
            selectedIndex = intent.getIntExtra("STORY_INDEX", 0);
            GA_ARTICLE = intent.getStringExtra("GA_ARTICLE");
            isFromLink = intent.getBooleanExtra("FromLink", false);

            // Prefers the story's real position in the passed list over STORY_INDEX. For example,
            // a list of ids [a, b, c] with story_id b gives 1; an id not in the list keeps the
            // extra's value.
            if (newsFeedList != null) {
                int index = newsFeedList.indexOf(story_id);

                if (index >= 0) {
                    selectedIndex = index;
                }

            } else {
                selectedIndex = 0;
            }
            // Favourite launches also pass every saved JSON feed so related clicks can forward
            // them.
            if (isFavTag) {
                jsonNewsFeedList = intent.getStringArrayListExtra("NEWS_JSON_FEED");
            }

            actionBar.setTitle(selectedCategory);

        }


        // Language app id, Hindi unless another is stored; it picks the typeface for headings and
        // cards.
        appId = prefs.getString("LANGUAGE_APPID",
                Constants.HINDI_APPID);


        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScroll);
        // getLocalVisibleRect later overwrites this rect with a child's visible part, so after
        // each call its height is how much of that card is on screen.
        final Rect scrollBounds = new Rect();
        nestedScrollView.getHitRect(scrollBounds);
        mainLayout = (LinearLayout) findViewById(R.id.news_detail_screen_linear_parent);
        newsDetailsRecyclerView = (RecyclerView) findViewById(R.id.news_details_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The RecyclerView sits inside the NestedScrollView with its own scrolling off, so it lays
        // out every item and its measured height is the full story height. The scroll listener
        // compares that height with the scroll position.
        linearLayoutManager.setAutoMeasureEnabled(true);
        newsDetailsRecyclerView.setLayoutManager(linearLayoutManager);
        newsDetailsRecyclerView.setNestedScrollingEnabled(false);
        headerTagText = (TextView) findViewById(R.id.news_detail_pager_screen_page_header_txtVw_bolly);
        newsHeadlineText = (TextView) findViewById(R.id.news_detail_screen_news_header_txtVw);
        newsSubHeadlineText = (TextView) findViewById(R.id.news_detail_screen_news_sub_header_txtVw);
        // Either the Gujarati app id or channel 4371 selects the Gujarati typeface for headline
        // and subheading.
        if (appId.equalsIgnoreCase(Constants.GUJRATI_APPID) || channelSlNo.equalsIgnoreCase("4371")) {

            CommonMethods.setTypeFaceStyleForGujrati(this, newsHeadlineText);
            CommonMethods.setTypeFaceStyleForGujrati(this, newsSubHeadlineText);

        } else {

            CommonMethods.setTypeFaceStyle(this, newsHeadlineText);
            CommonMethods.setTypeFaceStyle(this, newsSubHeadlineText);
        }

        recomArticleLayout = (LinearLayout) findViewById(R.id.recom_news_detail_screen_news_layout);
        recomArticleHeadingText = (TextView) findViewById(R.id.from_title_recom_textview);
        recomArticleHeadingTextUnderLine = (TextView) findViewById(R.id.from_title_recom_textview_underline);
        recomList = (LinearLayout) findViewById(R.id.recomList);
        relatedArticleLayout = (LinearLayout) findViewById(R.id.related_news_detail_screen_news_layout);
        relatedArticleHeadingText = (TextView) findViewById(R.id.from_title_textview);
        relatedArticleHeadingTextUnderLine = (TextView) findViewById(R.id.from_title_textview_underline);
        relatedList = (ListView) findViewById(R.id.relatedList);
        newsDetailFeedArrayList = new ArrayList<NewsFeed>();
        newsDetailRelatedList = new ArrayList<NewsFeed>();
        newsDetailRecomList = new ArrayList<NewsFeed>();


        headerFavImageView = (ImageView) findViewById(R.id.footer_tab_layout_starred_imageVw);
        layoutInflater = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // The font popup view is inflated with Medium checked, but it is not attached to any
        // window here.
        popupViewTextSize = layoutInflater.inflate(R.layout.change_font_screen, null);
        mediumRadioButton = (RadioButton) popupViewTextSize.findViewById(R.id.change_font_screen_medium_radio_btn);
        mediumRadioButton.setChecked(true);
        // Looked up by story id before the menu and header icon are set, so both reflect the saved
        // state.
        isAddedToFav = dbManager.checkFavorite(story_id);



        if (isAddedToFav) {
            headerFavImageView.setImageResource(R.drawable.like_enable);
        }
        // These preferences are read before the story renders, so both the GetNewsDetail result
        // and createFavDetail use the saved mode and size.
        if (prefs != null) {
            isDayNight = prefs.getBoolean("ISDAYNIGHT", false);
            textSizeFromPref = prefs.getFloat("SIZE", 20);
            checkedID = prefs.getInt("CHECKED_ID", 0);
        }

        // Network stories load in the background. Favourites parse synchronously from the Intent,
        // and their related and recommended sections are hidden because the parser skips those
        // arrays when isFavTag is set.
        if (!isFavTag) {
            new GetNewsDetail().execute();
        } else {
            favJsonFeed = intent.getStringExtra("JSON_FEED");
            createFavDetail();
            recomArticleLayout.setVisibility(View.GONE);
            relatedArticleLayout.setVisibility(View.GONE);
        }


        // Only open and closed states matter; mSlideState mirrors them.
        mRightDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mSlideState = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mSlideState = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


        // Does two jobs on every scroll change: recommendation impressions and a one-time
        // end-of-story check.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // recomList gets children only in onPostExecute, after itemVisibles is sized, so
                // the flag array is not read while still null.
                if (recomList != null) {
                    for (int i = 0; i < recomList.getChildCount(); i++) {
                        if (recomList.getChildAt(i).getLocalVisibleRect(scrollBounds)) {

                            // A card counts as seen only when its visible height is at least its
                            // full height. A half-visible card fills scrollBounds with a smaller
                            // height and is skipped until fully shown.
                            if (recomList.getChildAt(i).getLocalVisibleRect(scrollBounds) && scrollBounds.height() >= recomList.getChildAt(i).getHeight()) {// check of item if visible or not
                                // Each card fires once. For example, with three cards the first
                                // full view of card 2 sends Impression "2" and, being the last
                                // child, also Article_End.
                                if (itemVisibles[i] == false) {
                                    itemVisibles[i] = true;
                                    sendEventHit("Recommendation", "Impression", String.valueOf(i));
                                    if (i == (recomList.getChildCount() - 1)) {
                                        sendEventHit("Article_End", gurl, "end");
                                    }
                                }
                            }
                        }
                    }
                }


                // The end is reached when the viewport bottom meets the story's measured height.
                // For example, a 2400 px story, a 1000 px viewport and scrollY 1400 give 2400 <=
                // 2400, so this fires once and sets the latch.
                if (newsDetailsRecyclerView != null && newsDetailsRecyclerView.getMeasuredHeight() <= (nestedScrollView.getScrollY() + nestedScrollView.getHeight()) && itemVisibleall == false) {
                    if (AppcontrolFeed.ad_prefatch.equalsIgnoreCase("1")) {
                        // Covers every prefetch combination except readmore "1" without
                        // recommendations; onPostExecute loads the ad at once in that case
                        // instead.
                        if ((AppcontrolFeed.readmore.equalsIgnoreCase("1") && AppcontrolFeed.recommended) ||
                                (AppcontrolFeed.readmore.equalsIgnoreCase("0") && !AppcontrolFeed.recommended) ||
                                AppcontrolFeed.readmore.equalsIgnoreCase("0") && AppcontrolFeed.recommended) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("onLoadAds", "Reached at onLoadAds");
                                    onLoadAds();
                                }
                            });
                        }
                    }

                    // With recommendations, Article_End is sent when the last card becomes fully
                    // visible; without them it is sent here.
                    if (!AppcontrolFeed.recommended) {
                        sendEventHit("Article_End", gurl, "end");
                    }
                    itemVisibleall = true;
                }
            }
        });


    }

    /**
     * Push and link launches go to HomeActivity and close this screen instead of returning to the
     * previous back stack entry.
     */
    @Override
    public void onBackPressed() {
        if (isFromPush || isFromLink) {
            Intent homeIntent = new Intent(this, HomeActivity.class);
            startActivity(homeIntent);
            finish();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Creates the analytics helper on first use and swallows any exception, so tracking problems
     * do not interrupt the screen.
     */
    public void sendScreenView(String screenName) {
        try {
            if (analytics == null) {
                Log.v("GAV4", "analytics=null ");
                analytics = GoogleAnalyticsUtils.getGoogleAnalyticsInstance(this);
            }
            if (analytics != null) {
                analytics.sendView(screenName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds the menu from detail_menu. For a push launch the items stay as inflated; otherwise
     * the font icon follows the channel and the favourite title follows isAddedToFav.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.detail_menu, menu);
        fav = menu.findItem(R.id.fav);
        font = menu.findItem(R.id.font);
        if (!isFromPush) {
            // Channel 1463 gets the Hindi font icon; any other channel gets the Gujarati one. The
            // favourite handling is the same in both branches.
            if (channelSlNo.equalsIgnoreCase("1463")) {
                font.setIcon(R.drawable.hindi_enable);
                if (isAddedToFav) {
                    fav.setIcon(R.drawable.like_enable);
                    fav.setTitle("Remove from Favourite");
                } else {
                    fav.setTitle("Add to Favourite");
                }
            } else {
                font.setIcon(R.drawable.gujarati_enable);
                if (isAddedToFav) {
                    fav.setIcon(R.drawable.like_enable);
                    fav.setTitle("Remove from Favourite");
                } else {
                    fav.setTitle("Add to Favourite");
                }
            }
        }
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    /**
     * Handles the bar actions. Each handled item returns true; unknown ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                if (isFromPush || isFromLink) {

                    Intent homeIntent = new Intent(this, HomeActivity.class);
                    startActivity(homeIntent);
                    finish();
                } else {
                    finish();
                }


                return true;
            case R.id.share:
                // Nothing to share before the story has loaded.
                if (newsDetailFeedArrayList.isEmpty())
                    return true;
                // The share body defaults to the share message plus the story link, and uses the
                // headline plus link instead when the headline is non-empty.
                if (NetworkStatus.getInstance().isConnected(this)) {
                    String body = "";
                    body = getString(R.string.label_sharemessage) + " " + "\n" + newsDetailFeedArrayList.get(0).newsLink;
                    if (newsDetailFeedArrayList.get(0).photoTitle != null) {
                        if (!newsDetailFeedArrayList.get(0).photoTitle.equals("")) {
                            body = newsDetailFeedArrayList.get(0).photoTitle + " " + "\n" + newsDetailFeedArrayList.get(0).newsLink;
                        }
                    }

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, body);
                    i.putExtra(Intent.EXTRA_SUBJECT, "Check out this site!");
                    startActivity(Intent.createChooser(i, "Share"));
                    sendEventHit("Social_share", gurl, "Share");
                } else {
                    CommonMethods.alertDialog(NewsDetailPageFragmentActivity.this, R.string.no_networkAlert);
                }


                return true;
            case R.id.dayNight:

                // Flips the mode and recolours at once; changeDayNightColor also stores
                // ISDAYNIGHT, so the choice persists.
                isDayNight = !isDayNight;
                setDayNightMode(isDayNight);
                // The adapter exists only once the story has loaded.
                if (newsDetailsRecyclerViewAdapter != null)
                    newsDetailsRecyclerViewAdapter.notifyDataSetChanged();

                return true;
            case R.id.fav:
                try {
                    // The state is re-read from the database rather than from the static flag, so
                    // the toggle follows the table even if another screen changed it.
                    boolean isDbItemAvailable = dbManager.hasFavoriteItems();
                    boolean isAddedToFav = dbManager.checkFavorite(story_id);

                    if (!isAddedToFav) {

                        // The serial number is 1 for the first favourite, otherwise the row count
                        // plus one; with 3 saved rows the new one gets 4. If the story has not
                        // loaded, get(0) throws before anything is written and the catch below
                        // absorbs it.
                        if (!isDbItemAvailable) {
                            dbManager.addNewsDetailList(1, story_id, selectedCategory, jsonDetailFeed, newsDetailFeedArrayList.get(0).photoTitle, newsDetailFeedArrayList.get(0).photoImageUrl, channelSlNo);
                        } else {
                            int newsSrNo = dbManager.getFavoriteRows();
                            dbManager.addNewsDetailList(newsSrNo + 1, story_id, selectedCategory, jsonDetailFeed, newsDetailFeedArrayList.get(0).photoTitle, newsDetailFeedArrayList.get(0).photoImageUrl, channelSlNo);
                        }
                        fav.setTitle("Remove from Favourite");
                        menuItem.setIcon(R.drawable.like_enable);
                        CommonMethods.alertDialog(NewsDetailPageFragmentActivity.this, R.string.added_to_favorite);
                        sendEventHit("Social_share", gurl, "Bookmark");
                    } else {
                        fav.setTitle("Add to Favourite");
                        menuItem.setIcon(R.drawable.like_disable);
                        dbManager.deleteFromFavorite(story_id);
                        CommonMethods.alertDialog(NewsDetailPageFragmentActivity.this, R.string.removed_from_favorite);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            // Reloads the saved mode, size and checked row so the dialog opens on the stored
            // choice.
            case R.id.font:
                if (prefs != null) {
                    isDayNight = prefs.getBoolean("ISDAYNIGHT", false);
                    textSizeFromPref = prefs.getFloat("SIZE", 20);
                    selectedId = prefs.getInt("SELECTED_ID", 2);
                }

                // alwaysCallSingleChoiceCallback makes a tap on a row apply the size and close the
                // dialog at once, without waiting for the Dismiss button.
                new MaterialDialog.Builder(this)
                        .title("Text Size")
                        .items(R.array.fontSizes)
                        .itemsCallbackSingleChoice(selectedId, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                                // A label matching no branch keeps the current size and writes
                                // nothing.
                                float size = textSizeFromPref;
                                if (text.equals("Tiny")) {
                                    // A dimension resource comes back in pixels, so dividing by
                                    // density gives dp. For example, 36 px at density 2.0 stores
                                    // 18. SELECTED_ID 0 to 4 follows the order of these branches.
                                    size = getResources().getDimension(R.dimen.news_detail_detail_tiny) / getResources().getDisplayMetrics().density;
                                    editor.putInt("SELECTED_ID", 0);
                                    editor.putFloat("SIZE", size);
                                    editor.commit();
                                    setSize(size);
                                } else if (text.equals("Small")) {
                                    size = getResources().getDimension(R.dimen.news_detail_detail_small) / getResources().getDisplayMetrics().density;
                                    editor.putInt("SELECTED_ID", 1);
                                    editor.putFloat("SIZE", size);
                                    editor.commit();
                                    setSize(size);
                                } else if (text.equals("Medium")) {
                                    size = getResources().getDimension(R.dimen.news_detail_detail_medium) / getResources().getDisplayMetrics().density;
                                    editor.putInt("SELECTED_ID", 2);
                                    editor.putFloat("SIZE", size);
                                    editor.commit();
                                    setSize(size);
                                } else if (text.equals("Large")) {
                                    size = getResources().getDimension(R.dimen.news_detail_detail_large) / getResources().getDisplayMetrics().density;
                                    editor.putInt("SELECTED_ID", 3);
                                    editor.putFloat("SIZE", size);
                                    editor.commit();
                                    setSize(size);
                                } else if (text.equals("Huge")) {
                                    size = getResources().getDimension(R.dimen.news_detail_detail_huge) / getResources().getDisplayMetrics().density;
                                    editor.putInt("SELECTED_ID", 4);
                                    editor.putFloat("SIZE", size);
                                    editor.commit();
                                    setSize(size);
                                }

                                // The adapter exists only after a story is shown; rebinding lets
                                // its rows pick up the new size.
                                if (newsDetailsRecyclerViewAdapter != null)
                                    newsDetailsRecyclerViewAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                                return true;
                            }
                        })
                        .positiveText("Dismiss")
                        .alwaysCallSingleChoiceCallback()
                        .show();


                return true;
            case R.id.comment:
                // The comment screen needs the story id from the loaded feed, so nothing happens
                // before loading.
                if (newsDetailFeedArrayList.isEmpty())
                    return true;
                if (NetworkStatus.getInstance().isConnected(this)) {
                    Intent comment = new Intent(this, CommentListActivity.class);
                    comment.putExtra("STORY_ID", newsDetailFeedArrayList.get(0).newsDetailStoryId);
                    comment.putExtra("CHANNEL", channelSlNo);
                    comment.putExtra("GURL", gurl);
                    startActivity(comment);
                } else {
                    CommonMethods.alertDialog(NewsDetailPageFragmentActivity.this, R.string.no_networkAlert);
                }

                return true;

        }


        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * The page counter is shared across instances and counts every resume, including returns from
     * the comment screen. With interstital_page_count 3, the third resume requests an interstitial
     * and resets the counter to 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppcontrolFeed.interstital_page_count != 99) {
            AppcontrolFeed.inAppReadPageCount = AppcontrolFeed.inAppReadPageCount + 1;

            if (AppcontrolFeed.inAppReadPageCount == AppcontrolFeed.interstital_page_count) {
                AppcontrolFeed.inAppReadPageCount = 0;
                loadInterestial.onLoadInterstial(NewsDetailPageFragmentActivity.this);
            }
        }

        // comScore foreground tracking is paired with onExitForeground in onPause.
        comScore.onEnterForeground();
        loadInterestial.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onExitForeground();
        loadInterestial.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadInterestial.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens the related story in a new instance of this activity with the same list context, then
     * finishes this one so the stack does not grow per click.
     */
    public void onRelatedListItemClick(int position) {

        Intent intent = new Intent(mInstance, NewsDetailPageFragmentActivity.class);
        intent.putExtra("STORY_ID", newsDetailRelatedList.get(position).relatedArticleStoryId);
        intent.putExtra("FAV_TAG", isFavTag);
        intent.putExtra("SELECTED_CAT", selectedCategory);
        intent.putStringArrayListExtra("NEWS_FEED", newsFeedList);
        intent.putExtra("SELECTED_URL", selectedUrl);
        intent.putExtra("STORY_INDEX", selectedIndex);
        intent.putExtra("GA_ARTICLE", "Recommended");
        intent.putExtra("FromLink", isFromLink);
        // Network stories forward the version of the clicked item; favourites forward the saved
        // JSON at the same position instead.
        if (!isFavTag) {
            intent.putStringArrayListExtra("VERSION_FEED", versionFeedList);
            intent.putExtra("CHANNEL_SLNO", channelSlNo);
            if (newsDetailRelatedList.get(position) != null) {
                intent.putExtra("VERSION", newsDetailRelatedList.get(position).relatedArticleVersion);
            } else {
                intent.putExtra("VERSION", "");
            }

        }
        if (isFavTag) {
            intent.putExtra("JSON_FEED", jsonNewsFeedList.get(position).toString());
            intent.putStringArrayListExtra("NEWS_JSON_FEED", jsonNewsFeedList);
        }
        startActivity(intent);
        finish();

    }

    /**
     * Same hand-off as related clicks, plus the recommendation flag and a 1-based index (position
     * 0 sends 1) for the analytics event on the next screen.
     */
    public void onRecommendListItemClick(int position) {

        Intent intent = new Intent(mInstance, NewsDetailPageFragmentActivity.class);
        intent.putExtra("STORY_ID", newsDetailRecomList.get(position).recomArticleStoryId);
        intent.putExtra("FAV_TAG", isFavTag);
        intent.putExtra("SELECTED_CAT", selectedCategory);
        intent.putStringArrayListExtra("NEWS_FEED", newsFeedList);
        intent.putExtra("SELECTED_URL", selectedUrl);
        intent.putExtra("STORY_INDEX", selectedIndex);
        intent.putExtra("GA_ARTICLE", "Recommended");
        intent.putExtra("FromLink", isFromLink);
        intent.putExtra("isFromRecomended", true);
        intent.putExtra("recommendation_index", position + 1);
        // Push mode is carried over, with the new story id under "Notification_story" because the
        // push branch of onCreate reads the id from that key.
        if(isFromPush){
            intent.putExtra("IsFromPush", isFromPush);
            intent.putExtra("packageName.push.message", "");
            intent.putExtra("CHANNEL_SLNO",channelSlNo);
            intent.putExtra("Notification_story", newsDetailRecomList.get(position).recomArticleStoryId);
        }
        if (!isFavTag) {
            intent.putStringArrayListExtra("VERSION_FEED", versionFeedList);
            intent.putExtra("CHANNEL_SLNO", channelSlNo);
            if (newsDetailRecomList.get(position) != null) {
                intent.putExtra("VERSION", newsDetailRecomList.get(position).recomArticleVersion);
            } else {
                intent.putExtra("VERSION", "");
            }

        }
        if (isFavTag) {
            intent.putExtra("JSON_FEED", jsonNewsFeedList.get(position).toString());
            intent.putStringArrayListExtra("NEWS_JSON_FEED", jsonNewsFeedList);
        }
        startActivity(intent);
        finish();


    }

    /**
     * Sends an analytics event with the current time as the value, creating the helper lazily;
     * exceptions are logged and dropped.
     */
    public void sendEventHit(String category, String action, String label) {

        try {
            if (analytics == null) {
                Log.v("GAV4", "analytics=null ");
                analytics = GoogleAnalyticsUtils.getGoogleAnalyticsInstance(this);
            }
            if (analytics != null) {
                analytics.sendEvent(category, action, label, System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a favourite from favJsonFeed without a network call, then applies the saved size and
     * day/night mode.
     */
    public void createFavDetail() {
        newsDetailFeedParser(favJsonFeed);
        setSize(textSizeFromPref);
        setDayNightMode(isDayNight);
        if (newsDetailFeedArrayList.size() > 0) {
            customProgressDialog.dismiss();

            newsHeadlineText.setText(newsDetailFeedArrayList.get(0).photoTitle);
            // The subheading is built as provider, a bar, the formatted pubdate and "IST".
            newsSubHeadlineText.setText(newsDetailFeedArrayList.get(0).newsDetailProvider + " | " + CommonMethods.getDateAndTime(newsDetailFeedArrayList.get(0).newsDetailPUpdate) + " " + "IST");
            // An existing adapter is reattached; otherwise one is built over the shared story
            // list.
            if (newsDetailsRecyclerViewAdapter != null) {
                newsDetailsRecyclerView.setAdapter(newsDetailsRecyclerViewAdapter);
            } else {
                newsDetailsRecyclerViewAdapter = new NewsDetailsRecyclerViewAdapter(this, newsDetailFeedArrayList, selectedCategory, appId, channelSlNo);
                newsDetailsRecyclerView.setAdapter(newsDetailsRecyclerViewAdapter);
            }

        }
    }

    /**
     * Returns the most recently created instance, which the adapters and click listeners here use
     * to reach the current screen.
     */
    public static NewsDetailPageFragmentActivity getInstance() {
        return mInstance;
    }

    public ArrayList<NewsFeed> getDetailFeedList() {
        return newsDetailFeedArrayList;
    }

    public ArrayList<NewsFeed> getDetailRelatedFeedList() {
        return newsDetailRelatedList;
    }

    public ArrayList<NewsFeed> getDetailRecomFeedList() {
        return newsDetailRecomList;
    }

    /**
     * Appends each registered fragment; nothing here removes them.
     */
    public void setCurrentFragment(MBNewsDetailFragment pNewsDetailFragment) {
        mListNewsDetailFragment.add(pNewsDetailFragment);
    }

    public boolean getISDayNightStatus() {
        return isDayNight;
    }

    /**
     * Reads SIZE straight from preferences, so a size picked in the dialog is seen at once.
     */
    public float getFontSizeStatus() {
        return prefs.getFloat("SIZE", 20);
    }

    /**
     * True once the parser has found at least one related article.
     */
    public boolean getIsRelatedArticleAvailable() {
        return isRelatedArticleAvailable;
    }

    public void setShareTitleString(String pShareTitleString) {
        mShareTitleString = pShareTitleString;
    }

    public void setShareLinkString(String pShareTitleString) {
        mShareLinkString = pShareTitleString;
    }

    public void setShareImageURL(String ImageUrl) {
        mImageUrl = ImageUrl;
    }


    /**
     * Appends parsed entries to the three shared lists; it does not clear them first. A missing
     * "photos" array throws JSONException, which dismisses the progress dialog and returns false.
     */
    public boolean newsDetailFeedParser(String jSonFeeds) {
        boolean returnVal = false;
        try {
            if (jSonFeeds != null && jSonFeeds.trim().length() > 0) {

                if (newsDetailFeedArrayList == null) {
                    newsDetailFeedArrayList = new ArrayList<NewsFeed>();
                }
                // optString returns an empty string for absent keys, so missing fields become ""
                // rather than null, except pubdate and provider, which are set only when present.
                JSONObject feedObject = new JSONObject(jSonFeeds);
                JSONArray photosArray = feedObject.getJSONArray("photos");

                if (feedObject.has("related_article")) {
                    Log.e("related_array_length", String.valueOf(feedObject.getJSONArray("related_article").length()));
                }
                if (feedObject.has("recomendation_article")) {
                    Log.e("recom_array_length", String.valueOf(feedObject.getJSONArray("recomendation_article").length()));
                }
                // With photos, each photo becomes one entry. For example, 3 photos give 3 entries:
                // entry 0 carries the story-level headline, link, id and date with the first
                // photo, and entries 1 and 2 carry each photo's own title and story.
                if (photosArray.length() > 0) {
                    for (int i = 0; i < photosArray.length(); i++) {
                        JSONObject photosObject = photosArray.getJSONObject(i);
                        NewsFeed newsFeed = new NewsFeed();
                        if (i == 0) {
                            newsFeed.photoTitle = feedObject.optString("title");
                            if (feedObject.has("story")) {
                                newsFeed.photoStory = feedObject.optString("story");
                                newsFeed.selectedCategory = selectedCategory;
                            }
                            newsFeed.photoId = photosObject.optString("photo_id");
                            newsFeed.photoImageUrl = photosObject.optString("image");
                            newsFeed.photoVideoFlag = photosObject.optString("videoflag");
                            newsFeed.photoVideoUrl = photosObject.optString("videourl");
                            newsFeed.newsLink = feedObject.optString("link");
                            newsFeed.newsDetailStoryId = feedObject.optString("story_id");
                            newsFeed.newsDetailSlugIntro = feedObject.optString("slug_intro");
                            if (feedObject.has("pubdate")) {
                                newsFeed.newsDetailPUpdate = feedObject.optString("pubdate");
                            }
                            if (feedObject.has("provider")) {
                                newsFeed.newsDetailProvider = feedObject.optString("provider");
                            }
                            if (feedObject.has("gurl")) {
                                newsFeed.gUrl = feedObject.optString("gurl");
                                gurl = feedObject.optString("gurl");
                            }
                            newsFeed.selectedCategory = selectedCategory;
                        } else {
                            // Extra photo entries take their title and story from the photo
                            // object, not from the feed.
                            newsFeed.photoStory = photosObject.optString("story");
                            newsFeed.photoTitle = photosObject.optString("title");
                            newsFeed.photoId = photosObject.optString("photo_id");
                            newsFeed.photoImageUrl = photosObject.optString("image");
                            newsFeed.photoVideoFlag = photosObject.optString("videoflag");
                            newsFeed.photoVideoUrl = photosObject.optString("videourl");
                            if (feedObject.has("gurl")) {
                                newsFeed.gUrl = feedObject.optString("gurl");
                            }

                            // Unlike the first entry, this sets gurl even when the key is absent,
                            // which gives "".
                            gurl = feedObject.optString("gurl");
                            newsFeed.selectedCategory = selectedCategory;
                        }

                        newsDetailFeedArrayList.add(newsFeed);


                    }
                } else {
                    // With an empty photos array, one entry is built from top-level fields, image
                    // included.
                    NewsFeed newsFeed = new NewsFeed();
                    newsFeed.photoTitle = feedObject.optString("title");
                    if (feedObject.has("story")) {
                        newsFeed.photoStory = feedObject.optString("story");

                    }
                    newsFeed.photoImageUrl = feedObject.optString("image");
                    newsFeed.photoVideoFlag = feedObject.optString("videoflag");
                    newsFeed.photoVideoUrl = feedObject.optString("videourl");
                    newsFeed.newsLink = feedObject.optString("link");
                    newsFeed.newsDetailStoryId = feedObject.optString("story_id");
                    newsFeed.newsDetailSlugIntro = feedObject.optString("slug_intro");
                    if (feedObject.has("pubdate")) {
                        newsFeed.newsDetailPUpdate = feedObject.optString("pubdate");
                    }
                    if (feedObject.has("provider")) {
                        newsFeed.newsDetailProvider = feedObject.optString("provider");
                    }
                    if (feedObject.has("gurl")) {
                        newsFeed.gUrl = feedObject.optString("gurl");
                    }
                    gurl = feedObject.optString("gurl");
                    newsFeed.selectedCategory = selectedCategory;

                    newsDetailFeedArrayList.add(newsFeed);
                }


                // Related articles are read only for network stories. A non-empty array sets the
                // flag that onPostExecute checks before showing the section.
                if (feedObject.has("related_article") && !isFavTag) {
                    JSONArray relatedArticle = feedObject.getJSONArray("related_article");


                    if (relatedArticle.length() > 0) {
                        isRelatedArticleAvailable = true;
                    }
                    for (int j = 0; j < relatedArticle.length(); j++) {
                        JSONObject relatedArticleObj = relatedArticle.getJSONObject(j);
                        NewsFeed newsFeed = new NewsFeed();

                        newsFeed.relatedArticleId = relatedArticleObj.optString("related_article_id");
                        newsFeed.relatedArticleTitle = relatedArticleObj.optString("title");
                        newsFeed.relatedArticleStoryId = relatedArticleObj.optString("story_id");
                        newsFeed.relatedArticleChannelSlNo = relatedArticleObj.optString("channel_slno");
                        newsFeed.relatedArticleLink = relatedArticleObj.optString("link");
                        newsFeed.relatedArticleImage = relatedArticleObj.optString("image");
                        if (relatedArticleObj.has("version")) {
                            newsFeed.relatedArticleVersion = relatedArticleObj.optString("version");
                        }
                        newsDetailRelatedList.add(newsFeed);


                    }
                }
                // Recommendations take their id from the "related_article_id" key; the cards are
                // built later in onPostExecute from this list.
                if (feedObject.has("recomendation_article") && !isFavTag) {
                    JSONArray recomArticle = feedObject.getJSONArray("recomendation_article");

                    if (recomArticle.length() > 0) {
                        for (int j = 0; j < recomArticle.length(); j++) {
                            JSONObject recomArticleObj = recomArticle.getJSONObject(j);
                            NewsFeed newsFeed = new NewsFeed();

                            newsFeed.recomArticleId = recomArticleObj.optString("related_article_id");
                            newsFeed.recomImage = recomArticleObj.optString("image");
                            newsFeed.recomArticleTitle = recomArticleObj.optString("title");
                            newsFeed.recomArticleStoryId = recomArticleObj.optString("story_id");
                            newsFeed.recomArticleChannelSlNo = recomArticleObj.optString("channel_slno");
                            newsFeed.recomArticleLink = recomArticleObj.optString("link");
                            if (recomArticleObj.has("version")) {
                                newsFeed.recomArticleVersion = recomArticleObj.optString("version");
                            }

                            newsDetailRecomList.add(newsFeed);


                        }
                    }

                }
            }
            // An empty feed is not treated as a parse failure
            returnVal = true;
        } catch (JSONException e) {
            // A JSON error ends loading, so the dialog is dismissed here and the caller gets
            // false.
            customProgressDialog.dismiss();
            e.printStackTrace();
            returnVal = false;

        }
        return returnVal;

    }

    /**
     * Colours come from the isDayNight field read through getInstance, not from the argument, so
     * callers set the field first. recomList is bound in onCreate, so this call recolours once the
     * views exist.
     */
    public void setDayNightMode(boolean isdayNight) {
        if (newsDetailFeedArrayList != null && newsDetailFeedArrayList.size() > 0) {
            changeDayNightColor();

        }
        if (recomList != null) {
            changeDayNightColor();

        }


    }

    public void setSize(float size) {
    }


    /**
     * Builds a share body, saves the story image as MBShare.png in external storage, and opens a
     * chooser with one targeted intent per app that accepts text/plain.
     */
    public class ShareAsynctask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {


                if (NetworkStatus.getInstance().isConnected(NewsDetailPageFragmentActivity.this)) {
                    // text to share
                    String body = "";
                    // The body uses the headline, link and download line when a headline exists,
                    // otherwise the share message and link.
                    body = getString(R.string.label_sharemessage) + " " + "\n" + newsDetailFeedArrayList.get(0).newsLink;
                    if (newsDetailFeedArrayList.get(0).photoTitle != null) {
                        if (!newsDetailFeedArrayList.get(0).photoTitle.equals("")) {
                            body = newsDetailFeedArrayList.get(0).photoTitle + " " + "\n" + newsDetailFeedArrayList.get(0).newsLink + " " + "\n" + getString(R.string.label_downloadApp);
                        }
                    }
                    String url = newsDetailFeedArrayList.get(0).photoImageUrl;

                    // If the download fails and returns null, compress throws inside the inner
                    // try; the error is logged and the stream is still closed in finally.
                    Bitmap bmp = AirBopImageDownloader.downloadBitmap(url);
                    imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MBShare.png";
                    try {
                        out = new FileOutputStream(imagePath);

                        // write the compressed bitmap at the destination specified by filename.
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // One targeted share intent per app that handles text sharing
                    List<Intent> targetedShareIntents = new ArrayList<Intent>();
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    // Each activity that handles text/plain gets its own intent bound to its
                    // package.
                    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);

                    if (!resInfo.isEmpty()) {
                        for (ResolveInfo info : resInfo) {
                            String packageName = info.activityInfo.packageName;
                            Intent targetedShare = new Intent(Intent.ACTION_SEND);
                            targetedShare.setType("text/plain");
                            // Packages matching the first substring get only the text. Packages
                            // matching the second also get the saved image path as a stream with
                            // an image type.
                            if (packageName.contains("facebook")) {
                                targetedShare.setType("text/plain");

                                targetedShare.putExtra(Intent.EXTRA_TEXT, body);
                            } else if (packageName.contains("whatsapp")) {

                                Uri uri = Uri.parse(imagePath);
                                ArrayList<Uri> imageUriArray = new ArrayList<Uri>();
                                imageUriArray.add(uri);

                                targetedShare.setType("text/plain");
                                targetedShare.setType("image/jpeg");
                                targetedShare.putExtra(Intent.EXTRA_TEXT, body);
                                Log.e("mImageUrl", imagePath);
                                targetedShare.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUriArray);
                            } else {
                                targetedShare.putExtra(Intent.EXTRA_TEXT, body);
                            }
                            targetedShare.setPackage(packageName);
                            targetedShareIntents.add(targetedShare);
                        }
                        // The first targeted intent is the chooser's base and the rest become
                        // initial intents. For example, 4 matching apps give 1 base and 3 extras.
                        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                        startActivity(chooserIntent);
                    }
                } else {
                    CommonMethods.alertDialog(NewsDetailPageFragmentActivity.this, R.string.no_networkAlert);
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }
    }


    /**
     * Attaches a logging listener to the prefetched ad view. It needs loadROSAds, which
     * onPostExecute assigns just before calling this.
     */
    public void addAdListener() {
        publisherAdView = loadROSAds.getPublisherAdView();
        if (publisherAdView != null) {
            publisherAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                    Log.i("PublisherAdListner", "In on Ad Closed");
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    Log.i("PublisherAdListner", "In on Ad Failed and error code is " + errorCode);
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    Log.i("PublisherAdListner", "In on Ad Left Application");
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    Log.i("PublisherAdListner", "In on Ad Opened");
                    super.onAdOpened();
                }

                // Unlike the other callbacks, onAdLoaded does not call the superclass.
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    Log.i("PublisherAdListner", "In on Ad Loaded");

                }
            });
        }
    }

    /**
     * Fills the footer ad slot below the story, swallowing any error. The prefetch branch uses the
     * view addAdListener took from loadROSAds; the other branch loads a new 300x250_BTF_ROS ad.
     */
    public void onLoadAds() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            mLinearLytAdsLytBelow = (LinearLayout) findViewById(R.id.footer_mob_ad_layout_linear_lyt);

            if (AppcontrolFeed.ad_prefatch.equalsIgnoreCase("1")) {
                mLinearLytAdsLytBelow.removeAllViews();
                mLinearLytAdsLytBelow.addView(publisherAdView);
                // The static instance is cleared before getInstance runs again, so the view now in
                // this footer is not taken from that instance by later callers.
                LoadROSAds.instance = null;
                LoadROSAds.getInstance(NewsDetailPageFragmentActivity.this);
            } else {
                adviewBelow = new LoadAdViewInEveryActivity();
                mLinearLytAdsLytBelow.removeAllViews();
                adviewBelow.loadAdds(NewsDetailPageFragmentActivity.this, mLinearLytAdsLytBelow, "300x250_BTF_ROS", true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Valid only after onLoadAds has taken the non-prefetch branch, the only place adviewBelow is
     * assigned; the same holds for the resume and destroy methods below.
     */
    public void pauseAdViews() {
        adviewBelow.pauseView();
    }

    public void resumeAdViews() {
        adviewBelow.resumeView();
    }

    public void destroyAdViews() {
        adviewBelow.destroyView();
    }

    /**
     * Applies the current mode to the headings and underlines, rebuilds the related adapter with a
     * dark-row flag, and stores ISDAYNIGHT.
     */
    public void changeDayNightColor() {

        // Reads the mode through the static instance, which is this screen while it is the newest
        // one created.
        boolean isDayNight = NewsDetailPageFragmentActivity.getInstance().getISDayNightStatus();
        if (!isDayNight) {
            mainLayout.setBackgroundColor(Color.WHITE);
            newsHeadlineText.setTextColor(getResources().getColor(R.color.green_money_bhaskar));
            newsSubHeadlineText.setTextColor(Color.parseColor("#9F9F9F"));
            relatedArticleHeadingText.setTextColor(Color.BLACK);
            relatedArticleHeadingTextUnderLine.setBackgroundColor(Color.BLACK);
            recomArticleHeadingText.setTextColor(Color.BLACK);
            recomArticleHeadingTextUnderLine.setBackgroundColor(Color.BLACK);
            // Related rows are styled by a flag given at construction, so the adapter is replaced
            // instead of notified on each mode change.
            adapter = new RelatedArticleListAdapter(NewsDetailPageFragmentActivity.getInstance().getDetailRelatedFeedList(), NewsDetailPageFragmentActivity.this, false);
            relatedList.setAdapter(adapter);
            editor.putBoolean("ISDAYNIGHT", false);
            editor.commit();

        } else {
            mainLayout.setBackgroundColor(Color.BLACK);
            newsHeadlineText.setTextColor(Color.WHITE);
            newsSubHeadlineText.setTextColor(Color.WHITE);
            relatedArticleHeadingText.setTextColor(Color.WHITE);
            relatedArticleHeadingTextUnderLine.setBackgroundColor(Color.WHITE);
            recomArticleHeadingText.setTextColor(Color.WHITE);
            recomArticleHeadingTextUnderLine.setBackgroundColor(Color.WHITE);
            adapter = new RelatedArticleListAdapter(NewsDetailPageFragmentActivity.getInstance().getDetailRelatedFeedList(), NewsDetailPageFragmentActivity.this, true);
            relatedList.setAdapter(adapter);
            editor.putBoolean("ISDAYNIGHT", true);
            editor.commit();
        }
    }

    /**
     * TextView.setTextSize(float) takes sp, so the stored size value is used as sp.
     */
    public void changeTextSize(float size) {
        newsHeadlineText.setTextSize(size);
        newsSubHeadlineText.setTextSize(size);
    }

    /**
     * A ListView inside a scroll view would show only part of its rows, so this sums the measured
     * row heights and dividers into a fixed height. For example, 3 rows of 100 px with 2 px
     * dividers give 300 + 2 * 2 = 304.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        View listItem = null;
        int totalHeight = 0;
        // The height is left UNSPECIFIED so each row measures to its natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as the convert view, so the adapter can reuse one
            // view for every measurement.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();


        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit between rows, so there are count minus one of them; the only caller runs
        // this once related articles exist, so count is at least one.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Pages left of centre slide normally; pages to the right stay in place, fading and shrinking
     * as they move off. For example, position 0.5 gives alpha 0.5, translation of minus half the
     * width, and scale 0.75 + 0.25 * 0.5 = 0.875.
     */
    @SuppressLint("NewApi")
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);

                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);
                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
                // At position 1 the page is at scale 0.75 and alpha 0; at 0 it is full size and
                // opaque.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Pages near the centre shrink towards MIN_SCALE and fade towards MIN_ALPHA in step with their
     * scale.
     */
    @SuppressLint("NewApi")
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // The margins are the space freed by scaling. At scale 0.9 on a 1000 x 2000 page,
                // horzMargin is 50 and vertMargin is 100.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // The translation pulls each shrunken page back towards the centre. For position
                // -0.1 with the numbers above it is 50 - 50 = 0.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                // Alpha maps scale linearly from [0.85, 1] to [0.5, 1]. Scale 0.9 gives 0.5 +
                // (0.05 / 0.15) * 0.5, about 0.667; any |position| of 0.15 or more clamps to scale
                // 0.85 and alpha 0.5.
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Turns each page around its vertical axis in step with its offset.
     */
    @SuppressLint("NewApi")
    public class normalTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        public void transformPage(View view, float position) {
            // Position 1 turns the page -90 degrees and position -1 turns it 90, so a page is
            // edge-on when a full page off centre.
            view.setRotationY(position * -90);
        }

    }


    /**
     * Requests the story off the UI thread and renders it in onPostExecute. It also sets up the
     * related list, recommendation cards, listeners and the below-story ad.
     */
    public class GetNewsDetail extends AsyncTask<Void, Void, String> {
        private PostData postdata;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // PostData is created on the UI thread before doInBackground uses it.
            postdata = new PostData(NewsDetailPageFragmentActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null when cancelled or offline; onPostExecute then only dismisses the dialog.
            String jsonFeed = null;

            if (!isCancelled()) {
                if (NetworkStatus.getInstance().isConnected(NewsDetailPageFragmentActivity.this)) {
                    // The category URL is rebuilt here whatever SELECTED_URL the Intent carried.
                    selectedUrl = Constants.BASE_URL + "appFeed/money/?feedType=CategoryData&";
                    // The t parameter is the current time in milliseconds, so each request URL
                    // differs.
                    String url = selectedUrl + "channel_slno=" +channelSlNo + "&storyid="+story_id+"&t="+System.currentTimeMillis();
                    Log.e("detail_URL", url);
                    jsonFeed = postdata.getHttpConnection(url);
                    // Kept so the favourite action can store exactly what was received.
                    jsonDetailFeed = jsonFeed;
                }
            }
            return jsonFeed;
        }

        @TargetApi(23)
        @Override
        protected void onPostExecute(String jsonFeed) {
            super.onPostExecute(jsonFeed);
            // Connectivity is checked again here; an empty response or a parse failure leaves the
            // screen blank apart from dismissing the dialog.
            if (NetworkStatus.getInstance().isConnected(NewsDetailPageFragmentActivity.this)) {
                if (jsonFeed != null && !jsonFeed.equalsIgnoreCase("")) {

                    boolean isFeedAvailable = newsDetailFeedParser(jsonFeed);

                    if (isFeedAvailable) {
                        if (gurl != null && !gurl.equalsIgnoreCase("")) {
                            // The screen-view name records how the story was opened: push,
                            // notification hub, recommendation or plain. The hub and recommendation
                            // flags are cleared after use; the push flag stays, as back and the
                            // recommendations still need it.
                            if (isFromPush) {
                                sendScreenView("Notify_" + gurl);
                            } else if (isFromNotificationCenter) {
                                sendScreenView("NotifyHub_" + gurl);
                                isFromNotificationCenter = false;
                            } else if (isFromRecomended) {
                                sendScreenView(gurl + "_Recommandation");
                                sendEventHit("Recommendation",gurl,String.valueOf(recommendation_index));
                                isFromRecomended = false;
                            } else {
                                sendScreenView(gurl);
                            }
                        }
                        // The headline and subheading come from entry 0. The adapter is created
                        // before setDayNightMode so the recolouring applies to a screen that
                        // already has content.
                        if (newsDetailFeedArrayList.size() > 0) {
                            newsHeadlineText.setText(newsDetailFeedArrayList.get(0).photoTitle);
                            newsSubHeadlineText.setText(newsDetailFeedArrayList.get(0).newsDetailProvider + " | " + CommonMethods.getDateAndTime(newsDetailFeedArrayList.get(0).newsDetailPUpdate) + " " + "IST");
                            Constants.Category = selectedCategory;
                            Category=selectedCategory;
                            newsDetailsRecyclerViewAdapter = new NewsDetailsRecyclerViewAdapter(NewsDetailPageFragmentActivity.this, newsDetailFeedArrayList, selectedCategory, appId, channelSlNo);
                            newsDetailsRecyclerView.setAdapter(newsDetailsRecyclerViewAdapter);
                            setDayNightMode(isDayNight);
                            setSize(textSizeFromPref);

                            // The parser sets isRelatedArticleAvailable when the feed has related
                            // articles.
                            boolean isRelatedArticleAvailable = NewsDetailPageFragmentActivity.getInstance().getIsRelatedArticleAvailable();
                            if (isRelatedArticleAvailable) {
                                relatedArticleLayout.setVisibility(View.VISIBLE);
                                // The related adapter is first built in day style and then
                                // replaced by changeDayNightColor below. The ListView height is
                                // fixed from its rows right away.
                                adapter = new RelatedArticleListAdapter(NewsDetailPageFragmentActivity.getInstance().getDetailRelatedFeedList(), NewsDetailPageFragmentActivity.this, false);
                                relatedList.setAdapter(adapter);
                                setListViewHeightBasedOnChildren(relatedList);
                            }

                            // Recommendations show only when the app control feed enables them,
                            // even though the parser always fills the list for network stories.
                            if (AppcontrolFeed.recommended) {
                                recomArticleLayout.setVisibility(View.VISIBLE);
                                ArrayList<NewsFeed> newsDetailRecomList = NewsDetailPageFragmentActivity.getInstance().getDetailRecomFeedList();
                                // Sized to the card count so the scroll listener can index it by
                                // child position.
                                itemVisibles = new boolean[newsDetailRecomList.size()];
                                for (int i = 0; i < newsDetailRecomList.size(); i++) {
                                    // One card is inflated per recommendation and added to
                                    // recomList in list order, so child i matches list entry i and
                                    // itemVisibles[i].
                                    View view = getLayoutInflater().inflate(R.layout.recommended_article_item, recomList, false);
                                    recomImage = (CustomImageView) view.findViewById(R.id.recom_image);
                                    recomTitle = (TextView) view.findViewById(R.id.recom_title);
                                    if (appId.equalsIgnoreCase(Constants.GUJRATI_APPID) || channelSlNo.equalsIgnoreCase("4371")) {

                                        CommonMethods.setTypeFaceStyleForGujrati(NewsDetailPageFragmentActivity.this, recomTitle);

                                    } else {
                                        CommonMethods.setTypeFaceStyle(NewsDetailPageFragmentActivity.this, recomTitle);
                                    }
                                    recomTitle.setText(newsDetailRecomList.get(i).recomArticleTitle);
                                    String url = newsDetailRecomList.get(i).recomImage;
                                    // Picasso loads the large thumbnail URL built from the feed
                                    // image, with the same drawable as placeholder and error
                                    // image.
                                    Picasso.with(NewsDetailPageFragmentActivity.this).load(CommonMethods.creatThumbBigURL(url)).placeholder(R.drawable.db_thumbbig).error(R.drawable.db_thumbbig).into(recomImage);
                                    itemVisibles[i] = false;
                                    recomList.addView(view);
                                    // The loop index is copied into a final local so each click
                                    // listener opens its own card's position.
                                    final int position = i;
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NewsDetailPageFragmentActivity.getInstance().onRecommendListItemClick(position);
                                        }
                                    });


                                }
                            }
                            relatedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    NewsDetailPageFragmentActivity.getInstance().onRelatedListItemClick(position);


                                }
                            });
                            // Runs the recolouring again now that the related adapter and cards
                            // exist.
                            changeDayNightColor();
                            // In prefetch mode the ad listener is attached now. Only readmore "1"
                            // without recommendations loads the ad immediately; every other
                            // prefetch case waits for the scroll listener's end check.
                            if (AppcontrolFeed.ad_prefatch.equalsIgnoreCase("1")) {
                                loadROSAds = LoadROSAds.getInstance(NewsDetailPageFragmentActivity.this);
                                addAdListener();
                                if (AppcontrolFeed.readmore.equalsIgnoreCase("1") &&
                                        !AppcontrolFeed.recommended) {
                                    onLoadAds();
                                }
                            } else {
                                // Without prefetch, the footer ad loads as soon as the story is
                                // shown.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onLoadAds();
                                    }
                                });
                            }

                        }
                    }
                }


            }
            // Runs on every path, so the dialog closes whether or not a story was shown.
            customProgressDialog.dismiss();
        }

    }
}
