/*
 * Callback that reports a click on a view together with its position.
 */
package com.galvodor.moneybhaskar.utils;

import android.view.View;

public interface ItemClickListener {

    public void onClick(View view, int position);

}
