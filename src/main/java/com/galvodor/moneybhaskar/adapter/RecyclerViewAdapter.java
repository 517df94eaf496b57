/*
 * Displays a mixed list of NewsFeed stories and NativeAd objects in a RecyclerView, picking a row
 * layout for each entry from its runtime type. getItemViewType sorts each entry into a story or ad
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills story rows
 * from NewsFeed fields or hands ad rows to bindAdsData. Tapping a story while the network is up
 * starts NewsDetailPageFragmentActivity with that story and the ids and versions of all stories in
 * the list. It then records the story as read in DatabaseManager and greys its title, and later
 * binds colour the title from that same stored read state.
 */
package com.galvodor.moneybhaskar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvodor.moneybhaskar.NewsDetailPageFragmentActivity;
import com.galvodor.moneybhaskar.R;
import com.galvodor.moneybhaskar.database.DatabaseManager;
import com.galvodor.moneybhaskar.model.NewsFeed;
import com.galvodor.moneybhaskar.utils.CommonMethods;
import com.galvodor.moneybhaskar.utils.Constants;
import com.galvodor.moneybhaskar.utils.GoogleAnalyticsUtils;
import com.galvodor.moneybhaskar.utils.ItemClickListener;
import com.galvodor.moneybhaskar.utils.NetworkStatus;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdListener {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int MAIN_LIST = 0;
    private final int ADS_LIST = 1;
    SharedPreferences myPrefs;
    SharedPreferences.Editor prefsEditor;
    private Context mContext;
    /**
     * The list passed to the constructor is kept by reference, and adapter positions index it
     * directly, so ad entries occupy positions alongside stories.
     */
    private List<Object> feedList;
    private String menuName;
    /**
     * An empty value makes the click handler fall back to a category feed URL built from
     * Constants.BASE_URL.
     */
    private String detailUrl;
    private Activity activity;
    private String gaArticle = "";
    private GoogleAnalyticsUtils analytics;
    /**
     * Starts as the Hindi id and is overwritten from preferences each time a holder is created;
     * onBindViewHolder uses whatever value was read last to choose the title font.
     */
    private String appId = Constants.HINDI_APPID;
    private View adView;
    private DatabaseManager dbManager;

    /**
     * The three NativeAd arguments are not used. The ads shown in the list, and registered for
     * clicks, are the NativeAd entries inside feedList.
     */
    public RecyclerViewAdapter(Context contexts, Activity activity, List<Object> feedList,
                               String menuName, String detailUrl, String gaArticle,
                               NativeAd mNativeAd1, NativeAd mNativeAd2, NativeAd mNativeAd3) {
        mContext = contexts;
        this.feedList = feedList;
        this.menuName = menuName;
        this.detailUrl = detailUrl;
        this.activity = activity;
        this.gaArticle = gaArticle;
        myPrefs = PreferenceManager.getDefaultSharedPreferences(contexts);
        prefsEditor = myPrefs.edit();
        // Used on every story bind to look up read state and on every story tap to record it.
        dbManager = new DatabaseManager(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Reading the preference here means a language change is picked up once a new holder is
        // inflated, not when an existing holder is rebound.
        appId = myPrefs.getString("LANGUAGE_APPID", Constants.HINDI_APPID);
        switch (viewType) {
            case MAIN_LIST:
                View itemView = inflater.inflate(R.layout.recyclerlist_item, parent, false);
                viewHolder = new ViewHolder(itemView);
                break;
            case ADS_LIST:
                View adItemView = inflater.inflate(R.layout.fb_native_custom_ui, parent, false);
                viewHolder = new AdViewHolder(adItemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case MAIN_LIST:
                final ViewHolder mainViewHolder = ((ViewHolder) holder);
                // Gujarati titles get their own typeface and a fixed text size of 14; other
                // languages get the common typeface with no size change.
                if (appId.equalsIgnoreCase(Constants.GUJRATI_APPID)) {
                    CommonMethods.setTypeFaceStyleForGujrati(mContext, mainViewHolder.titleTextView);
                    mainViewHolder.titleTextView.setTextSize(14);
                } else {
                    CommonMethods.setTypeFaceStyle(mContext, mainViewHolder.titleTextView);
                }
                // Both branches set a colour, grey for read and black for unread, because a
                // recycled holder would otherwise keep the colour of the row it showed before.
                boolean isRead = dbManager.isRead(((NewsFeed) feedList.get(position)).newsStoryId);
                if (isRead == true) {
                    mainViewHolder.titleTextView.setTextColor(Color.parseColor("#aaaaaa"));
                } else {
                    mainViewHolder.titleTextView.setTextColor(Color.parseColor("#000000"));
                }
                mainViewHolder.titleTextView.setText(((NewsFeed) feedList.get(position)).newsTitle);
                mainViewHolder.tvTime.setText(CommonMethods.findTimeStampOFNews(((NewsFeed) feedList.get(position)).newsPUpdate, mainViewHolder.tvTime));
                Picasso.with(mContext).load(CommonMethods.creatThumbURL(((NewsFeed) feedList.get(position)).newsImageUrl))
                        .placeholder(R.drawable.db_thumb).error(R.drawable.db_thumb).into(mainViewHolder.ivThumb);
                // A new listener is attached on each bind, so a recycled holder never keeps the
                // previous row's handler; the position it receives is the holder's position at tap
                // time, not the one captured here.
                mainViewHolder.setClickListener(new ItemClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        if (NetworkStatus.getInstance().isConnected(mContext)) {
                            int i;
                            // Both lists hold one entry per story of feedList, in list order; ad
                            // entries are skipped. For example, 10 stories and 1 ad give 10 story
                            // ids and 10 versions.
                            ArrayList<String> feedListForDetail = new ArrayList<>();
                            for (i = 0; i < feedList.size(); i++) {
                                if (feedList.get(i) instanceof NewsFeed)
                                    feedListForDetail.add(((NewsFeed) feedList.get(i)).newsStoryId);
                            }

                            ArrayList<String> versionListForDetail = new ArrayList<>();
                            for (i = 0; i < feedList.size(); i++) {
                                if (feedList.get(i) instanceof NewsFeed)
                                    versionListForDetail.add(((NewsFeed) feedList.get(i)).newsVersion);
                            }
                            Intent detailNews = new Intent(mContext, NewsDetailPageFragmentActivity.class);
                            String selectedCategory = "";
                            String url = "";
                            selectedCategory = menuName;
                            // With no detail URL supplied, the default category data feed URL is
                            // passed to the detail screen instead.
                            if (detailUrl.equalsIgnoreCase("")) {
                                url = Constants.BASE_URL + "appFeed/money/?feedType=CategoryData&";
                            } else {
                                url = detailUrl;
                            }
                            Log.e("menu", selectedCategory);
                            // The tapped story's id, channel number and version travel with the
                            // full id and version lists, so the detail screen receives the whole
                            // list of stories.
                            detailNews.putExtra("STORY_ID", ((NewsFeed) feedList.get(position)).newsStoryId);
                            detailNews.putExtra("CHANNEL_SLNO", ((NewsFeed) feedList.get(position)).newsChannelSlNo);
                            detailNews.putExtra("VERSION", ((NewsFeed) feedList.get(position)).newsVersion);
                            detailNews.putExtra("FAV_TAG", false);
                            detailNews.putExtra("SELECTED_CAT", selectedCategory);
                            detailNews.putExtra("SELECTED_URL", url);
                            detailNews.putStringArrayListExtra("NEWS_FEED", feedListForDetail);
                            detailNews.putStringArrayListExtra("VERSION_FEED", versionListForDetail);
                            detailNews.putExtra("GA_ARTICLE", gaArticle);
                            mContext.startActivity(detailNews);
                            // The story is marked read and its title greyed right away, so the row
                            // shows the read colour without waiting for a rebind.
                            dbManager.addReadArticle(((NewsFeed) feedList.get(position)).newsStoryId, ((NewsFeed) feedList.get(position)).newsChannelSlNo);
                            mainViewHolder.titleTextView.setTextColor(Color.parseColor("#aaaaaa"));
                            // One analytics event per opened story, labelled with the menu name.
                            sendEventHit("Tab Clicked", "CategorySelection", menuName);
                        } else {
                            // When offline only an alert is shown; nothing is opened, recorded or
                            // sent.
                            CommonMethods.alertDialog(mContext, R.string.no_networkAlert);
                        }
                    }
                });
                break;
            case ADS_LIST:
                bindAdsData(holder, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the entry's class, so feedList may mix both kinds in any order.
        if (feedList.get(position) instanceof NewsFeed) {
            return MAIN_LIST;
        } else if (feedList.get(position) instanceof NativeAd) {
            return ADS_LIST;
        }
        return -1;
    }

    /**
     * The analytics instance is fetched lazily on the first call; any exception is caught and
     * printed, so an analytics failure cannot break the click that triggered it.
     */
    public void sendEventHit(String category, String action, String label) {
        try {
            if (analytics == null) {
                Log.v("GAV4", "analytics=null ");
                analytics = GoogleAnalyticsUtils.getGoogleAnalyticsInstance(activity);
            }
            if (analytics != null) {
                analytics.sendEvent(category, action, label, System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return feedList.size();
    }

    /**
     * These AdListener callbacks only write a log line and change no adapter state.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        Log.i("Error", "recycleradapter");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.i("onadLoaded", "recycleradapter");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.i("onAdClicker", "recycleradapter");
    }


    /**
     * Caches the views of a story row and forwards taps on the whole row to the ItemClickListener
     * set in onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView titleTextView, tvTime;
        private ImageView ivThumb;
        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.listitem_name);
            tvTime = (TextView) itemView.findViewById(R.id.listitem_subname);
            ivThumb = (ImageView) itemView.findViewById(R.id.thumb_image);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            // clickListener must be set before the first tap; onBindViewHolder sets it on every
            // bind, so any bound row has one.
            clickListener.onClick(view, getPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onClick(view, getPosition());
            return true;
        }
    }

    /**
     * Caches the text, icon and button views of the native ad layout; adView is the card that
     * bindAdsData registers for ad interaction.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private ImageView nativeAdIcon;
        private TextView nativeAdTitle;
        private TextView nativeAdBody;
        private TextView nativeAdSocialContext;
        private Button nativeAdCallToAction;
        private CardView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            adView = (CardView) itemView.findViewById(R.id.ad_unit);
            this.nativeAdIcon = (ImageView) itemView.findViewById(R.id.native_ad_icon);
            this.nativeAdTitle = (TextView) itemView.findViewById(R.id.native_ad_title);
            this.nativeAdBody = (TextView) itemView.findViewById(R.id.native_ad_body);
            this.nativeAdSocialContext = (TextView) itemView.findViewById(R.id.native_ad_social_context);
            this.nativeAdCallToAction = (Button) itemView.findViewById(R.id.native_ad_call_to_action);
            itemView.setTag(itemView);
        }
    }

    /**
     * Expects an AdViewHolder and a NativeAd at this position, which getItemViewType guarantees by
     * returning ADS_LIST only for NativeAd entries; it copies the ad's texts into the views, then
     * loads the icon and registers the card.
     */
    public void bindAdsData(RecyclerView.ViewHolder holder, int position) {
        AdViewHolder new_holder = (AdViewHolder) holder;
        new_holder.nativeAdSocialContext.setText(((NativeAd) feedList.get(position)).getAdSocialContext());
        new_holder.nativeAdCallToAction.setText(((NativeAd) feedList.get(position)).getAdCallToAction());
        new_holder.nativeAdTitle.setText(((NativeAd) feedList.get(position)).getAdTitle());
        new_holder.nativeAdBody.setText(((NativeAd) feedList.get(position)).getAdBody());

        // Downloading and setting the ad icon.
        NativeAd.Image adIcon = ((NativeAd) feedList.get(position)).getAdIcon();

        NativeAd.downloadAndDisplayImage(adIcon, new_holder.nativeAdIcon);

        // The ad shown at this position registers the card view for interaction.
        ((NativeAd) feedList.get(position)).registerViewForInteraction(new_holder.adView);
    }
}
