package com.galvodor.moneybhaskar.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small popup under an anchor view listing its action items as tappable text. A tap reports the
 * item to the listener and closes the popup.
 */
public class QuickAction {

    private final Context mContext;
    private final PopupWindow mWindow;
    private final LinearLayout mTrack;
    /**
     * Position of the next item. Items are numbered from 0 in the order they are added.
     */
    private int mChildPos = 0;
    private OnActionItemClickListener mItemClickListener;

    /**
     * @param orientation 1 lists the items one under another, 0 side by side
     *                    (LinearLayout's VERTICAL and HORIZONTAL values)
     */
    public QuickAction(Context context, int orientation) {
        mContext = context;
        mTrack = new LinearLayout(context);
        // Any value other than VERTICAL gives a horizontal row, so 2 also lays items side by side.
        mTrack.setOrientation(orientation == LinearLayout.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        mTrack.setBackgroundColor(Color.WHITE);

        // Focusable, so the popup takes key events and Back closes it.
        mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the popup close it.
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mWindow.setOutsideTouchable(true);
    }

    public void addActionItem(final ActionItem action) {
        // Each item keeps its own position, so the third item added reports 2.
        final int pos = mChildPos++;
        TextView item = new TextView(mContext);
        item.setText(action.getTitle());
        item.setTextColor(Color.BLACK);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        item.setPadding(padding, padding, padding, padding);
        item.setClickable(true);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
                }
                // The popup closes on every tap, even with no listener set.
                mWindow.dismiss();
            }
        });
        mTrack.addView(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        // Replaces any earlier listener. With null, taps still close the popup.
        mItemClickListener = listener;
    }

    /**
     * Opens the popup just below the anchor's lower-left corner.
     */
    public void show(View anchor) {
        mWindow.showAsDropDown(anchor);
    }

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }
}
