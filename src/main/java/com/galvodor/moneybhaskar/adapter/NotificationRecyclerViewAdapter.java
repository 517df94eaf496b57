/*
 * Shows notification-centre news as rows with a title, a thumbnail and share controls, and greys
 * the titles of stories that DatabaseManager records as read. The language app id is read from
 * default SharedPreferences whenever a row view is created, and it selects the title typeface at
 * bind time. When the device is online, tapping a row opens NewsDetailPageFragmentActivity with
 * the tapped story plus the ids and versions of the whole list, then records the story as read;
 * when offline, it shows an alert instead. ViewHolder forwards row taps to the listener each bind
 * installs.
 */
package com.galvodor.moneybhaskar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<NotificationRecyclerViewAdapter.ViewHolder> {

    public Context mContext;
    SharedPreferences myPrefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * appId starts as the Hindi constant and is refreshed from preferences in onCreateViewHolder;
     * gaArticle is passed unchanged to the detail screen.
     */
    private String appId = Constants.HINDI_APPID, detailUrl, gaArticle = "";
    private List<NewsFeed> feedList;
    private final int MAIN_LIST = 0;
    private final int ADS_LIST = 1;
    private GoogleAnalyticsUtils analytics;
    private Activity activity;
    private DatabaseManager dbManager;


    public NotificationRecyclerViewAdapter(Activity contexts, List<NewsFeed> newsFeed, String gaArticle) {
        this.mContext = contexts;
        this.feedList = newsFeed;
        this.gaArticle = gaArticle;
        myPrefs = PreferenceManager.getDefaultSharedPreferences(contexts);
        prefsEditor = myPrefs.edit();
        activity = contexts;
        // A single manager per adapter serves both the read-state check on bind and the write
        // after a row is opened.
        dbManager = new DatabaseManager(activity);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_center_item, parent, false);
        // appId is an adapter field, so the value read when any holder is created applies to every
        // later bind, including binds of holders created earlier.
        appId = myPrefs.getString("LANGUAGE_APPID", Constants.HINDI_APPID);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ViewHolder mainViewHolder = holder;

        // The read state is checked on every bind, so recycled rows get the right colour: grey
        // #aaaaaa if read, black otherwise.
        if (dbManager.isRead(feedList.get(position).newsStoryId)) {
            mainViewHolder.titleTextView.setTextColor(Color.parseColor("#aaaaaa"));
        } else {
            mainViewHolder.titleTextView.setTextColor(Color.BLACK);
        }
        // Gujarati titles are also fixed at size 14; other languages keep the size from the
        // layout.
        if (appId.equalsIgnoreCase(Constants.GUJRATI_APPID)) {
            CommonMethods.setTypeFaceStyleForGujrati(mContext, holder.titleTextView);
            holder.titleTextView.setTextSize(14f);
        } else {
            CommonMethods.setTypeFaceStyle(mContext, holder.titleTextView);
        }

        holder.titleTextView.setText(feedList.get(position).newsTitle);

        holder.ImgShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The share text defaults to the share-message label plus the link. It is replaced
                // by title plus link when the title is non-null and non-empty, so a title "X"
                // gives "X \n" followed by the link. position is the one captured at bind time.
                String body = mContext.getString(R.string.label_sharemessage) + " \n" + feedList.get(position).newsLink;
                if (feedList.get(position).newsTitle != null && !feedList.get(position).newsTitle.equals("")) {
                    body = feedList.get(position).newsTitle + " \n" + feedList.get(position).newsLink;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, body);
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        "Check out the Money Bhaskar Android App");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                arg0.getContext().startActivity(Intent.createChooser(intent, "Share"));


            }
        });


        // Gives the surrounding layout the same share behaviour as the icon, so a tap on either
        // opens the same chooser.
        holder.rrshare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String body = mContext.getString(R.string.label_sharemessage) + " \n" + feedList.get(position).newsLink;
                if (feedList.get(position).newsTitle != null && !feedList.get(position).newsTitle.equals("")) {
                    body = feedList.get(position).newsTitle + " \n" + feedList.get(position).newsLink;
                }

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, body);
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        "Check out the Money Bhaskar Android App");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                arg0.getContext().startActivity(Intent.createChooser(intent, "Share"));
            }
        });



        // The thumbnail URL passes through creatThumbURL; db_thumb shows while loading and on
        // failure.
        Picasso.with(mContext).load(CommonMethods.creatThumbURL(feedList.get(position).newsImageUrl))
                .placeholder(R.drawable.db_thumb).error(R.drawable.db_thumb)
                .into(holder.ivThumb);

        // The listener's position parameter hides the bind-time one and is the holder's position
        // at the moment of the tap.
        holder.setClickListener(new ItemClickListener() {

            @Override
            public void onClick(View view, int position) {
                if (NetworkStatus.getInstance().isConnected(mContext)) {
                    // Both lists are built in feed order, so index i of the story ids matches
                    // index i of the versions and of the feed.
                    ArrayList<String> storyIdList = new ArrayList<String>();
                    for (int i = 0; i < feedList.size(); i++) {
                        storyIdList.add(i, feedList.get(i).newsStoryId);
                    }
                    ArrayList<String> versionList = new ArrayList<String>();
                    for (int i = 0; i < feedList.size(); i++) {
                        versionList.add(i, feedList.get(i).newsVersion);
                    }
                    Intent detailNews = new Intent(mContext, NewsDetailPageFragmentActivity.class);

                    String url = Constants.BASE_URL + "appFeed/money/?feedType=CategoryData&";
                    detailNews.putExtra("STORY_ID", feedList.get(position).newsStoryId);
                    detailNews.putExtra("CHANNEL_SLNO", feedList.get(position).newsChannelSlNo);
                    detailNews.putExtra("VERSION", feedList.get(position).newsVersion);
                    detailNews.putExtra("FAV_TAG", false);
                    detailNews.putExtra("SELECTED_URL", url);
                    detailNews.putStringArrayListExtra("NEWS_FEED", storyIdList);
                    detailNews.putStringArrayListExtra("VERSION_FEED", versionList);
                    detailNews.putExtra("GA_ARTICLE", gaArticle);
                    detailNews.putExtra("isNotififation", true);
                    detailNews.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(detailNews);
                    // The story is recorded as read after the detail screen is launched, and the
                    // title is greyed at once instead of waiting for a rebind.
                    dbManager.addReadArticle(feedList.get(position).newsStoryId, feedList.get(position).newsChannelSlNo);
                    mainViewHolder.titleTextView.setTextColor(Color.parseColor("#aaaaaa"));
                } else {

                    CommonMethods.alertDialog(mContext, R.string.no_networkAlert);
                }
            }
        });

    }

    /**
     * Fetches the GoogleAnalyticsUtils instance from the activity on first use, then sends the
     * event stamped with the current time. Any exception is printed and swallowed, so a failure
     * never reaches the caller.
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
     * An inner class; its constructor registers the holder itself as the row's click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {


        private TextView titleTextView;
        private ImageView ImgShare, ivThumb;
        private ItemClickListener clickListener;
        private RelativeLayout rrshare;


        public ViewHolder(View convertView) {
            super(convertView);

            titleTextView = (TextView) convertView.findViewById(R.id.listitem_name);

            ImgShare = (ImageView) convertView.findViewById(R.id.img_share);
            ivThumb = (ImageView) convertView.findViewById(R.id.thumb_image);
            rrshare = (RelativeLayout) convertView.findViewById(R.id.rrshare);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        /**
         * Forwards the tap to the listener set by the latest bind, together with the holder's
         * current position; onBindViewHolder always sets the listener before a tap can arrive.
         */
        @Override
        public void onClick(View view) {
            clickListener.onClick(view, getPosition());
        }


        @Override
        public boolean onLongClick(View view) {
            clickListener.onClick(view, getPosition());
            return true;
        }
    }

}
