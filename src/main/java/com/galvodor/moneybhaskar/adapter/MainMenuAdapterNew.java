/*
 * Builds the rows of the main slide menu from a list of MainMenuFeeds, pairing each position with
 * a fixed icon from a drawable table and showing one selected row in green. setSelectionPosition
 * stores the index and calls notifyDataSetChanged, so all visible rows rebind and the old
 * highlight is cleared. Rows are recycled through a ViewHolder kept in the view's tag. The entry
 * named "Stock & commodity Live" gets its last word painted red.
 */
package com.galvodor.moneybhaskar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvodor.moneybhaskar.R;
import com.galvodor.moneybhaskar.model.MainMenuFeeds;

import java.util.ArrayList;

public class MainMenuAdapterNew extends BaseAdapter {

    /**
     * The initial empty list is replaced by the constructor argument. getCount reports zero rows
     * if that argument was null.
     */
    private ArrayList<MainMenuFeeds> mMainMenuItemListArray = new ArrayList<MainMenuFeeds>();
    private LayoutInflater inflater;
    Context context;
    /**
     * -1 matches no position, so no row is highlighted until setSelectionPosition is called.
     */
    int selectionPosition = -1;

    public MainMenuAdapterNew(Context context, LayoutInflater inflater, ArrayList<MainMenuFeeds> mainMenuItemListArray
    ) {
        this.inflater = inflater;
        this.context = context;
        this.mMainMenuItemListArray = mainMenuItemListArray;

    }

    public void setSelectionPosition(int position) {
        this.selectionPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectionPosition() {
        return this.selectionPosition;
    }


    /**
     * Icons are matched to rows by position only, so the menu list's order must follow this table.
     * Its 18 entries cover positions 0 to 17.
     */
    private int[] iconIDArray = {
            R.drawable.top_news,
            R.drawable.stock_tips_trends,
            R.drawable.stock_updates,
            R.drawable.commodity_updates,
            R.drawable.newsroom,
            R.drawable.market,
            R.drawable.business,
            R.drawable.newsroom,
            R.drawable.states,
            R.drawable.experts,
            R.drawable.personal_finance,
            R.drawable.business_help,
            R.drawable.theme,
            R.drawable.calculator,
            R.drawable.do_you_know,
            R.drawable.stock_and_commodity,
            R.drawable.settings,
            R.drawable.more_app

    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vw = convertView;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            vw = inflater.inflate(R.layout.main_menu_row_item, null);
            viewHolder.itemNameTextView = (TextView) vw.findViewById(R.id.slide_menu_row_text__menu_detail);
            viewHolder.typeIconImageView = (ImageView) vw.findViewById(R.id.slide_menu_row_image_left_icon);
            vw.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vw.getTag();
        }

        // The colour is set on both branches because a recycled row may still carry the highlight
        // from another position.
        if (position == selectionPosition) {
            viewHolder.itemNameTextView.setTextColor(Color.parseColor("#528A01"));
        } else {
            viewHolder.itemNameTextView.setTextColor(Color.parseColor("#000000"));
        }

        // The length check keeps positions past the table from indexing out of bounds; such rows
        // get no setImageResource call.
        if (iconIDArray.length > position) {
            viewHolder.typeIconImageView.setImageResource(iconIDArray[position]);
        }
        // The match ignores case, but the name must still equal this text, so its length is always
        // 22. "Stock & commodity" fills indices 0 to 16, so a span from 17 to the end covers the
        // space and "Live".
        if (mMainMenuItemListArray.get(position).menuName.equalsIgnoreCase("Stock & commodity Live")) {
            String textStr = mMainMenuItemListArray.get(position).menuName;
            SpannableString textSpan = new SpannableString(textStr);
            // colour the trailing " Live" part
            textSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#dc0809")), 17, (textStr.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            viewHolder.itemNameTextView.setText(textSpan, TextView.BufferType.SPANNABLE);
        } else {
            viewHolder.itemNameTextView.setText(mMainMenuItemListArray.get(position).menuName);
        }

        return (vw);
    }

    @Override
    public int getCount() {
        return mMainMenuItemListArray == null ? 0 : mMainMenuItemListArray
                .size();
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    public class ViewHolder {
        TextView itemNameTextView;
        ImageView typeIconImageView;
        ImageView arrowImageView;
    }

}
