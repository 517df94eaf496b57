package com.galvodor.moneybhaskar.fragments;

import android.support.v4.app.Fragment;

/**
 * A story page of the detail screen. The detail activity only keeps a list of these.
 */
public class MBNewsDetailFragment extends Fragment {
}
