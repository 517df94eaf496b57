// Stand-in for the app-indexing API: the API token for GoogleApiClient, and start/end that only log the action.
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {

	public static final Api API = new Api("AppIndex.API");

	public static class AppIndexApi {

		public static void start(GoogleApiClient client, Action action) {
			Log.i("AppIndex", "start " + action);
		}

		public static void end(GoogleApiClient client, Action action) {
			Log.i("AppIndex", "end " + action);
		}
	}
}
