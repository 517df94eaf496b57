/*
 * Shows the navigation drawer's menu list from SplashActivity.menuArrayList and passes the chosen
 * index to the hosting activity through NavigationDrawerCallbacks. onAttach requires the host to
 * implement that interface, onDetach drops it, and onCreateView fills the list and clicks the
 * first entry once the view is up. Tapping the entry already selected clears the selection, and a
 * Settings entry opens SettingsActivity instead of notifying the host. An inner task reports a
 * channel to the device registration endpoint.
 */
package com.galvodor.moneybhaskar.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvodor.moneybhaskar.NavigationDrawerCallbacks;
import com.galvodor.moneybhaskar.R;
import com.galvodor.moneybhaskar.SettingsActivity;
import com.galvodor.moneybhaskar.SplashActivity;
import com.galvodor.moneybhaskar.adapter.MainMenuAdapterNew;
import com.galvodor.moneybhaskar.model.MenuItems;
import com.galvodor.moneybhaskar.services.PostData;
import com.galvodor.moneybhaskar.utils.Constants;

import java.util.ArrayList;

public class MenusFragmentNew extends Fragment {
    /**
     * Null while detached; the click handler checks it, so taps after onDetach do nothing.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private ListView mDrawerList;
    private ArrayList<MenuItems> menuList;

    private ArrayList<MenuItems> mainSubMenuList;
    private ArrayList<MenuItems> subSubMenuList;
    private MainMenuAdapterNew newAdapter;
    private EditText menuSearchBox;

    SharedPreferences myPrefs;
    SharedPreferences.Editor prefsEditor;

    private TextView lan_gujarati, lan_hindi;
    public String regid;
    /**
     * Replaced in onCreateView by the stored language, with the Hindi id as the default.
     */
    private String APPID = Constants.HINDI_APPID;

    private String MENU_LEVEL_1 = "";
    protected String MENU_LEVEL_2 = "";

    /*********
     * Here we ensure that the activity hosting navigation drawer implements NavigationDrawerCallbacks
     *******/

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * ********
     * The onCreateView gets inflated using the inflater in this function
     * <p/>
     * It sets up the listview so that it can populate the whole list
     * <p/>
     * <p/>
     * ****************
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.navigation_drawer_menus_layout, container, false);

        myPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = myPrefs.edit();
        APPID = myPrefs.getString("LANGUAGE_APPID", Constants.HINDI_APPID);
        // regid is the stored registration id, empty when none is saved; the language task puts it
        // in its URL.
        regid = myPrefs.getString("STORED_REG_ID", "");
        mainSubMenuList = new ArrayList<>();

        subSubMenuList = new ArrayList<>();
        mDrawerList = (ListView) rootView.findViewById(R.id.left_drawer);
        menuSearchBox = (EditText) rootView.findViewById(R.id.menu_search_box);
        // To Prevent keyword popup open on menu show
        menuSearchBox.setFocusable(false);
        // The adapter reads the static menu list that SplashActivity fills, so the index in each
        // click is an index into that list.
        newAdapter = new MainMenuAdapterNew(getActivity(), inflater, SplashActivity.menuArrayList);
        mDrawerList.setAdapter(newAdapter);
        // click on first item at the time first time application open
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main thread's queue, so it runs after onCreateView returns, when
                // the click listener below is already set; it clicks index 0.
                mDrawerList.performItemClick(mDrawerList.getChildAt(0), 0, mDrawerList.getAdapter().getItemId(0));
            }
        });

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The adapter tracks the selection, and -1 means none.
                    int lastSelectedPosition = newAdapter.getSelectionPosition();

                    if (lastSelectedPosition == i) {
                        view.setSelected(false);
                        newAdapter.setSelectionPosition(-1);

                    } else {
                        // The new position is stored even when the entry opens Settings.
                        newAdapter.setSelectionPosition(i);
                        if (mCallbacks != null) {

                            // The slug is matched in either spelling, ignoring case.
                            if (SplashActivity.menuArrayList.get(i).nameSlug.equalsIgnoreCase("Settings") || SplashActivity.menuArrayList.get(i).nameSlug.equalsIgnoreCase("Setting")) {
                                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                                getActivity().startActivity(intent);
                            } else {
                                mCallbacks.onNavigationDrawerItemSelected(true, i);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    public class NotifyLanguageChangeAsynctask extends AsyncTask<Void, Void, Void> {
        private PostData postData;
        private String channel;

        public NotifyLanguageChangeAsynctask(String channel) {
            this.channel = channel;

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A fixed number string fills the mobile-number path segment.
            String mobileNumber = "910000000000";

            // The path carries the registration id, the platform, the stored coordinates, that
            // number and the city, with the channel as a query parameter.
            String url = Constants.DEVICE_REGISTRATION_URL + regid + "/Android/" + Constants.latitude + "/" + Constants.longitude + "/" + mobileNumber + "/" + Constants.cityName + "/" + "?channel_slno=" + channel;
            postData = new PostData(getActivity());

            // Runs on the background thread; the response is only logged.
            String response = postData.getHttpConnection(url);

            Log.e("Response", response);

            return null;
        }


    }

    /**
     * Only makes the view visible; no animation is applied.
     */
    private void fadeIn(View view) {

        view.setVisibility(View.VISIBLE);
    }

}
