package com.galvodor.moneybhaskar.views;

/**
 * Round profile picture. UserProfileActivity only declares a field of this type.
 */
public class RoundImage {
}
