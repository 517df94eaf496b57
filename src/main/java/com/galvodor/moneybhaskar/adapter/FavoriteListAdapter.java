/*
 * Backs a list of saved news items, each row showing the item's photoTitle as a headline and a
 * thumbnail loaded by Picasso, with the time view hidden. getView recycles rows through a
 * ViewHolder kept in the view's tag. It reads the language app id from the default shared
 * preferences on every call to choose the headline typeface, then lets the item's own channel
 * force the Gujarati typeface. The preferences object is opened once, in the constructor.
 */
package com.galvodor.moneybhaskar.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvodor.moneybhaskar.R;
import com.galvodor.moneybhaskar.model.NewsFeed;
import com.galvodor.moneybhaskar.utils.CommonMethods;
import com.galvodor.moneybhaskar.utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FavoriteListAdapter extends BaseAdapter {
	private int mLastPosition = 0;
	private List<NewsFeed> listNews;
	private LayoutInflater inflater;
	private Context context;
	private String appId;
	private final SharedPreferences.Editor prefsEditor;
	private final SharedPreferences myPrefs;


	public FavoriteListAdapter(List<NewsFeed> newsArrayList, Context context) {
		this.listNews = newsArrayList;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Default shared preferences are fetched once here. getView re-reads LANGUAGE_APPID on
		// every bind, so a language change applies to rows bound after it.
		myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefsEditor = myPrefs.edit();

	}


	@Override
	public int getCount() {
		return listNews.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// A new row is inflated only when none is offered for reuse; otherwise the cached
		// ViewHolder comes back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_money_bhashkar_news_row, null);
			viewHolder = new ViewHolder();
			viewHolder.itemNameTextView = (TextView) convertView.findViewById(R.id.activity_dainik_bhashkar_row_text_headline_detail);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.activity_dainik_bhashkar_row_text_headline_time);
			viewHolder.newsLogoImageView = (ImageView) convertView.findViewById(R.id.activity_dainik_bhashkar_row_image_left_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		// Falls back to the Hindi app id when no language is stored. Only a case-insensitive match
		// with the Gujarati id selects the Gujarati face.
		appId = myPrefs.getString("LANGUAGE_APPID", Constants.HINDI_APPID);
		if (appId.equalsIgnoreCase(Constants.GUJRATI_APPID)) {
			CommonMethods.setTypeFaceStyleForGujrati(context, viewHolder.itemNameTextView);
		} else {
			CommonMethods.setTypeFaceStyle(context, viewHolder.itemNameTextView);
		}

		viewHolder.itemNameTextView.setText(listNews.get(pos).photoTitle);
		// Runs after the language choice, so an item whose photoChannel is "4371" gets the
		// Gujarati typeface even when the stored language is another.
		if (listNews.get(pos).photoChannel.equalsIgnoreCase("4371")) {
			CommonMethods.setTypeFaceStyleForGujrati(context, viewHolder.itemNameTextView);
		}

		// Hidden on every bind, so a recycled row never shows a time.
		viewHolder.timeTextView.setVisibility(View.GONE);

		// db_thumb is shown while the image loads and stays in place if the load fails.
		Picasso.with(context)
				.load(listNews.get(pos).photoImageUrl).placeholder(R.drawable.db_thumb)
				.error(R.drawable.db_thumb).into(viewHolder.newsLogoImageView);


		return (convertView);
	}


	public class ViewHolder {
		TextView itemNameTextView;
		TextView timeTextView;
		ImageView newsLogoImageView;
		public String id;
	}


}
