/*
 * Feeds a list view with comment rows. getCount reports the size of the list given to the
 * constructor. getView inflates comment_list_item only when no row is offered for reuse, caches
 * its child views in a ViewHolder stored as the view's tag, then fills in the name, comment text
 * and creation time for the position.
 */
package com.galvodor.moneybhaskar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvodor.moneybhaskar.R;
import com.galvodor.moneybhaskar.model.CommentFeed;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {

	private ArrayList<CommentFeed> commentsFeedList;
	private LayoutInflater inflater;
	private Context context;

	public CommentListAdapter(ArrayList<CommentFeed> commentsFeedList,
							  Context context) {
		this.commentsFeedList = commentsFeedList;
		this.context = context;
		// The inflater is fetched once from the context's system service and reused for every
		// newly created row.
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public int getCount() {
		return commentsFeedList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null, and getItemId always returns 0; getView reads each row straight from the
		// list by position instead.
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}
	
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			
			// A null convertView means there is no row to recycle, so the layout is inflated and
			// its child lookups are done once. Later calls for a reused row get the same lookups
			// back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.comment_list_item, null);
				viewHolder = new ViewHolder();
	            viewHolder.commentNameTextView =(TextView) convertView.findViewById(R.id.comment_list_item_name_textview);
	            viewHolder.commentTextview =  (TextView) convertView.findViewById(R.id.comment_list_item_comment_textview);
	            viewHolder.commentTimeTextView =  (TextView) convertView.findViewById(R.id.comment_list_item_time_textview);
	            viewHolder.itemLogoImageView =  (ImageView) convertView.findViewById(R.id.comment_list_item_profile_image);
	            
	            convertView.setTag(viewHolder);
	            
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Each field is read with ArrayList.get(pos), so pos must lie between 0 and getCount()
			// - 1.
			viewHolder.commentNameTextView.setText(commentsFeedList.get(pos).commentName);
			viewHolder.commentTextview.setText(commentsFeedList.get(pos).comment);
			viewHolder.commentTimeTextView.setText(commentsFeedList.get(pos).commentCreated);
			
			
			
			
		return convertView;
	}
	
	/**
	 * Holds the looked-up child views so a recycled row can skip findViewById.
	 */
	public class ViewHolder {
		
		TextView commentNameTextView;
		TextView commentTextview;
        TextView commentTimeTextView;
        ImageView itemLogoImageView;
       
	}

}
