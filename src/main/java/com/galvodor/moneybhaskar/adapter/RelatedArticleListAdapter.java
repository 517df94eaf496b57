/*
 * Supplies rows for a related-articles list through a BaseAdapter, using each NewsFeed entry's
 * related-article title and image. getView inflates a row only when there is no view to recycle,
 * keeps its subviews in a ViewHolder stored as the view's tag, and then sets the title, loads the
 * thumbnail with Picasso and applies dark or light colours. The colour scheme comes from
 * isDayNight, fixed at construction. getItem returns null and getItemId returns 0 for every
 * position, so getCount and getView carry all the row data.
 */
package com.galvodor.moneybhaskar.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvodor.moneybhaskar.R;
import com.galvodor.moneybhaskar.model.NewsFeed;
import com.galvodor.moneybhaskar.utils.CommonMethods;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RelatedArticleListAdapter extends BaseAdapter {
    private List<NewsFeed> listNews;
    private LayoutInflater inflater;
    private List<String> mListStoryId;
    private Context context;
    private String mURLName;
    private AssetManager mAssetManager;
    private String mCatId;
    private String mMenuCatId;
    private String mMenuName;
    private String mServiceName;
    /**
     * Chosen once in the constructor and applied to every row: true gives white text on black,
     * false gives black text on light backgrounds.
     */
    private boolean isDayNight = false;


    public RelatedArticleListAdapter(List<NewsFeed> listNews,
                                     Context context, boolean isDayNight) {
        this.listNews = listNews;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAssetManager = context.getAssets();
        mListStoryId = new ArrayList<String>();
        this.isDayNight = isDayNight;
    }

    @Override
    public int getCount() {
        return listNews.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View vw, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null view means nothing can be recycled, so the layout is inflated and its subviews
        // looked up once; a recycled view reuses the holder saved in its tag.
        if (vw == null) {
            viewHolder = new ViewHolder();

            vw = inflater.inflate(R.layout.activity_money_bhashkar_news_row,
                    null);

            viewHolder.itemNameTextView = (TextView) vw
                    .findViewById(R.id.activity_dainik_bhashkar_row_text_headline_detail);

            viewHolder.timeTextView = (TextView) vw
                    .findViewById(R.id.activity_dainik_bhashkar_row_text_headline_time);

            viewHolder.newsLogoImageView = (ImageView) vw
                    .findViewById(R.id.activity_dainik_bhashkar_row_image_left_icon);

            viewHolder.backgroundLayout = (RelativeLayout) vw
                    .findViewById(R.id.activity_mainlayout2);

            viewHolder.mainBackgroundLayout = (RelativeLayout) vw
                    .findViewById(R.id.activity_mainlayout);

            // Storing the holder as the tag lets later calls skip the findViewById lookups.
            vw.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) vw.getTag();
        }

        viewHolder.itemNameTextView
                .setText(listNews.get(position).relatedArticleTitle);

        // The thumbnail URL is derived from the related-article image by creatThumbURL; db_thumb
        // shows while loading and also when loading fails.
        Picasso.with(context).load(CommonMethods.creatThumbURL(listNews.get(position).relatedArticleImage))
                .placeholder(R.drawable.db_thumb).error(R.drawable.db_thumb)
                .into(viewHolder.newsLogoImageView);

        // Text and both background layers are set on every call, so each row matches the chosen
        // mode no matter which view it was built from.
        if(isDayNight){
            viewHolder.itemNameTextView.setTextColor(context.getResources()
                    .getColor(R.color.white));
            viewHolder.backgroundLayout.setBackgroundColor(context.getResources()
                    .getColor(R.color.black));
            viewHolder.mainBackgroundLayout.setBackgroundColor(context.getResources()
                    .getColor(R.color.black));
        }else{
            viewHolder.itemNameTextView.setTextColor(context.getResources()
                    .getColor(R.color.black));
            // The inner layout takes the white_bg_list drawable, while the outer layout gets the
            // light_grey2 colour.
            viewHolder.backgroundLayout.setBackgroundResource(R.drawable.white_bg_list);
            viewHolder.mainBackgroundLayout.setBackgroundColor(context.getResources()
                    .getColor(R.color.light_grey2));
        }

        return vw;
    }

    /**
     * Holds the subviews of one row so that recycled views need no further lookups.
     */
    public class ViewHolder {
        TextView itemNameTextView;
        TextView timeTextView;
        ImageView newsLogoImageView;
        RelativeLayout backgroundLayout;
        public String id;
        RelativeLayout mainBackgroundLayout;
    }
}
