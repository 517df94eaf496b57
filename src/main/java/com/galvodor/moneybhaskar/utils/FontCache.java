/*
 * Lazily loads three typefaces from the assets "fonts/" folder and a 6dp line spacing in pixels.
 * Each is kept in a static field so later calls reuse it. A failed font load returns null and
 * leaves the field null, so the next call tries again.
 */
package com.galvodor.moneybhaskar.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

public class FontCache 			

{
	private static Typeface tf;
	private static Typeface tfOrg;
	private static Typeface tfdetailOrg;
	  
	private static String BhaskarintroBoldfont = "SHRUTI.TTF";
	private static String BhaskarintrofontOrg = "lohitgujarati.ttf";
	private static String BhaskarintroDetailfontOrg = "ChanakyaUniN.ttf";
	
	/**
	 * Zero marks the spacing as not yet computed.
	 */
	private static float lineSpacing = 0 ;
	
	
	public static Typeface get(Context con) {
		
		if (tf == null) {
			try {
				tf = Typeface.createFromAsset(con.getAssets(), "fonts/" + BhaskarintroBoldfont);
			} catch (Exception e) {
				return null;
			}
		}
		return tf;
	}
	
	public static Typeface getOrg(Context con) {
		
		if (tfOrg == null) {
			try {
				tfOrg = Typeface.createFromAsset(con.getAssets(), "fonts/" + BhaskarintrofontOrg);
			} catch (Exception e) {
				return null;
			}
		}
		return tfOrg;
	}
	
	public static Typeface getOrgDetail(Context con) {
		
		if (tfdetailOrg == null) {
			try {
				tfdetailOrg = Typeface.createFromAsset(con.getAssets(), "fonts/" + BhaskarintroDetailfontOrg);
			} catch (Exception e) {
				return null;
			}
		}
		return tfdetailOrg;
	}
	
	
	 /**
	  * The first context's display density fixes the value for the process, for example 6dp at
	  * density 3.0 gives 18px.
	  */
	 public static float getLineSpacing(Context con) {
			//Convert the dps to pixels, based on density scale
		 
		 if (lineSpacing == 0)
		 	lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
		 			6, con.getResources().getDisplayMetrics());
		return lineSpacing;
	}
	

}
