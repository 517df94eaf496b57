package com.galvodor.moneybhaskar;

/**
 * Implemented by the activity that hosts the navigation drawer; the drawer fragment reports picks
 * through it.
 */
public interface NavigationDrawerCallbacks {

    /**
     * Each overload is a separate abstract method, so implementers must provide all four.
     */
    void onNavigationDrawerItemSelected(int position);

    /**
     * @param position index into SplashActivity.menuArrayList
     */
    void onNavigationDrawerItemSelected(Boolean toggle, int position);

    void onNavigationDrawerItemSelected(Boolean toggle);

    void onNavigationDrawerItemSelected(String searchString, Boolean toggle);
}
