/*
 * Lists recommended articles in an AdapterView, each row showing a title and an image loaded by
 * Picasso. getView reuses recycled rows through a ViewHolder stored as the row's tag, so each
 * inflated row has its views looked up once. The title colour follows a day/night flag fixed at
 * construction: white when set, black otherwise.
 */
package com.galvodor.moneybhaskar.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvodor.moneybhaskar.R;
import com.galvodor.moneybhaskar.customview.CustomImageView;
import com.galvodor.moneybhaskar.model.NewsFeed;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecommendArticleListAdapter extends BaseAdapter {

    private List<NewsFeed> listNews;
    private Context context;
    private String mCatId;
    private String mMenuCatId;
    private String mMenuName;
    private AssetManager mAssetManager;
    private List<String> mListStoryId;
    private String mServiceName;
    private String mURLName;
    private boolean isDayNight = false;

    private LayoutInflater inflater;

    /**
     * The day/night flag is fixed here, so a theme change only shows through a new adapter; the
     * inflater comes from the given context.
     */
    public RecommendArticleListAdapter(List<NewsFeed> listNews, Context context, boolean isDayNight) {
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
    public Object getItem(int i) {
        return null;

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View row = convertView;
        ViewHolder holder;
        // Only a fresh row is inflated and searched for its views; a recycled row supplies its
        // holder from the tag. Both paths then set the title, image and colour, so nothing from
        // the row's previous item remains.
        if (row == null) {
            holder = new ViewHolder();
            row = inflater.inflate(R.layout.recommended_article_item, null);
            holder.itemNameTextView = (TextView) row.findViewById(R.id.recom_title);

            holder.newsLogoImageView = (CustomImageView) row.findViewById(R.id.recom_image);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();

        }
        holder.itemNameTextView.setText(listNews.get(position).recomArticleTitle);

        // recomImage is loaded as given, without a URL helper; db_thumbbig shows while loading and
        // on error.
        Picasso.with(context).load(listNews.get(position).recomImage).placeholder(R.drawable.db_thumbbig).error(R.drawable.db_thumbbig).into(holder.newsLogoImageView);

        if (isDayNight) {
            holder.itemNameTextView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.itemNameTextView.setTextColor(context.getResources().getColor(R.color.black));

        }

        return row;
    }


    /**
     * Caches a row's image and title views so getView can skip findViewById on recycled rows.
     */
    public class ViewHolder {
        CustomImageView newsLogoImageView;
        TextView itemNameTextView;
        public String id;
    }


}
