/*
 * Binds each saved news item to a full-story page in a RecyclerView. The item's photoStory is
 * stripped of blank lines and div tags, parsed as HTML with MyTagHandler, and shown in a TextView
 * whose links open BrowserActivity. A large thumbnail is loaded by Picasso. Typeface, text colour
 * and size come from the app id and channel given to the constructor and from the day/night and
 * font-size state of the FavouriteDetailsActivity instance. Binding therefore relies on that
 * activity instance being available.
 */
package com.galvodor.moneybhaskar.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvodor.moneybhaskar.BrowserActivity;
import com.galvodor.moneybhaskar.FavouriteDetailsActivity;
import com.galvodor.moneybhaskar.R;
import com.galvodor.moneybhaskar.model.NewsFeed;
import com.galvodor.moneybhaskar.utils.CommonMethods;
import com.galvodor.moneybhaskar.utils.Constants;
import com.galvodor.moneybhaskar.utils.MyTagHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FavouriteDetailsRecyclerViewAdapter extends RecyclerView.Adapter<FavouriteDetailsRecyclerViewAdapter.ViewHolder> {

    private String detailsText;
    private String detailsTextfull;
    private Context mContext;
    private List<NewsFeed> feedList;
    private String selectedCategory;
    private String appId;
    private View itemView;
    private String channel;

    public FavouriteDetailsRecyclerViewAdapter(Context context, ArrayList<NewsFeed> feedList, String selectedCategory, String appId, String channel
    ) {
        this.mContext = context;
        this.feedList = feedList;
        this.selectedCategory = selectedCategory;
        this.appId = appId;
        this.channel = channel;
    }


    @Override
    public FavouriteDetailsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, because the RecyclerView attaches
        // the view itself. The itemView field keeps only the most recently created view.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_favourite_item, parent, false);
        return new FavouriteDetailsRecyclerViewAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FavouriteDetailsRecyclerViewAdapter.ViewHolder holder, int position) {
        // Visibility and the line limit are reset on every bind, so a recycled holder shows the
        // whole story and the image whatever state it had before.
        holder.ivThumb.setVisibility(View.VISIBLE);
        holder.newsDetailTextView.setVisibility(View.VISIBLE);
        holder.newsDetailTextView.setMaxLines(Integer.MAX_VALUE);
        // Each replace pass turns "\n\n" into "\n" once, so runs of blank lines shrink step by
        // step but a run of five or more newlines still leaves doubles.
        detailsText = feedList.get(position).photoStory.replace("\n\n", "\n");

        // A story that is the literal text "null", in any letter case, is rendered as an empty
        // div, so the view is cleared instead of showing that word.
        if (!detailsText.equalsIgnoreCase("null")) {

            detailsText = detailsText.replace("\n\n", "\n");
            detailsTextfull = detailsText.replace("\n\n", "\n");
            // Opening div tags are dropped and closing ones become line breaks. For example,
            // "<div>a</div><div>b</div>" renders as a and b on separate lines.
            detailsText = detailsText.replace("<div>", "");
            detailsText = detailsText.replace("</div>", "<br />");
            setTextViewHTML(holder.newsDetailTextView, detailsText);
        } else {
            setTextViewHTML(holder.newsDetailTextView, "<div></div>");
        }
        // creatThumbBigURL derives the big-thumbnail address from the stored URL, and db_thumbbig
        // covers both loading and failure.
        Picasso.with(mContext)
                .load(CommonMethods.creatThumbBigURL(feedList.get(position).photoImageUrl))
                .placeholder(R.drawable.db_thumbbig)
                .error(R.drawable.db_thumbbig)
                .into(holder.ivThumb);

        // Either the Gujarati app id or channel "4371" selects the Gujarati typeface; every other
        // combination gets the default face.
        if (appId.equalsIgnoreCase(Constants.GUJRATI_APPID) || channel.equalsIgnoreCase("4371")) {
            CommonMethods.setTypeFaceStyleForGujrati(mContext, holder.newsDetailTextView);
        } else {
            CommonMethods.setTypeFaceStyle(mContext, holder.newsDetailTextView);
        }

        // Both values are read from the live activity on every bind, so a day/night or font-size
        // change affects holders bound after it. Night mode gives white text and day mode gives
        // #333333.
        boolean isDayNight = FavouriteDetailsActivity.getInstance().getISDayNightStatus();
        float textSize = FavouriteDetailsActivity.getInstance().getFontSizeStatus();
        if (!isDayNight) {
            holder.newsDetailTextView.setTextColor(Color.parseColor("#333333"));
            holder.newsDetailTextView.setTextSize(textSize);
        } else {
            holder.newsDetailTextView.setTextColor(Color.WHITE);
            holder.newsDetailTextView.setTextSize(textSize);
        }
    }

    @Override
    public int getItemCount() {
        return feedList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivThumb;
        private TextView newsDetailTextView;

        /**
         * Looks up the image and text views once per created holder, and sets the item view's tag
         * to the view itself.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivThumb = (ImageView) itemView.findViewById(R.id.news_detail_screen_news_imageVw);
            newsDetailTextView = (TextView) itemView.findViewById(R.id.news_detail_screen_news_detail_txtVw);
            itemView.setTag(itemView);
        }
    }


    /**
     * Html.fromHtml turns the markup into spans, with MyTagHandler receiving the tags it does not
     * handle itself. Every URLSpan is then swapped for a clickable span. LinkMovementMethod is
     * required for the TextView to pass taps to those spans.
     */
    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html
                .fromHtml(html, null, new MyTagHandler());
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // The clickable span copies the URL span's start, end and flags, so it covers exactly the
        // same text. The URL span is removed afterwards, so a tap triggers only the browser
        // activity.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                // Every backslash-quote pair is removed from the href before it is sent as the URL
                // extra.
                String tmpURL = span.getURL().replace("\\\"", "");
                final Intent internetIntent = new Intent(mContext, BrowserActivity.class);
                internetIntent.putExtra("URL", tmpURL);
                mContext.startActivity(internetIntent);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }
}
