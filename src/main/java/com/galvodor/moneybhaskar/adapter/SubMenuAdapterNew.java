/*
 * Binds a list of MenuItems to the rows of a side submenu, picking each row's left icon by
 * position and its behaviour by the row's name text. getView inflates or recycles a row, resets
 * it, applies the highlight colour and icon, then attaches handlers matched by name: the feedback
 * and share rows call sendEmail and manageShareData, and the rate row and three app rows open Play
 * Store pages. The Notifications row shows an on/off icon whose clicks flip the NOTIFICATION
 * boolean in default shared preferences. setSelectionPosition stores one highlighted index and
 * redraws the list.
 */
package com.galvodor.moneybhaskar.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvodor.moneybhaskar.R;
import com.galvodor.moneybhaskar.model.MenuItems;

import java.util.ArrayList;

public class SubMenuAdapterNew extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<MenuItems> mMainSubMenuList = new ArrayList<MenuItems>();
	Context context;
	private boolean isEnable = false;
	private SharedPreferences prefs;
	private Editor editor;
	/**
	 * -1 matches no row, since positions start at 0, so nothing is highlighted until
	 * setSelectionPosition is called.
	 */
	int selectionPosition=-1;
	
	/**
	 * Icons are chosen by row index, not by name. The 16 entries cover positions 0 to 15, and the
	 * order must follow the order of the menu list.
	 */
	private int[] iconIDArray = { 
			R.drawable.top_news
			, R.drawable.stock_tips_trends
			, R.drawable.stock_and_commodity
			, R.drawable.stock_and_commodity
			, R.drawable.newsroom
			, R.drawable.market
			, R.drawable.business
			, R.drawable.newsroom 
			, R.drawable.states
			, R.drawable.experts
			, R.drawable.personal_finance
			, R.drawable.business_help
			, R.drawable.theme
			, R.drawable.stock_and_commodity 
			, R.drawable.do_you_know
			, R.drawable.settings
			};
	
	public SubMenuAdapterNew(Context c, LayoutInflater inflater,
			ArrayList<MenuItems> mainSubMenuList) {
		this.inflater = inflater;
		this.context = c;
		mMainSubMenuList = mainSubMenuList;
		// The notification state is read here; getView and the toggle below re-read the stored
		// value rather than this cached one.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		editor = prefs.edit();
		if (prefs != null) {
			isEnable = prefs.getBoolean("NOTIFICATION", false);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is first reset to enabled, with no click listener, before the names below
		// set its own.
		View vw = convertView;

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			vw = inflater.inflate(R.layout.sub_menu_row_item, null);
			holder.itemNameTextView = (TextView) vw
					.findViewById(R.id.slide_menu_row_text__menu_detail);
			holder.typeIconImageView = (ImageView) vw
					.findViewById(R.id.slide_menu_row_image_left_icon);
			holder.notificationIcon = (ImageView) vw
					.findViewById(R.id.slide_submenu_setting_notification_row_image_right_onoff_icon);
			vw.setTag(holder);

		} else {
			holder = (ViewHolder) vw.getTag();
		}
		vw.setEnabled(true);
		vw.setOnClickListener(null);
		vw.setClickable(false);
		
		// Only the row at selectionPosition is drawn green. Every other row is set back to black,
		// so a recycled view never keeps an old highlight.
		if(position==selectionPosition){
			holder.itemNameTextView.setTextColor(Color.parseColor("#528A01"));
		} else{
			holder.itemNameTextView.setTextColor(Color.parseColor("#000000"));
		}

		// This guards the array bounds. For example, position 16 against 16 entries skips the
		// call, and the row keeps the icon its recycled view or the layout already had.
		if (iconIDArray.length>position) {
			holder.typeIconImageView.setImageResource(iconIDArray[position]);
		}
		holder.itemNameTextView.setText(mMainSubMenuList.get(position).MenuName);
		
		// Rows are matched by their exact name text, ignoring case. If a menu name is renamed in
		// the list, its behaviour here is silently lost.
		if(mMainSubMenuList.get(position).MenuName.equalsIgnoreCase("Notifications")){
			holder.notificationIcon.setVisibility(View.VISIBLE);
			if (prefs.getBoolean("NOTIFICATION", false)) {
				holder.notificationIcon.setImageResource(R.drawable.on_btn);
			}else{
				holder.notificationIcon.setImageResource(R.drawable.off_btn);
			}
			// Disabling the row leaves the icon's own listener as the only way to flip the
			// setting.
			vw.setEnabled(false);
			vw.setOnClickListener(null);
		}else{
			holder.notificationIcon.setVisibility(View.GONE);
		}
		
		if (mMainSubMenuList.get(position).MenuName.equalsIgnoreCase("version info: 1.0")) 
		{
			vw.setEnabled(false);
			vw.setOnClickListener(null);
		}
		
		if (mMainSubMenuList.get(position).MenuName.equalsIgnoreCase("Feedback")) 
		{
			vw.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					sendEmail(null);
				}
			});
		}
		
		if (mMainSubMenuList.get(position).MenuName.equalsIgnoreCase("Share the App")){
			vw.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					manageShareData();
				}
			});
		}
		 
		if (mMainSubMenuList.get(position).MenuName.equalsIgnoreCase("Rate the App")) {
			vw.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent browserIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
					context.startActivity(browserIntent);
				}
			});
		}
		
		if (mMainSubMenuList.get(position).MenuName.equalsIgnoreCase("Privacy policy")) {
			
		}
		
		if (mMainSubMenuList.get(position).MenuName.equalsIgnoreCase("Favorite")) {
			
		}
		
		// The listener is set on every row, even where the icon is GONE. It re-reads the stored
		// flag on each click. For example, if the stored value is true, the icon becomes off_btn
		// and false is written.
		holder.notificationIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) 
			{
				if (prefs != null) 
				{
					isEnable = prefs.getBoolean("NOTIFICATION", false);
				}
				if (isEnable == true) 
				{
					holder.notificationIcon.setImageResource(R.drawable.off_btn);
					editor.putBoolean("NOTIFICATION", false);
					// commit writes synchronously, so the next getView that reads the preference
					// sees the new value.
					editor.commit();
				}
				else 
				{
					holder.notificationIcon.setImageResource(R.drawable.on_btn);
					editor.putBoolean("NOTIFICATION", true);
					editor.commit();
				}
			}
		});
		
		// For these three names, a fixed app icon replaces the position-based one chosen above.
		// The row then opens that app's Play Store page.
		if (mMainSubMenuList.get(position).MenuName.equalsIgnoreCase("Dainik Bhaskar")) 
		{
			holder.typeIconImageView.setVisibility(View.VISIBLE);
			holder.typeIconImageView.setImageResource(R.drawable.appicon_dainik_bhaskar);
			vw.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent browserIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.ak.ta.dainikbhaskar.activity"));
					context.startActivity(browserIntent);
				}
			});
		}
		
		else if (mMainSubMenuList.get(position).MenuName.equalsIgnoreCase("Daily Bhaskar")) 
		{
			holder.typeIconImageView.setVisibility(View.VISIBLE);
			holder.typeIconImageView.setImageResource(R.drawable.appicon_daily_bhaskar);
			vw.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					Intent browserIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.ta.ak.dailybhaskar.activity"));
					context.startActivity(browserIntent);
					
				}
			});
		}
		
		else if (mMainSubMenuList.get(position).MenuName.equalsIgnoreCase("Divya Bhaskar")) 
		{
			holder.typeIconImageView.setVisibility(View.VISIBLE);
			holder.typeIconImageView.setImageResource(R.drawable.appicon_divya_bhaskar);
			vw.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
		
					Intent browserIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.ak.ta.divya.bhaskar.activity"));
					context.startActivity(browserIntent);
					
				}
			});
		}
		

		return vw;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows.
		return (mMainSubMenuList == null) ? 0 : mMainSubMenuList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Items are not exposed through the adapter; callers read the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Holds the row's child views so that findViewById runs only once per inflated view.
	 */
	public class ViewHolder {
		TextView itemNameTextView;
		ImageView typeIconImageView;
		ImageView notificationIcon; 
		ImageView arrowImageView;
	}
	
	/**
	 * The rfc822 type steers the chooser towards mail apps. Any exception thrown while starting
	 * the chooser is printed and swallowed, so the tap simply does nothing.
	 */
	public void sendEmail (final Intent data){
		try{
			final String subject = "Money Bhaskar";
			final String mailto ="appfeedback@mail.example";
			final Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("message/rfc822");
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]	{ mailto });
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "");
			
			context.startActivity(Intent.createChooser(sendIntent, "Send email"));
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void manageShareData(){
		// The anchor carries the Play Store link; Html.fromHtml below turns the body into styled
		// text so the link is kept as a span.
		String downloadLinkText = "<a href=https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en>Money Bhaskar</a>";
		final String body = "Hi, I am using "+downloadLinkText+" Android app.\nWhy don't you check it out on your Android phone?\n";
		
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Money Bhaskar");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));
		context.startActivity(Intent.createChooser(intent, "Share"));
	}
	
	/**
	 * notifyDataSetChanged makes the list call getView again for visible rows, which moves the
	 * green colour from the old row to the new one.
	 */
	public void setSelectionPosition(int position){
		selectionPosition= position;
		notifyDataSetChanged();
	}
	
	public int getSelectionPosition(){
		return selectionPosition;
	}

}
