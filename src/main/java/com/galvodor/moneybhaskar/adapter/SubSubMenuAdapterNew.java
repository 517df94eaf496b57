/*
 * Binds MenuItems to rows of a deeper submenu level, with the same position-indexed icons and
 * view-holder reuse as SubMenuAdapterNew but with no actions attached to the rows. The
 * Notifications row shows an on/off icon, and the isEnable field holds the only state. That field
 * is shared by every row, lives only as long as the adapter, and is never read from or written to
 * preferences.
 */
package com.galvodor.moneybhaskar.adapter;

import android.content.Context;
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

public class SubSubMenuAdapterNew extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<MenuItems> mMainSubMenuList = new ArrayList<MenuItems>();
	Context context;
	/**
	 * This is one flag for the whole adapter, not one per row, and it starts false on each new
	 * adapter.
	 */
	private boolean isEnable = false;
	
	/**
	 * This holds 16 icons for positions 0 to 15; later rows keep whatever icon their view already
	 * shows.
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
	
	public SubSubMenuAdapterNew(Context c, LayoutInflater inflater,
			ArrayList<MenuItems> mainSubMenuList) {
		this.inflater = inflater;
		this.context = c;
		mMainSubMenuList = mainSubMenuList;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vw = convertView;

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			vw = inflater.inflate(R.layout.sub_sub_menu_row_item, null);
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
		vw.setClickable(false);
		if (iconIDArray.length>position) {
			holder.typeIconImageView.setImageResource(iconIDArray[position]);
		}
		holder.itemNameTextView.setText(mMainSubMenuList.get(position).MenuName);
		
		// The name match ignores case; only a row named Notifications shows the right-hand icon.
		if(mMainSubMenuList.get(position).MenuName.equalsIgnoreCase("Notifications")){
			holder.notificationIcon.setVisibility(View.VISIBLE);
		}else{
			holder.notificationIcon.setVisibility(View.GONE);
		}
		
		// Only this row is disabled; a recycled view is enabled again above.
		if (mMainSubMenuList.get(position).MenuName.equalsIgnoreCase("version info: 1.0")) 
		{
			vw.setEnabled(false);
			vw.setOnClickListener(null);
		}
		
		
		// Each click flips isEnable and swaps the icon. The chosen icon depends on the flag's
		// value before the flip, and nothing is saved.
		holder.notificationIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isEnable){
					holder.notificationIcon.setImageResource(R.drawable.on_btn);
					isEnable = false;
				}else{
					holder.notificationIcon.setImageResource(R.drawable.off_btn);
					isEnable = true;
				}
			}
		});

		return vw;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, giving zero rows.
		return (mMainSubMenuList == null) ? 0 : mMainSubMenuList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Items are not exposed through the adapter; callers must read the list they supplied.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public class ViewHolder {
		TextView itemNameTextView;
		ImageView typeIconImageView;
		ImageView notificationIcon;
		ImageView arrowImageView;
	}

}
