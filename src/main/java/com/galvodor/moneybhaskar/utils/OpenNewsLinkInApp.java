/*
 * Turns a news URL into an in-app article view. openLink checks connectivity, then ArLinkTask
 * fetches a feed in the background that resolves the URL to channel and story IDs. onPostExecute
 * passes those IDs to openNewsDetailInApp, which starts NewsDetailPageFragmentActivity and
 * finishes the supplied activity. Without a network, an alert is shown instead.
 */
package com.galvodor.moneybhaskar.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.galvodor.moneybhaskar.NewsDetailPageFragmentActivity;
import com.galvodor.moneybhaskar.R;
import com.galvodor.moneybhaskar.services.PostData;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class OpenNewsLinkInApp {
	
	Context context;
	String url;
	String menuName;
	Activity activity;
	
	public OpenNewsLinkInApp(Context context,String url,String menuName,Activity activity)
	{
		this.context = context;
		this.url = url;
		this.menuName = menuName;
		this.activity = activity;
		
		
	}
	
	public void openLink() 
	{
		
		
		if (NetworkStatus.getInstance().isConnected(context)) 
			{
				// The URL is encoded as one parameter; the timestamp parameter makes each request
				// distinct so no cached reply is reused.
				String FeedUrl = Constants.BASE_URL + "appFeed/money/?feedType=UrlInfo&channel_slno=4371&url=" + URLEncoder.encode(url) + "&t="+ System.currentTimeMillis();
				
				Log.v("Link Url","Link url"+FeedUrl);
				// The request runs off the main thread; results are handled in onPostExecute.
				new ArLinkTask(context, FeedUrl).execute();
				
			}
		else
		{
			CommonMethods.alertDialog(context,
					R.string.no_networkAlert);
		}
		
	}
	
	public class ArLinkTask extends AsyncTask<Void, Void, String> {

		Context ctx;
		String url;
		
		ProgressDialog dialog;
		PostData postData;
		
		public ArLinkTask(Context context, String url) {
			ctx = context;
			this.url = url;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// Any failure yields an empty string, which onPostExecute then fails to parse.
			String response = "";
			
			try 
			{
				// Built with the outer class's context rather than this task's ctx.
				postData = new PostData(context);
				
				response = postData.getHttpConnection(url);
			   					
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				response = "";
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Log.v("Tag","Result="+result);
				// An empty or non-JSON reply, or one missing any of the three keys read below,
				// throws JSONException; it is printed and no article is opened.
				JSONObject object = new JSONObject(result);
				
				String channel_slno = object.getString("channel_slno");
				String storyid = object.getString("storyid");
				String cat_id = object.getString("cat_id");
						
				openNewsDetailInApp(channel_slno, storyid);
				
						
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onCancelled() {
		}
		
	}
	
	private void openNewsDetailInApp(String channel_no, String story_id) 
	{
		Intent detailNews = new Intent(context,NewsDetailPageFragmentActivity.class);
		String selectedCategory = menuName;
		// Category feed prefix ending in "&", for the detail screen to extend.
		String selectedURL = Constants.BASE_URL + "appFeed/money/?feedType=CategoryData&";
		
		Log.e("menu", selectedCategory);
		
		detailNews.putExtra("STORY_ID", story_id);
		detailNews.putExtra("CHANNEL_SLNO", channel_no);
		detailNews.putExtra("VERSION", "0");
		detailNews.putExtra("FAV_TAG", false);
		detailNews.putExtra("SELECTED_CAT", selectedCategory);
		detailNews.putExtra("SELECTED_URL", selectedURL);
		
		// Empty lists are passed for both feeds, so the detail screen receives only the single
		// resolved story.
		detailNews.putStringArrayListExtra("NEWS_FEED", new ArrayList<String>());
        detailNews.putStringArrayListExtra("VERSION_FEED", new ArrayList<String>());
        detailNews.putExtra("GA_ARTICLE", "App Link");
        detailNews.putExtra("FromLink", true);
		
		
		context.startActivity(detailNews);
		// Finishing after the launch removes the launching activity from the back stack, so
		// activity must not be null.
		activity.finish();
	}
	
	
	
}
