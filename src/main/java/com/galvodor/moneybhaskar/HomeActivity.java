/*
 * Runs the home screen of a news reader. A navigation drawer picks a top-level menu from
 * SplashActivity.menuArrayList, whose sub-menus become tabs in a ViewPager, with one FirstFragment
 * per page. Submitting a search swaps in a single-page search adapter and hides the tabs. The
 * activity also drives an NSE/BSE ticker in a WebView switched by a QuickAction popup, an update
 * prompt and interstitial pacing through static AppcontrolFeed fields, a delayed bottom banner ad,
 * analytics screen views, and App Indexing start/end around onStart/onStop. searchView only exists
 * after onCreateOptionsMenu has run, and drawer selection, back handling and HideKeyboard all use
 * it.
 */
package com.galvodor.moneybhaskar;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvodor.moneybhaskar.database.SQLiteQueryHelper;
import com.galvodor.moneybhaskar.fragments.FirstFragment;
import com.galvodor.moneybhaskar.model.AppcontrolFeed;
import com.galvodor.moneybhaskar.model.MainMenuFeeds;
import com.galvodor.moneybhaskar.quickaction.ActionItem;
import com.galvodor.moneybhaskar.quickaction.QuickAction;
import com.galvodor.moneybhaskar.services.PostData;
import com.galvodor.moneybhaskar.utils.Constants;
import com.galvodor.moneybhaskar.utils.GoogleAnalyticsUtils;
import com.galvodor.moneybhaskar.utils.LoadAdViewInEveryActivity;
import com.galvodor.moneybhaskar.utils.LoadInterestialAds;
import com.comscore.analytics.comScore;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements NavigationDrawerCallbacks {
    final SQLiteQueryHelper sqLiteQueryHelper = new SQLiteQueryHelper(this);
    public static final String PROPERTY_REG_ID = "registration_id";
    public ArrayList<MainMenuFeeds> mainMenuList;
    public ArrayList<MainMenuFeeds> mainSubMenuList;
    public static List<Fragment> mFragmentList = new ArrayList<>();
    public static List<String> mFragmentTitleList = new ArrayList<>();
    /**
     * Assigned only in onLoadAds. pauseAdViews, resumeAdViews and destroyAdViews call into it, so
     * they depend on that load having run first.
     */
    public static LoadAdViewInEveryActivity adviewBelow;

    public static LinearLayout mLinearLytAdsLytBelow;

    public static int show = 0;
    /**
     * Static, so it outlives this instance. onResume clears it after scheduling the banner load,
     * and a double-back exit sets it again so the next launch schedules the banner once more.
     */
    public static boolean isFirstOnResume = true;

    /**
     * Analytics name of the tab last selected in the pager. onPageSelected updates it from
     * mainSubMenuList.
     */
    public static String screenName = "";


    /**
     * Set in onCreate. getInstance returns the most recently created HomeActivity, or null if none
     * has been created yet.
     */
    private static HomeActivity homeActivity;
    private Toolbar toolbar;
    ViewPager pager;
    private ViewPagerAdapter adapter;
    private String[] titles = {"Sample Tab 1", "Sample Tab 2", "Sample Tab 3", "Sample Tab 4", "Sample Tab 5", "Sample Tab 6", "Sample Tab 7", "Sample Tab 8"};

    TabLayout tabLayout;
    public static String device_id;
    public SharedPreferences.Editor prefsEditor;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private SearchView searchView;
    private MenuItem searchitem;
    private MenuItem setting;

    private CountDownTimer countDownTimer;
    public FirstFragment homeFragment;
    /**
     * Becomes true on the first back press and returns to false 2000 ms later. A second press
     * inside that window exits the activity.
     */
    private boolean doubleBackToExitPressedOnce;
    private SharedPreferences prefs;

    public String regid;
    private String appId = "";

    ProgressBar progressBar;
    ImageView iview;
    RelativeLayout relativeLayoutForLoginButton;
    private QuickAction quickAction;

    private WebView webviewTicker;
    /**
     * The ticker page is always htmlPre plus one iframe (nse or bse) plus htmlPost, loaded as a
     * whole document each time the exchange changes.
     */
    String htmlPre = "<!DOCTYPE html><html lang=\"en\"><head><meta charset=\"utf-8\"></head><body style='margin:0; pading:0; '>";
    String nse = "<iframe src=\"http://ticker.example/NSETickerPlayPause.html\" width=\"100%\" height=\"30px\" frameborder=\"0\" scrolling=\"no\"></iframe>";
    String bse = "<iframe src=\"http://ticker.example/BSETickerPlayPause.html\" width=\"100%\" height=\"30px\" frameborder=\"0\" scrolling=\"no\"></iframe>";

    String htmlPost = "</body></html>";
    private Button spinner_nsebse;


    /**
     * True while the pager shows search results. Drawer selection resets it to false, and query
     * submit sets it before building the search adapter.
     */
    private boolean isSearch = false;
    private boolean isFromPush;
    private String pushMsg;
    private String story_id;
    private String channelSlNo;
    private GoogleAnalyticsUtils analytics;

    private GoogleApiClient client;
    private LoadInterestialAds loadInterestial;
    private PostData postData;
    /**
     * latestVersion is the popup version the user dismissed with Never (0 if none was stored).
     * curVersion is the installed versionCode.
     */
    int latestVersion;
    int curVersion;



    public static HomeActivity getInstance() {
        return homeActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        // Keeps the soft keyboard hidden on entry, so the search field in the toolbar does not pop
        // it open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_sample_new);
        // Assigned early so other classes calling getInstance during the rest of setup already get
        // this activity.
        homeActivity = this;
        // The device ID is kept statically and also written to preferences under "device_id"
        // below.
        device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_ab_drawer);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        // commit writes synchronously, so the ID is on disk before the rest of onCreate runs.
        prefsEditor.putString("device_id", device_id).commit();


        latestVersion = prefs.getInt("latest_version", 0);
        try {
            // If the package lookup fails, curVersion stays 0, which is lower than any positive
            // popup version, so the prompt logic treats the app as outdated.
            curVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Prompt for the update on the first session, then again every fifth session after a cancel
        if (latestVersion != AppcontrolFeed.update_popup_version) {
            // The first prompt appears only when the installed version is older than the
            // advertised one and no cancel countdown is running (session 0). Cancel and OK in the
            // dialog both set session to 1.
            if (curVersion != AppcontrolFeed.update_popup_version) {
                if (curVersion < AppcontrolFeed.update_popup_version) {
                    if (AppcontrolFeed.session == 0) {
                        updatePopupCheck();
                    }
                }
            }

            // Countdown after a cancel. Example: Cancel sets session to 1, the next four onCreate
            // calls raise it to 2, 3, 4 and 5, and on the sixth the else branch shows the dialog
            // again and resets session to 0. Never stores the version, so the outer check skips
            // all of this afterwards.
            if (curVersion != AppcontrolFeed.update_popup_version && AppcontrolFeed.session > 0 && AppcontrolFeed.session < 5) {
                AppcontrolFeed.session = AppcontrolFeed.session + 1;


            } else if (AppcontrolFeed.session == 5) {
                updatePopupCheck();
                AppcontrolFeed.session = 0;
            }
        }

        loadInterestial = new LoadInterestialAds();

        // The interstitial is preloaded unless both the time and the count settings equal 99.
        if (AppcontrolFeed.interstital_page_time != 99 || AppcontrolFeed.interstital_page_count != 99) {
            loadInterestial.onLoadInterstial(HomeActivity.this);
        }


        // regid is later placed in the registration URL built by NotifyLanguageChangeAsynctask.
        regid = prefs.getString("STORED_REG_ID", "");
        appId = prefs.getString("LANGUAGE_APPID", null);

        pager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);


        webviewTicker = (WebView) findViewById(R.id.webview_ticker);
        // The ticker pages are iframes that need JavaScript and DOM storage. App cache is disabled
        // so each load fetches fresh data.
        webviewTicker.getSettings().setJavaScriptEnabled(true);
        webviewTicker.getSettings().setAppCacheEnabled(false);
        webviewTicker.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webviewTicker.getSettings().setDomStorageEnabled(true);
        webviewTicker.setWebChromeClient(new MyWebChromeClient());
        webviewTicker.setWebViewClient(new MyWebViewClient());

        // NSE is shown at startup. The QuickAction listener below replaces the whole document when
        // the user switches exchange.
        webviewTicker.loadDataWithBaseURL("null", htmlPre + nse + htmlPost, "text/html", "UTF-8", null);

        spinner_nsebse = (Button) findViewById(R.id.nsebse_menu);
        List<String> list = new ArrayList<String>();
        list.add("NSE");
        list.add("BSE");

        // Action ids 1 and 2 are what the click listener tests to choose NSE or BSE.
        quickAction = new QuickAction(this, 1);
        ActionItem action1 = new ActionItem(1, "NSE");
        ActionItem action2 = new ActionItem(2, "BSE");
        quickAction.addActionItem(action1);
        quickAction.addActionItem(action2);
        spinner_nsebse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.show(spinner_nsebse);
            }
        });

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // Any action id other than 1 selects BSE. The button label is updated to match the
                // loaded ticker.
                String bsensehtml = htmlPre;
                if (actionId == 1) {
                    bsensehtml = bsensehtml + nse;
                    spinner_nsebse.setText("NSE");
                } else {
                    bsensehtml = bsensehtml + bse;
                    spinner_nsebse.setText("BSE");
                }
                webviewTicker.loadDataWithBaseURL("null", bsensehtml + htmlPost, "text/html", "UTF-8", null);
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab taps move the pager. The page listener below moves the tab indicator back,
                // so the two stay aligned in both directions.
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Passing the fractional offset lets the tab indicator slide with the swipe
                // instead of jumping when the swipe ends.
                tabLayout.setScrollPosition(position, positionOffset, true);
            }

            @Override
            public void onPageSelected(int position) {
                // position indexes mainSubMenuList, the list the menu-mode adapter was built from.
                // That list has to be set by a drawer selection before any page change.
                screenName = mainSubMenuList.get(position).gaScreen;

                // Tabs with a null or empty screen name send no analytics view.
                if (screenName != null && !screenName.equalsIgnoreCase("")) {
                    sendScreenView(screenName);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The toggle acts both as the drawer listener and as the toolbar navigation button.
        // onPostCreate syncs its icon state after restore.
        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.setDrawerListener(drawerToggle);

        // The client is only built here. onStart connects it before starting the indexing action.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();


    }

    public void useTimer() {
    }


    @Override
    public void onNavigationDrawerItemSelected(int position) {

    }

    @Override
    public void onNavigationDrawerItemSelected(Boolean toggle, int position) {

        // Leaving search mode first, because the adapter built below reads this flag.
        isSearch = false;
        mainMenuList = SplashActivity.menuArrayList;
        // The chosen item's sub-menus become the tab source and the lookup list for analytics
        // screen names in onPageSelected.
        mainSubMenuList = SplashActivity.menuArrayList.get(position).subMenuFeeds;
        getSupportActionBar().setTitle(mainMenuList.get(position).menuName);
        // A fresh adapter is created on every selection, so the pager rebuilds all its fragments
        // for the new menu.
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), mainMenuList.get(position).subMenuFeeds, isSearch);
        pager.setAdapter(adapter);
        tabLayout.setVisibility(View.VISIBLE);
        // Tabs are regenerated from the adapter's page titles, which are the sub-menu names.
        tabLayout.setTabsFromPagerAdapter(adapter);
        mDrawerLayout.closeDrawer(Gravity.START);
        // An expanded search box is collapsed and unfocused so the new menu content is not hidden
        // behind it. This relies on onCreateOptionsMenu having created searchView.
        if (!searchView.isIconified()) {
            searchView.clearFocus();
            searchView.setIconified(true);
        }

    }

    @Override
    public void onNavigationDrawerItemSelected(Boolean toggle) {

    }

    @Override
    public void onNavigationDrawerItemSelected(String searchString, Boolean toggle) {

    }


    /**
     * Serves two modes chosen at construction: menu mode, with one page per sub-menu, or search
     * mode, with a single page for a query.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        String query;
        boolean isSearchMode;
        ArrayList<MainMenuFeeds> menuList;

        public ViewPagerAdapter(FragmentManager fm, ArrayList<MainMenuFeeds> menuList, boolean isSearch) {
            super(fm);

            this.menuList = menuList;
            // Menu-mode constructor. query stays null, and getItem passes an empty query string
            // instead.
            isSearchMode = isSearch;


        }

        public ViewPagerAdapter(FragmentManager fm, String query, boolean isSearch) {
            super(fm);
            // Search-mode constructor. menuList stays null, so getCount and getPageTitle use fixed
            // values rather than touching it.
            this.query = query;
            isSearchMode = isSearch;
        }

        @Override
        public Fragment getItem(int position) {

            // Search pages read isSearch from the activity at call time, not the isSearchMode value
            // captured when the adapter was built.
            return !isSearchMode ? FirstFragment.newInstance(menuList, "", false, position) : FirstFragment.newInstance(query, isSearch, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {


            // In search mode there is exactly one page, titled "Search".
            return !isSearchMode ? menuList.get(position).menuName : "Search";
        }

        @Override
        public int getCount() {
            return !isSearchMode ? menuList.size() : 1;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connect happens before AppIndexApi.start. onStop mirrors this by ending the same action
        // before disconnecting.
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Home Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.galvodor.moneybhaskar/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Home Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.galvodor.moneybhaskar/http/host/path")
        );
        // The Action passed to end is built from the same values as the one passed to start in
        // onStart, so both describe the same view.
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // This is where searchView is first assigned. Drawer selection, back handling and
        // HideKeyboard all depend on it.
        searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchitem = menu.findItem(R.id.menu_search);
        setting = menu.findItem(R.id.action_settings);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // isSearch must be true before the adapter is built, because getItem reads this
                // activity field when it creates the search page.
                isSearch = true;
                getSupportActionBar().setTitle("'" + query + "'");
                adapter = new ViewPagerAdapter(getSupportFragmentManager(), query, isSearch);
                pager.setAdapter(adapter);
                // The tabs are wired to the single-page pager and then hidden, since one "Search"
                // tab adds nothing.
                tabLayout.setupWithViewPager(pager);
                tabLayout.setVisibility(View.GONE);
                mDrawerLayout.closeDrawer(Gravity.START);
                // The screen name joins the query, for example a query "gold" is sent as
                // "Search_gold".
                sendScreenView("Search"+"_"+query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the SearchView's default behaviour.
                // Results only change on submit.
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // When the search box loses focus it collapses and its text is cleared. Passing
                // false keeps that clearing from submitting a query.
                if (!hasFocus) {
                    searchitem.collapseActionView();
                    searchView.setQuery("", false);

                }
            }
        });

        return true;
    }

    /**
     * The analytics instance is fetched lazily on the first view and reused afterwards. Any
     * exception is printed and otherwise ignored.
     */
    private void sendScreenView(String screen) {
        try {
            if (analytics == null) {
                Log.v("GAV4", "analytics=null ");
                analytics = GoogleAnalyticsUtils.getGoogleAnalyticsInstance(HomeActivity.this);
            }
            if (analytics != null) {
                analytics.sendView(screen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The stored language app id defaults to the Hindi one. The matching menu entry, item 0
        // for Hindi and item 1 otherwise, is recoloured green to mark the active language.
        appId = prefs.getString("LANGUAGE_APPID", Constants.HINDI_APPID);
        if (appId.equalsIgnoreCase(Constants.HINDI_APPID)) {
            MenuItem item = menu.getItem(0);
            CharSequence title = item.getTitle();
            SpannableString spanString = new SpannableString(title);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_money_bhaskar)), 0, title.length(), 0);
            item.setTitle(spanString);
        } else {
            MenuItem item = menu.getItem(1);
            CharSequence title = item.getTitle();
            SpannableString spanString = new SpannableString(title);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_money_bhaskar)), 0, title.length(), 0);
            item.setTitle(spanString);
        }


        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        // The drawer toggle sees every item first. If it consumes the item, handled stays true and
        // the switch is skipped.
        if (!drawerToggle.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    mDrawerLayout.openDrawer(Gravity.START);
                    break;

                case R.id.change_lang:
                    Intent in = new Intent(HomeActivity.this, LanguageSelectionActivity.class);
                    in.putExtra("from", "home");
                    startActivity(in);
                    break;

                case R.id.action_settings:
                    Intent settingsIntent = new Intent(HomeActivity.this, SettingsActivity.class);
                    startActivity(settingsIntent);
                    break;
                default:
                    // Unknown items go to the framework, whose result becomes the return value.
                    handled = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // An open search box is collapsed, and the same press still goes on to the drawer and exit
        // checks below.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);

        }
        // An open drawer is closed and the press ends there. Otherwise the double-press exit logic
        // runs.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                // isFirstOnResume is reset so the banner ad is scheduled again on the next launch
                // of this screen.
                isFirstOnResume = true;
                super.onBackPressed();
                finish();
                return;
            }
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit",
                    Toast.LENGTH_SHORT).show();

            // Clears the flag after 2000 ms, so two presses more than two seconds apart only show
            // the toast twice.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the hamburger icon to the drawer's restored open or closed state once the views
        // are in place.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes so the toggle can update its layout and icon.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The banner load is delayed by 5 s and only scheduled on the first resume, not on every
        // return to this screen.
        if (isFirstOnResume) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    onLoadAds();
                }
            }, (5 * 1000));
            isFirstOnResume = false;
        }


        // Each resume counts as one page read. Example: with a count setting of 3, resumes one and
        // two only raise the counter, and the third resets it to 0 and loads an interstitial.
        if (AppcontrolFeed.interstital_page_count != 99) {

            AppcontrolFeed.inAppReadPageCount = AppcontrolFeed.inAppReadPageCount + 1;
            if (AppcontrolFeed.inAppReadPageCount == AppcontrolFeed.interstital_page_count) {
                AppcontrolFeed.inAppReadPageCount = 0;
                loadInterestial.onLoadInterstial(HomeActivity.this);
                appId = prefs.getString("LANGUAGE_APPID", null);
            }
        }
        // comScore foreground tracking is paired with onExitForeground in onPause, so time spent
        // on this screen is counted only while it is visible.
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
        // Lets the interstitial helper release its resources together with the activity.
        loadInterestial.onDestroy();


    }

    /**
     * Uses the search view's window token, so it can only run after onCreateOptionsMenu has
     * assigned searchView.
     */
    public void HideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }


    /**
     * The container is emptied before loading, so repeated calls replace the banner instead of
     * stacking several. Exceptions during the load are swallowed.
     */
    public void onLoadAds() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLinearLytAdsLytBelow = (LinearLayout) findViewById(R.id.listing_bottom_ad);
            adviewBelow = new LoadAdViewInEveryActivity();
            mLinearLytAdsLytBelow.removeAllViews();
            adviewBelow.loadAdds(HomeActivity.this, mLinearLytAdsLytBelow, "BTF_HP", true);
        } catch (Exception e) {
        }
    }

    /**
     * These three forward to the banner created in onLoadAds and rely on adviewBelow having been
     * assigned there.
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
     * Shows a non-cancelable dialog, so only its buttons close it. Cancel restarts the
     * five-session countdown, Never stores the popup version so onCreate skips the prompt for it,
     * and OK restarts the countdown and opens the store page.
     */
    public void updatePopupCheck() {
        final Dialog updateVersionDialog = new Dialog(HomeActivity.this);
        updateVersionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateVersionDialog.setContentView(R.layout.custom_dialog_updateversion);
        updateVersionDialog.setCancelable(false);
        updateVersionDialog.show();

        TextView btnCancel = (TextView) updateVersionDialog.findViewById(R.id.textCancel);
        TextView btnNever = (TextView) updateVersionDialog.findViewById(R.id.textNever);
        TextView btnOk = (TextView) updateVersionDialog.findViewById(R.id.textOk);
        TextView txt_description = (TextView) updateVersionDialog.findViewById(R.id.txt_dia);

        // The server message is shown only when it is non-null and non-empty. Otherwise a fixed
        // default sentence is used.
        if (AppcontrolFeed.update_popup_message != null && !AppcontrolFeed.update_popup_message.equalsIgnoreCase("") && !AppcontrolFeed.update_popup_message.equalsIgnoreCase(null)) {
            txt_description.setText(AppcontrolFeed.update_popup_message);
        } else {
            txt_description.setText("A new version of app is available");
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppcontrolFeed.session = 1;
                updateVersionDialog.dismiss();
            }
        });
        btnNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing this version makes latestVersion equal update_popup_version on later
                // launches, which turns off both prompt branches in onCreate.
                prefsEditor.putInt("latest_version", AppcontrolFeed.update_popup_version).commit();
                updateVersionDialog.dismiss();

            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppcontrolFeed.session = 1;
                // The store link is built from this app's own package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")));
                updateVersionDialog.dismiss();
            }
        });

    }


    /**
     * Registers the device for the given channel on a background thread. The response is only
     * logged, and nothing is returned to the UI.
     */
    public class NotifyLanguageChangeAsynctask extends AsyncTask<Void, Void, Void> {

        private PostData postData;
        private String channel;

        public NotifyLanguageChangeAsynctask(String channel) {
            this.channel = channel;
        }

        @Override
        protected Void doInBackground(Void... params) {

            String mobileNumber = "910000000000";
            // Path segments, in order: regid, the platform "Android", latitude, longitude, mobile
            // number and city. The channel goes last as a query parameter.
            String urlString = Constants.DEVICE_REGISTRATION_URL + regid
                    + "/" + "Android"
                    + "/" + Constants.latitude
                    + "/" + Constants.longitude
                    + "/" + mobileNumber

                    + "/" + Constants.cityName
                    + "/?channel_slno=" + channel;
            // A new PostData is created on every run, and getHttpConnection performs the request
            // on the task's worker thread.
            postData = new PostData(HomeActivity.this);

            String json = postData.getHttpConnection(urlString);
            Log.e("Response", json);

            return null;
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }


    /**
     * Returning false lets the WebView load the page itself, and that happens only for the single
     * matching host. Every other URL returns true, so the WebView does not navigate to it.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (uri.getHost().equals("www.example.com")) {
                //stay within this webView
                return false;
            }
            return true;
        }
    }

    /**
     * Installing a chrome client lets the ticker's JavaScript pages run dialogs and window
     * requests through the default WebChromeClient behaviour.
     */
    private class MyWebChromeClient extends WebChromeClient {
    }


}
