// Stand-in for the analytics SDK logger: takes a log level and ignores it.
package com.google.android.gms.analytics;

public class Logger {

	public void setLogLevel(int level) {
	}
}
