// Stand-in for the audience-measurement SDK: every call is a no-op.
package com.comscore.analytics;

import android.content.Context;

public class comScore {

	public static void setAppContext(Context context) {
	}

	public static void enableAutoUpdate() {
	}

	public static void onEnterForeground() {
	}

	public static void onExitForeground() {
	}
}
