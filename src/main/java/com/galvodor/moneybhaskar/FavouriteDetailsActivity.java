/*
 * Shows one favourite story rebuilt from the JSON saved with it, with no network fetch. onCreate
 * reads the intent extras and preferences, resolves the channel and typeface, then createFavDetail
 * parses the JSON into newsDetailFeedArrayList, applies the colours, dismisses the progress dialog
 * and binds the adapter and headline. The options menu shares, opens comments, toggles day/night,
 * picks a text size and adds or removes the favourite through DatabaseManager; removing closes the
 * screen. Day/night and text size are kept in default SharedPreferences under ISDAYNIGHT, SIZE and
 * SELECTED_ID. Several fields are static and so shared by every instance.
 */
package com.galvodor.moneybhaskar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvodor.moneybhaskar.adapter.FavouriteDetailsRecyclerViewAdapter;
import com.galvodor.moneybhaskar.customview.CustomProgressDialog;
import com.galvodor.moneybhaskar.database.DatabaseManager;
import com.galvodor.moneybhaskar.model.NewsFeed;
import com.galvodor.moneybhaskar.utils.CommonMethods;
import com.galvodor.moneybhaskar.utils.Constants;
import com.galvodor.moneybhaskar.utils.NetworkStatus;
import com.comscore.analytics.comScore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteDetailsActivity extends AppCompatActivity {
    /**
     * Read by onCreateOptionsMenu to pick the favourite title and icon; nothing in this class
     * assigns it, because the fav menu case declares a local of the same name.
     */
    public static boolean isAddedToFav = true;
    /**
     * Static menu items captured in onCreateOptionsMenu; the fav case updates fav's title and the
     * tapped item's icon.
     */
    public static MenuItem fav;
    public static MenuItem font;
    private String appId;
    private LinearLayout mainLayout;
    private DatabaseManager dbManager;
    private TextView newsHeadlineText;
    /**
     * Decides the typeface and font icon, and is stored with a new favourite and sent to the
     * comment screen.
     */
    public static String channelSlNo;
    private TextView newsSubHeadlineText;
    private SharedPreferences prefs;
    /**
     * story_id keys every favourite lookup, insert and delete; favJsonFeed is the raw saved JSON,
     * parsed on open and stored again if the story is re-added.
     */
    private String story_id , favJsonFeed ="";
    /**
     * Set to "Favourite" in onCreate, copied into every parsed NewsFeed and stored with a new
     * favourite.
     */
    private static String selectedCategory;
    private boolean isDayNight = false;
    private SharedPreferences.Editor editor;
    /**
     * Index of the preselected text-size option, 0 for Tiny up to 4 for Huge, defaulting to 2.
     */
    private int selectedId;
    /**
     * Text size in dp, defaulting to 20 when nothing is saved.
     */
    private float textSizeFromPref;
    private RecyclerView newsDetailsRecyclerView;
    CustomProgressDialog customProgressDialog;
    /**
     * Static handle to the latest instance, returned by getInstance; it is set in
     * onCreate and never cleared in onDestroy.
     */
    private static FavouriteDetailsActivity mInstance;
    /**
     * Index 0 carries the story-level headline, link, story id, pubdate and provider; later
     * entries hold one photo each.
     */
    private static ArrayList<NewsFeed> newsDetailFeedArrayList = null;
    private FavouriteDetailsRecyclerViewAdapter newsDetailsRecyclerViewAdapter;
    /**
     * Stays empty in this class and is sent as the GURL extra to the comment screen.
     */
    private String gurl = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_detail_list);


        // The bar shows only a title and the up arrow; the up arrow arrives as android.R.id.home,
        // which finishes the screen.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#528A01")));

        Intent intent = getIntent();
        dbManager = new DatabaseManager(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(FavouriteDetailsActivity.this);
        editor = prefs.edit();
        // Falls back to the Hindi app id when no language has been saved.
        appId = prefs.getString("LANGUAGE_APPID", Constants.HINDI_APPID);

        customProgressDialog = new CustomProgressDialog(this);
        // The progress dialog is dismissed by createFavDetail once the saved JSON has been parsed,
        // whether or not it yielded any item.
        customProgressDialog.show();
        selectedCategory = "Favourite";

        story_id = intent.getStringExtra("STORY_ID");
        channelSlNo = intent.getStringExtra("CHANNEL_SLNO");
        actionBar.setTitle(selectedCategory);

        // ISDAYNIGHT defaults to false and SIZE to 20 when the keys are absent.
        if (prefs != null) {
            isDayNight = prefs.getBoolean("ISDAYNIGHT", false);
            textSizeFromPref = prefs.getFloat("SIZE", 20);
        }
        mInstance = this;
        // Reset because the list is static and the parser only appends, so stories from an earlier
        // instance would otherwise show here.
        newsDetailFeedArrayList = new ArrayList<>();

        mainLayout = (LinearLayout) findViewById(R.id.news_detail_screen_linear_parent);
        newsDetailsRecyclerView = (RecyclerView) findViewById(R.id.news_details_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Auto-measure sizes the list to its rows, and nested scrolling is off so it does not pass
        // nested-scroll events to a parent.
        layoutManager.setAutoMeasureEnabled(true);
        newsDetailsRecyclerView.setLayoutManager(layoutManager);
        newsDetailsRecyclerView.setNestedScrollingEnabled(false);

        newsHeadlineText = (TextView) findViewById(R.id.news_detail_screen_news_header_txtVw);
        newsSubHeadlineText = (TextView) findViewById(R.id.news_detail_screen_news_sub_header_txtVw);
        
        channelSlNo = intent.getStringExtra("CHANNEL_SLNO");
        
        // An empty channel falls back to the stored channel, then to "1463"; with neither extra
        // nor stored value the channel becomes "1463".
        if (channelSlNo.equalsIgnoreCase("")){
            channelSlNo = prefs.getString("STORED_CHANNEL_SLNO","1463");
        }
        // The Gujarati typeface is used when the app id is Gujarati or the channel is "4371",
        // whatever the other value is.
        if (appId.equalsIgnoreCase(Constants.GUJRATI_APPID) || channelSlNo.equalsIgnoreCase("4371")) { //gj
            
            CommonMethods.setTypeFaceStyleForGujrati(this, newsHeadlineText);
            CommonMethods.setTypeFaceStyleForGujrati(this, newsSubHeadlineText);
            
        }else {
            CommonMethods.setTypeFaceStyle(this, newsHeadlineText);
            CommonMethods.setTypeFaceStyle(this, newsSubHeadlineText);
        }
        // createFavDetail must run last, since it uses the views, textSizeFromPref and isDayNight
        // set above.
        favJsonFeed = intent.getStringExtra("JSON_FEED");
        createFavDetail();

    }

    /**
     * Parses before applying colours because setDayNightMode does nothing on an empty list. When
     * parsing yields nothing, no adapter is set and the headline stays blank. The adapter is
     * reused if one already exists; this class creates it only here.
     */
    private void createFavDetail() {

        newsDetailFeedParser(favJsonFeed);

        setSize(textSizeFromPref);
        setDayNightMode(isDayNight);
        customProgressDialog.dismiss();
        if (newsDetailFeedArrayList.size() > 0) {
            if (newsDetailsRecyclerViewAdapter != null) {
                newsDetailsRecyclerView.setAdapter(newsDetailsRecyclerViewAdapter);
            } else {

                newsDetailsRecyclerViewAdapter = new FavouriteDetailsRecyclerViewAdapter(FavouriteDetailsActivity.this, newsDetailFeedArrayList, selectedCategory ,appId , channelSlNo);
                newsDetailsRecyclerView.setAdapter(newsDetailsRecyclerViewAdapter);
            }
            newsHeadlineText.setText(newsDetailFeedArrayList.get(0).photoTitle);
            
            // Sub-headline reads as provider, a bar, the formatted pubdate, then "IST", all taken
            // from item 0.
            newsSubHeadlineText.setText(newsDetailFeedArrayList.get(0).newsDetailProvider+" | " + CommonMethods.getDateAndTime(newsDetailFeedArrayList.get(0).newsDetailPUpdate) +" IST");

        } 
        
    }

    public static FavouriteDetailsActivity getInstance() {
        return mInstance;
    }

    /**
     * Expects an object holding a "photos" array and appends to newsDetailFeedArrayList. A null or
     * blank input adds nothing and still returns true; false comes only from a JSONException, such
     * as a missing "photos" key, after the dialog is dismissed, and items appended before the
     * error remain. createFavDetail ignores the result. For example, three photos give three
     * items, the first titled from the top-level "title".
     */
    public boolean newsDetailFeedParser(String result) {
        boolean status = false;
        try {
            if (result != null && result.trim().length() > 0) {
                if (newsDetailFeedArrayList == null)
                    newsDetailFeedArrayList = new ArrayList<NewsFeed>();

                JSONObject feedObject = new JSONObject(result);
                JSONArray photosArray = feedObject.getJSONArray("photos");
                if (photosArray.length() > 0) {
                    for (int i = 0; i < photosArray.length(); i++) {
                        JSONObject photosObject = photosArray.getJSONObject(i);
                        NewsFeed newsFeed = new NewsFeed();

                        // Item 0 mixes story-level fields with the first photo's id, image and
                        // video.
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
                            newsFeed.selectedCategory = selectedCategory;
                        } else {
                            // Later items take their title, story and media from the photo itself.
                            newsFeed.photoStory = photosObject.optString("story");
                            newsFeed.photoTitle = photosObject.optString("title");
                            newsFeed.photoId = photosObject.optString("photo_id");
                            newsFeed.photoImageUrl = photosObject.optString("image");
                            newsFeed.photoVideoFlag = photosObject.optString("videoflag");
                            newsFeed.photoVideoUrl = photosObject.optString("videourl");
                            newsFeed.selectedCategory = selectedCategory;
                        }
                        newsDetailFeedArrayList.add(newsFeed);
                    }
                } else {
                    // An empty photos array gives one item built wholly from top-level fields,
                    // with no photoId.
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
                    newsFeed.selectedCategory = selectedCategory;
                    newsDetailFeedArrayList.add(newsFeed);
                }
            }
            status = true;
        } catch (JSONException e) {
            customProgressDialog.dismiss();
            e.printStackTrace();
        }
        return status;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.detail_menu, menu);

        fav = menu.findItem(R.id.fav);
        font = menu.findItem(R.id.font);
        // Channel "1463" gets the Hindi font icon and any other channel the Gujarati one. The
        // favourite handling is the same in both branches; when not a favourite only the title is
        // set and the icon stays as inflated.
        if (channelSlNo.equalsIgnoreCase("1463") ) {
            font.setIcon(R.drawable.hindi_enable);
            if(isAddedToFav){
                fav.setIcon(R.drawable.like_enable);
                fav.setTitle("Remove from Favourite");
            }else{
                fav.setTitle("Add to Favourite");
            }
        }else{
            font.setIcon(R.drawable.gujarati_enable);
            if(isAddedToFav){
                fav.setIcon(R.drawable.like_enable);
                fav.setTitle("Remove from Favourite");
            }else{
                fav.setTitle("Add to Favourite");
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            case R.id.share:
                // Nothing to share when no item was parsed.
                if (newsDetailFeedArrayList.isEmpty())
                    return true;
                if (NetworkStatus.getInstance().isConnected(FavouriteDetailsActivity.this)) {

                    // The text is title plus link when the title is non-empty, else the share
                    // label plus link.
                    String body = getString(R.string.label_sharemessage) + " \n" + newsDetailFeedArrayList.get(0).newsLink;
                    if (newsDetailFeedArrayList.get(0).photoTitle != null && !newsDetailFeedArrayList.get(0).photoTitle.equals("")) {
                        body = newsDetailFeedArrayList.get(0).photoTitle + " \n" + newsDetailFeedArrayList.get(0).newsLink;


                    }

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this site!");
                    startActivity(Intent.createChooser(sharingIntent, "Share"));

                } else {
                    CommonMethods.alertDialog(FavouriteDetailsActivity.this, R.string.no_networkAlert);

                }
                return true;

            case R.id.dayNight:
                // changeDayNightColor saves the new mode, but setDayNightMode skips it on an empty
                // list, so the toggle is then neither shown nor saved.
                isDayNight = !isDayNight;
                setDayNightMode(isDayNight);
                // notifyDataSetChanged lets the adapter redraw rows in the new mode; there is no
                // adapter when no item was parsed.
                if (newsDetailsRecyclerViewAdapter != null)
                    newsDetailsRecyclerViewAdapter.notifyDataSetChanged();
                return true;
            case R.id.fav:
                // checkFavorite on story_id decides between adding and removing. Any exception
                // from the database calls or the get(0) reads is printed and swallowed, and the
                // item still counts as handled.
                try {
                    boolean isDbItemAvailable = dbManager.hasFavoriteItems();
                    boolean isAddedToFav = dbManager.checkFavorite(story_id);
                    if (!isAddedToFav) {
                        fav.setTitle("Remove from Favourite");
                        // The serial number is 1 for an empty table, else the row count plus one;
                        // with 4 rows the new row gets 5.
                        if (!isDbItemAvailable) {

                            dbManager.addNewsDetailList(1, story_id, selectedCategory ,favJsonFeed,newsDetailFeedArrayList.get(0).photoTitle, newsDetailFeedArrayList.get(0).photoImageUrl,channelSlNo);
                        } else {
                            int newsSrNo = dbManager.getFavoriteRows();
                            dbManager.addNewsDetailList((newsSrNo + 1), story_id, selectedCategory ,favJsonFeed, newsDetailFeedArrayList.get(0).photoTitle, newsDetailFeedArrayList.get(0).photoImageUrl,channelSlNo);

                        }

                        item.setIcon(R.drawable.like_enable);
                        CommonMethods.alertDialog(FavouriteDetailsActivity.this, R.string.added_to_favorite);

                    } else {
                        fav.setTitle("Add to Favourite");
                        item.setIcon(R.drawable.like_disable);

                        // Closing after removal returns to the previous screen; FavoriteActivity
                        // reloads its list in onResume.
                        dbManager.deleteFromFavorite(story_id);
                        CommonMethods.alertDialog(FavouriteDetailsActivity.this, R.string.removed_from_favorite);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.font:
                // Re-read so the dialog preselects the last saved option.
                if (prefs != null) {
                    isDayNight = prefs.getBoolean("ISDAYNIGHT", false);
                    textSizeFromPref = prefs.getFloat("SIZE", 20);
                    selectedId = prefs.getInt("SELECTED_ID", 2);
                }
                new MaterialDialog.Builder(this)
                        .title("Text Size")
                        .items(R.array.fontSizes)
                        .itemsCallbackSingleChoice(selectedId, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // Each branch turns a dimension in pixels into dp by dividing by
                                // screen density, then saves SELECTED_ID and SIZE with commit. A
                                // dimension of 36 px on a density-2.0 screen saves 18.
                                float dpTextSize = textSizeFromPref;
                                if (text.equals("Tiny")) {
                                    dpTextSize = getResources().getDimension(R.dimen.news_detail_detail_tiny);
                                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                                    dpTextSize = dpTextSize / metrics.density;
                                    editor.putInt("SELECTED_ID", 0);
                                    editor.putFloat("SIZE", dpTextSize);
                                    editor.commit();
                                    setSize(dpTextSize);

                                } else if (text.equals("Small")) {
                                    dpTextSize = getResources().getDimension(R.dimen.news_detail_detail_small);
                                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                                    dpTextSize = dpTextSize / metrics.density;
                                    editor.putInt("SELECTED_ID", 1);
                                    editor.putFloat("SIZE", dpTextSize);
                                    editor.commit();
                                    setSize(dpTextSize);
                                } else if (text.equals("Medium")) {
                                    dpTextSize = getResources().getDimension(R.dimen.news_detail_detail_medium);
                                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                                    dpTextSize = dpTextSize / metrics.density;
                                    editor.putInt("SELECTED_ID", 2);
                                    editor.putFloat("SIZE", dpTextSize);
                                    editor.commit();
                                    setSize(dpTextSize);
                                } else if (text.equals("Large")) {
                                    dpTextSize = getResources().getDimension(R.dimen.news_detail_detail_large);
                                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                                    dpTextSize = dpTextSize / metrics.density;
                                    editor.putInt("SELECTED_ID", 3);
                                    editor.putFloat("SIZE", dpTextSize);
                                    editor.commit();
                                    setSize(dpTextSize);
                                } else if (text.equals("Huge")) {
                                    dpTextSize = getResources().getDimension(R.dimen.news_detail_detail_huge);
                                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                                    dpTextSize = dpTextSize / metrics.density;
                                    editor.putInt("SELECTED_ID", 4);
                                    editor.putFloat("SIZE", dpTextSize);
                                    editor.commit();
                                    setSize(dpTextSize);
                                }
                                // Redraws the rows after the new SIZE is saved; skipped when
                                // nothing was parsed.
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
                if (newsDetailFeedArrayList.isEmpty())
                    return true;

                if (NetworkStatus.getInstance().isConnected(FavouriteDetailsActivity.this)) {
                    Intent commentIntent = new Intent(this, CommentListActivity.class);
                    // Sends the top-level story id held in item 0, with the channel and gurl.
                    commentIntent.putExtra("STORY_ID", newsDetailFeedArrayList.get(0).newsDetailStoryId);
                    commentIntent.putExtra("CHANNEL" , channelSlNo);
                    commentIntent.putExtra("GURL" , gurl);
                    startActivity(commentIntent);

                } else {
                    CommonMethods.alertDialog(FavouriteDetailsActivity.this, R.string.no_networkAlert);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Paired with onPause so analytics counts only the time the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //comScore

        comScore.onEnterForeground();

    }
    @Override
    protected void onPause() {
        super.onPause();
        //comScore
        comScore.onExitForeground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
    
    
    public void setSize(float size) {
    }

    /**
     * Colours follow the isDayNight field; nothing changes while the list is null or empty.
     */
    public void setDayNightMode(boolean _isdayNight) {
        if (newsDetailFeedArrayList != null && newsDetailFeedArrayList.size() > 0) {
            changeDayNightColor();
        }
    }

    /**
     * Day mode uses a white background, green headline and grey sub-headline; night mode a black
     * background with white text. The mode is saved to ISDAYNIGHT with commit, which writes
     * synchronously.
     */
    public void changeDayNightColor() {

        if (!isDayNight) {
            mainLayout.setBackgroundColor(Color.WHITE);
            newsHeadlineText.setTextColor(getResources().getColor(R.color.green_money_bhaskar));
            newsSubHeadlineText.setTextColor(Color.parseColor("#9F9F9F"));
            editor.putBoolean("ISDAYNIGHT", false);
            editor.commit();
        } else {
            mainLayout.setBackgroundColor(Color.BLACK);
            newsHeadlineText.setTextColor(Color.WHITE);
            newsSubHeadlineText.setTextColor(Color.WHITE);
            editor.putBoolean("ISDAYNIGHT", true);
            editor.commit();
        }
    }

    public boolean getISDayNightStatus() {
        return isDayNight;
    }

    /**
     * Reads SIZE from preferences on each call, so it returns the latest saved size, or 20 when
     * none exists, not textSizeFromPref.
     */
    public float getFontSizeStatus() {
        return prefs.getFloat("SIZE", 20);
    }
}
