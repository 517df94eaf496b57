/*
 * Adds no behaviour to ImageView; each constructor only forwards to it.
 */
package com.galvodor.moneybhaskar.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plain ImageView used for recommendation thumbnails.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    /**
     * The AttributeSet form lets layout XML inflate it.
     */
    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
