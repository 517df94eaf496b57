package com.galvodor.moneybhaskar.animation.listview;

/**
 * Scroll-speed listener of the news list. FirstFragment only declares a field of this type and
 * never sets or attaches it, so it has no members.
 */
public class SpeedScrollListener {
}
