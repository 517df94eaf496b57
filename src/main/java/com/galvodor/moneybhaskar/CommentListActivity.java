/*
 * Reads a story id and channel from the launching intent, fetches that story's comments in the
 * background and shows them in a list. GetCommentsAsyncTask does the GET and hands the text to
 * commentFeedParser, which appends CommentFeed objects to commentFeedArrayList. It then either
 * attaches an adapter over that list or reveals the empty-state text.
 */
package com.galvodor.moneybhaskar;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvodor.moneybhaskar.adapter.CommentListAdapter;
import com.galvodor.moneybhaskar.model.CommentFeed;
import com.galvodor.moneybhaskar.services.PostData;
import com.galvodor.moneybhaskar.utils.Constants;
import com.galvodor.moneybhaskar.utils.NetworkStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the comments of one story (extras STORY_ID and CHANNEL from the detail screens).
 */
public class CommentListActivity extends AppCompatActivity {
    private ListView commentListView;
    private TextView emptyText;
    private ProgressBar progressBar;
    /**
     * Filled only by commentFeedParser and read once in onPostExecute; it starts empty, so a
     * failed fetch leaves it empty.
     */
    private ArrayList<CommentFeed> commentFeedArrayList = new ArrayList<>();
    private String storyId;
    private String channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_comment_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#528A01")));
        actionBar.setTitle(R.string.comments_title);

        storyId = getIntent().getStringExtra("STORY_ID");
        channel = getIntent().getStringExtra("CHANNEL");

        commentListView = (ListView) findViewById(R.id.comment_listview);
        emptyText = (TextView) findViewById(R.id.comment_empty_text);
        progressBar = (ProgressBar) findViewById(R.id.comment_progressbar);

        // Started from onCreate, so the feed is fetched once per creation of the activity.
        new GetCommentsAsyncTask().execute();
    }

    /**
     * Fetches the comment feed off the UI thread and lists it; an empty list shows the
     * empty-state text.
     */
    private class GetCommentsAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            // When offline, no request is made and null is returned; the parser then adds nothing
            // and the empty-state text shows.
            if (NetworkStatus.getInstance().isConnected(CommentListActivity.this)) {
                // The two extras go into the query string as they are, e.g. story id 123 and
                // channel 1463 give ...&storyid=123&channel_slno=1463.
                String url = Constants.BASE_URL + "appFeed/money/?feedType=comments&storyid=" + storyId
                        + "&channel_slno=" + channel;
                Log.e("url:   =", url);
                // A failed GET gives an empty string, not null, which the parser also treats as no
                // comments.
                result = new PostData(CommentListActivity.this).getHttpConnection(url);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hidden first, in every case, so the spinner never stays once the task ends.
            progressBar.setVisibility(View.GONE);
            commentFeedParser(result);
            if (commentFeedArrayList.size() > 0) {
                commentListView.setAdapter(new CommentListAdapter(commentFeedArrayList, CommentListActivity.this));
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds one CommentFeed per entry of the "feed" array; blank or broken input adds nothing.
     */
    private void commentFeedParser(String result) {
        // Covers both the null of the offline path and the empty or whitespace-only body of a
        // failed request.
        if (result == null || result.trim().length() == 0) {
            return;
        }
        try {
            // getJSONArray throws when "feed" is missing or not an array; a failure part way
            // through the loop keeps the entries already added.
            JSONArray feedArray = new JSONObject(result).getJSONArray("feed");
            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject obj = feedArray.getJSONObject(i);
                CommentFeed commentFeed = new CommentFeed();
                // optString yields an empty string for a missing key, so an incomplete entry is
                // still added.
                commentFeed.commentId = obj.optString("id");
                commentFeed.commentStoryId = obj.optString("story_id");
                commentFeed.commentName = obj.optString("name");
                commentFeed.commentEmail = obj.optString("email");
                commentFeed.commentCity = obj.optString("city");
                commentFeed.comment = obj.optString("comment");
                commentFeed.commentCreated = obj.optString("created");
                commentFeedArrayList.add(commentFeed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
