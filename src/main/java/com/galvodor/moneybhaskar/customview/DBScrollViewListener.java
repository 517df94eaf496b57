/*
 * Callback that receives a view's new and previous scroll origins.
 */
package com.galvodor.moneybhaskar.customview;

public interface DBScrollViewListener {

	void onScrollChanged(int x, int y, int oldx, int oldy);
}
