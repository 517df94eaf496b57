/*
 * Lists the favourite stories saved in the local database and opens a tapped one in
 * FavouriteDetailsActivity. onCreate wires the back label and the click handler, then shows the
 * saved rows or an alert when there are none. onResume reloads the rows and replaces the adapter,
 * so a story removed in the detail screen is gone on return. The click handler reads favArrayList,
 * the field onResume reassigns, so a tapped position always indexes the list behind the adapter
 * currently shown.
 */
package com.galvodor.moneybhaskar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvodor.moneybhaskar.adapter.FavoriteListAdapter;
import com.galvodor.moneybhaskar.database.DatabaseManager;
import com.galvodor.moneybhaskar.model.NewsFeed;
import com.galvodor.moneybhaskar.utils.CommonMethods;

import java.util.ArrayList;

public class  FavoriteActivity extends AppCompatActivity {
    private ListView favoriteList;
    private TextView backButton;
    private boolean isDbAvailable;
    private DatabaseManager dbManager;
    private FavoriteListAdapter favAdapter;
    private ArrayList<NewsFeed> favArrayList;
    public static boolean isAddedToFav = false;
    public static ArrayList<NewsFeed> newsFavDetailFeedArrayList = null;
   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_favorite);
        favoriteList = (ListView)findViewById(R.id.favorite_list);
        backButton = (TextView)findViewById(R.id.news_detail_pager_screen_page_header_txtVw);
        
        dbManager =  new DatabaseManager(this);
        favArrayList = new ArrayList<NewsFeed>();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is set only when the database reports favourites; otherwise the list stays
        // empty and the user sees an alert.
        isDbAvailable = dbManager.hasFavoriteItems();
        if(isDbAvailable) {
            favArrayList = dbManager.getNewsDetailItems();
            favAdapter = new FavoriteListAdapter(favArrayList, FavoriteActivity.this);
            favoriteList.setAdapter(favAdapter);
        }else{
            CommonMethods.alertDialog(FavoriteActivity.this ,R.string.no_favorite_found);
        }
        favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Parallel lists of every favourite's photo id and saved JSON, where index i
                // matches list row i, sent as NEWS_FEED and NEWS_JSON_FEED.
                ArrayList<String> feedListForDetail = new ArrayList<String>();
                ArrayList<String> jsonfeedListForDetail = new ArrayList<String>();
                for (int i = 0; i < favArrayList.size(); i++) {
                    feedListForDetail.add(i, favArrayList.get(i).photoId);
                    jsonfeedListForDetail.add(i, favArrayList.get(i).newsDetailJsonFeed);
                }

                // FavouriteDetailsActivity reads STORY_ID, CHANNEL_SLNO and JSON_FEED to rebuild
                // the story from its saved JSON without a network fetch.
                Intent favDetailIntent = new Intent(FavoriteActivity.this, FavouriteDetailsActivity.class);
                favDetailIntent.putExtra("STORY_ID", favArrayList.get(position).photoId);
                favDetailIntent.putExtra("FAV_TAG", true);
                favDetailIntent.putExtra("CHANNEL_SLNO", favArrayList.get(position).photoChannel);


                favDetailIntent.putExtra("JSON_FEED", favArrayList.get(position).newsDetailJsonFeed);
                favDetailIntent.putExtra("SELECTED_CAT", "Favorites");
                favDetailIntent.putExtra("SELECTED_URL", favArrayList.get(position).photoImageUrl);
                favDetailIntent.putStringArrayListExtra("NEWS_FEED", feedListForDetail);
                favDetailIntent.putStringArrayListExtra("NEWS_JSON_FEED", jsonfeedListForDetail);
                favDetailIntent.putExtra("GA_ARTICLE", "Favorites");
               
                startActivity(favDetailIntent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return, so the list reflects additions and removals
        // made elsewhere.
        favArrayList = dbManager.getNewsDetailItems();
        favAdapter = new FavoriteListAdapter(favArrayList , FavoriteActivity.this);
        favoriteList.setAdapter(favAdapter);
    }
}
