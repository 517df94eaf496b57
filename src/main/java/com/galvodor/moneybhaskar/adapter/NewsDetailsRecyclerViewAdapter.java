/*
 * Binds each NewsFeed item's detail text and large thumbnail into RecyclerView rows, with an
 * optional read-more mode. The mode is on when AppcontrolFeed.readmore is "1" at construction.
 * Until the read-more control is tapped, only the first item's content is visible and the other
 * rows are collapsed. onBindViewHolder cleans each story's markup and passes it to
 * setTextViewHTML, which turns its links into spans that open BrowserActivity. Colours and font
 * size are read on every bind from the NewsDetailPageFragmentActivity instance, so that activity
 * must exist while rows are bound.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvodor.moneybhaskar.BrowserActivity;
import com.galvodor.moneybhaskar.NewsDetailPageFragmentActivity;
import com.galvodor.moneybhaskar.R;
import com.galvodor.moneybhaskar.model.AppcontrolFeed;
import com.galvodor.moneybhaskar.model.NewsFeed;
import com.galvodor.moneybhaskar.utils.CommonMethods;
import com.galvodor.moneybhaskar.utils.Constants;
import com.galvodor.moneybhaskar.utils.MyTagHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailsRecyclerViewAdapter extends RecyclerView.Adapter<NewsDetailsRecyclerViewAdapter.ViewHolder> {
    private Context mContext;
    private List<NewsFeed> feedList;
    private String detailsText;
    /**
     * readmore is copied from AppcontrolFeed.readmore when the adapter is created, so reassigning
     * that static value later does not affect this instance.
     */
    private String detailsTextfull, readmore = AppcontrolFeed.readmore, appId;
    /**
     * Only the read-more tap sets this, and nothing in this class sets it back; once true, every
     * row shows its own item in full.
     */
    private boolean isReadMoreClicked = false;
    private String selectedCategory, channel;
    /**
     * Holds the most recently inflated row; each call to onCreateViewHolder overwrites it.
     */
    private View itemView;

    public NewsDetailsRecyclerViewAdapter(Context context, ArrayList<NewsFeed> newsFeeds, String selectedCategory, String appId, String channel) {
        this.mContext = context;
        this.feedList = newsFeeds;
        this.selectedCategory = selectedCategory;
        this.appId = appId;
        this.channel = channel;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_news_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // With read-more enabled, only the first item is shown until "read more" is tapped
        if (readmore.equalsIgnoreCase("1")) {
            // Collapsed state: every row binds item 0's story and image, whatever its position.
            // Rows past 0 are then hidden, so the list shows a single item plus the read-more
            // control.
            if (!isReadMoreClicked) {

                // Successive replace passes shrink runs of newlines, because each pass only merges
                // non-overlapping pairs: "a\n\n\n\nb" becomes "a\n\nb" here and "a\nb" on the next
                // line. The literal text "null", in any case, marks a missing story.
                detailsText = feedList.get(0).photoStory.replace("\n\n", "\n");
                if (!detailsText.equalsIgnoreCase("null")) {
                    detailsText = detailsText.replace("\n\n", "\n");
                    detailsTextfull = detailsText.replace("\n\n", "\n");
                    // Opening div tags are dropped and each closing tag becomes a line break,
                    // which keeps the block breaks: "<div>A</div><div>B</div>" renders as "A<br
                    // />B<br />".
                    detailsText = detailsText.replace("<div>", "");
                    detailsText = detailsText.replace("</div>", "<br />");
                    setTextViewHTML(holder.newsDetailTextView, detailsText);
                } else {
                    // A missing story still goes through setTextViewHTML with an empty div, which
                    // replaces any text left from an earlier bind of this holder.
                    setTextViewHTML(holder.newsDetailTextView, "<div></div>");
                }
                Picasso.with(mContext).load(CommonMethods.creatThumbBigURL(feedList.get(0).photoImageUrl))
                        .placeholder(R.drawable.db_thumbbig).error(R.drawable.db_thumbbig).into(holder.ivThumb);
                holder.readmore.setVisibility(View.VISIBLE);
                if (position > 0) {
                    holder.ivThumb.setVisibility(View.GONE);
                    holder.newsDetailTextView.setVisibility(View.GONE);
                    holder.readmore.setVisibility(View.GONE);
                }
            } else {
                // Expanded state: the control is hidden, the line limit is lifted, and each row
                // binds its own feed item.
                holder.readmore.setVisibility(View.GONE);
                holder.newsDetailTextView.setMaxLines(Integer.MAX_VALUE);

                detailsText = feedList.get(position).photoStory.replace("\n\n", "\n");
                if (!detailsText.equalsIgnoreCase("null")) {
                    detailsText = detailsText.replace("\n\n", "\n");
                    detailsTextfull = detailsText.replace("\n\n", "\n");
                    detailsText = detailsText.replace("<div>", "");
                    detailsText = detailsText.replace("</div>", "<br />");
                    setTextViewHTML(holder.newsDetailTextView, detailsText);
                } else {
                    setTextViewHTML(holder.newsDetailTextView, "<div></div>");
                }
                Picasso.with(mContext).load(CommonMethods.creatThumbBigURL(feedList.get(position).photoImageUrl))
                        .placeholder(R.drawable.db_thumbbig).error(R.drawable.db_thumbbig).into(holder.ivThumb);
            }
        } else {
            // Read-more is off, so the views are made visible and unlimited in lines whatever
            // state this recycled holder held before.
            holder.ivThumb.setVisibility(View.VISIBLE);
            holder.newsDetailTextView.setVisibility(View.VISIBLE);
            holder.newsDetailTextView.setMaxLines(Integer.MAX_VALUE);
            detailsText = feedList.get(position).photoStory.replace("\n\n", "\n");
            if (!detailsText.equalsIgnoreCase("null")) {
                detailsText = detailsText.replace("\n\n", "\n");
                detailsTextfull = detailsText.replace("\n\n", "\n");
                detailsText = detailsText.replace("<div>", "");
                detailsText = detailsText.replace("</div>", "<br />");
                setTextViewHTML(holder.newsDetailTextView, detailsText);
            } else {
                setTextViewHTML(holder.newsDetailTextView, "<div></div>");
            }
            Picasso.with(mContext).load(CommonMethods.creatThumbBigURL(feedList.get(position).photoImageUrl))
                    .placeholder(R.drawable.db_thumbbig).error(R.drawable.db_thumbbig).into(holder.ivThumb);
        }
        // The Gujarati typeface is used when the app id matches the Gujarati constant or the
        // channel equals "4371". Otherwise the default typeface applies and the read-more label
        // gets a fixed string; in the Gujarati case the label keeps its layout text.
        if (appId.equalsIgnoreCase(Constants.GUJRATI_APPID) || channel.equalsIgnoreCase("4371")) {
            CommonMethods.setTypeFaceStyleForGujrati(mContext, holder.newsDetailTextView);
        } else {
            CommonMethods.setTypeFaceStyle(mContext, holder.newsDetailTextView);
            holder.readmoreTxt.setText("\u0914\u0930 \u092a\u0922\u093c\u0947");
        }
        // Both values are read from the detail activity on every bind, so a theme or font change
        // there applies to rows when they are next bound.
        boolean isDayNight = NewsDetailPageFragmentActivity.getInstance().getISDayNightStatus();
        float textSize = NewsDetailPageFragmentActivity.getInstance().getFontSizeStatus();

        // Visibility is applied again after binding, so the collapsed and expanded rules hold in
        // both themes. Only the text colour differs: #333333 by day and white at night.
        if (!isDayNight) {
            if (readmore.equalsIgnoreCase("1")) {
                if (!isReadMoreClicked) {
                    if (position == 0) {
                        holder.ivThumb.setVisibility(View.VISIBLE);
                        holder.newsDetailTextView.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivThumb.setVisibility(View.GONE);
                        holder.newsDetailTextView.setVisibility(View.GONE);
                    }
                } else {
                    holder.ivThumb.setVisibility(View.VISIBLE);
                    holder.newsDetailTextView.setVisibility(View.VISIBLE);
                }
            } else {

                holder.ivThumb.setVisibility(View.VISIBLE);
                holder.newsDetailTextView.setVisibility(View.VISIBLE);
            }
            holder.newsDetailTextView.setTextColor(Color.parseColor("#333333"));
            holder.newsDetailTextView.setTextSize(textSize);
        } else {
            if (readmore.equalsIgnoreCase("1")) {
                if (!isReadMoreClicked) {
                    if (position == 0) {
                        holder.ivThumb.setVisibility(View.VISIBLE);
                        holder.newsDetailTextView.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivThumb.setVisibility(View.GONE);
                        holder.newsDetailTextView.setVisibility(View.GONE);
                    }
                } else {
                    holder.ivThumb.setVisibility(View.VISIBLE);
                    holder.newsDetailTextView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ivThumb.setVisibility(View.VISIBLE);
                holder.newsDetailTextView.setVisibility(View.VISIBLE);
            }
            holder.newsDetailTextView.setTextColor(Color.WHITE);
            holder.newsDetailTextView.setTextSize(textSize);
        }
        // A tap switches the whole adapter to expanded mode. notifyDataSetChanged then rebinds
        // every row, so previously hidden rows bind their own items; the direct view changes show
        // this holder expanded before the rebind happens.
        holder.readmore.setOnClickListener(new RelativeLayout.OnClickListener() {

            @Override
            public void onClick(View v) {
                isReadMoreClicked = true;

                holder.newsDetailTextView.setMaxLines(Integer.MAX_VALUE);
                holder.readmore.setVisibility(View.GONE);
                holder.ivThumb.setVisibility(View.VISIBLE);
                holder.newsDetailTextView.setVisibility(View.VISIBLE);
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the full list even while collapsed; rows past the first still exist but
        // have their views hidden.
        return feedList.size();
    }

    /**
     * A static class, so it holds no reference to the adapter; it looks up the row's image, its
     * text, the read-more container and that container's label.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView newsDetailTextView, readmoreTxt;
        private ImageView ivThumb;
        private RelativeLayout readmore;

        public ViewHolder(View convertView) {
            super(convertView);
            ivThumb = (ImageView) convertView.findViewById(R.id.news_detail_screen_news_imageVw);
            newsDetailTextView = (TextView) convertView.findViewById(R.id.news_detail_screen_news_detail_txtVw);
            readmore = (RelativeLayout) convertView.findViewById(R.id.read_more);
            readmoreTxt = (TextView) convertView.findViewById(R.id.txtread_more);
            // itemView here is the inherited RecyclerView.ViewHolder field, not the adapter's
            // field of the same name; the row is tagged with itself.
            itemView.setTag(itemView);
        }
    }

    /**
     * Html.fromHtml passes tags it does not handle itself to MyTagHandler. Copying the result into
     * a SpannableStringBuilder gives mutable text in which the URLSpans can be swapped.
     */
    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html, null, new MyTagHandler());
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // LinkMovementMethod routes taps on the text to its clickable spans; without it the
        // replaced links would not react.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same range and flags, so tapping the link
     * opens BrowserActivity with the URL in the "URL" extra.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // Range and flags are read before the original span is removed, because a removed span no
        // longer reports its position.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                String url = span.getURL();
                // Removes every backslash-quote pair from the href, for example \"abc\" becomes
                // abc.
                url = url.replace("\\\"", "");
                Intent internetIntent = new Intent(mContext, BrowserActivity.class);
                internetIntent.putExtra("URL", url);
                mContext.startActivity(internetIntent);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }
}
