/*
 * Horizontal scroll view that passes each onScrollChanged call on to one optional
 * DBScrollViewListener. The platform handling runs first, then the same four values go to the most
 * recently registered listener, new origin before old.
 */
package com.galvodor.moneybhaskar.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class DBHorizontalScrollView extends HorizontalScrollView {
    DBScrollViewListener mMyScrollViewListener;

    public DBHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A later call replaces the earlier listener; passing null stops forwarding.
     */
    public void setDBScrollViewListener(DBScrollViewListener scrollViewListener) {
        mMyScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int current_horizontal_scroll_origin, int current_vertical_scroll_origin,
                                   int old_horizontal_scroll_origin, int old_vertical_scroll_origin) {
        super.onScrollChanged(current_horizontal_scroll_origin, current_vertical_scroll_origin, old_horizontal_scroll_origin, old_vertical_scroll_origin);
        // With no listener set, scroll changes are only handled by the superclass.
        if (mMyScrollViewListener != null) {
            mMyScrollViewListener.onScrollChanged(current_horizontal_scroll_origin, current_vertical_scroll_origin, old_horizontal_scroll_origin, old_vertical_scroll_origin);
        }
    }
}
