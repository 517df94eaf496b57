/*
 * Static helpers that style a TextView with a language-dependent typeface and colour, show
 * progress dialogs, read the chosen language, and rewrite image URL size tokens. The language is
 * read from default shared preferences once and then kept in a static field.
 * textViewFontBhaskartext uses that language to choose between the two FontCache typefaces.
 */
package com.galvodor.moneybhaskar.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvodor.moneybhaskar.R;

public class DBUtility {
	
	 /**
	  * Null until the first getSelectedLanguage call; after that, every call returns this value
	  * without reading preferences again.
	  */
	 static String selectedLang = null;
	 
	 /**
	  * Hex colour codes are stored without a leading '#', because textViewFontBhaskartext adds it
	  * before parsing.
	  */
	 public static final String COLOR_DB_ORANGE = "F99D1C";
	 public static final String COLOR_DB_BLUE = "092796";
	 public static final String COLOR_DB_WHITE = "FFFFFF";
	 public static final String COLOR_DB_GREY = "777777";
	 public static final String COLOR_DB_BLACK = "000000";
	 public static final String COLOR_DB_DARKGREY = "555555";
	 public static final String COLOR_DB_DB_GREY = "9F9F9F";
	 
	 public static final String COLOR_MOOV_ORANGE = "FF931E";
	 public static final String COLOR_MENU_BLUE = "0172CC";
	 
	 public static  void textViewFontBhaskartext(TextView text, int textSize, String colorCode, Context con)
	 {
		 Typeface tf = FontCache.get(con);
		 
		 // A zero or negative size leaves the view's current text size unchanged.
		 if(textSize > 0){
 			text.setTextSize(textSize);
 		}
		 // colorCode must be plain hex such as "F99D1C", which becomes "#F99D1C"; anything
		 // Color.parseColor rejects throws IllegalArgumentException.
		 text.setTextColor(Color.parseColor("#"+colorCode));
		 // Gujarati gets the FontCache.get typeface and line spacing reduced by 6dp in pixels, for
		 // example 12px at density 2.0; every other language gets the getOrg typeface with spacing
		 // left as is.
		 if(DBUtility.getSelectedLanguage(con).equals("Gujarati"))
		 {
			 text.setLineSpacing(- FontCache.getLineSpacing(con), 1);
			 text.setTypeface(tf);
		 }
		 else
		 {
			 Typeface tfOrg = FontCache.getOrg(con);
			 text.setTypeface(tfOrg);
		 
		 }
	 }
	 
	 
	
	 
	 /**
	  * Translucent, untitled dialog that is shown at once and can be dismissed with back; the
	  * caller owns dismissing it.
	  */
	 public static Dialog createProgressDialog(Activity activity) {
			Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.progress_dialog_no_message);
	        dialog.setCancelable(true);
	        dialog.show();
	        return dialog;
		}
	 
	 /**
	  * A BadTokenException from show, raised when the context has no valid window, is swallowed,
	  * so the dialog is still returned but may not be visible.
	  */
	 public static ProgressDialog createProgressDialog(Context mContext) {
			ProgressDialog dialog = new ProgressDialog(mContext);
			try {
				dialog.show();
			} catch (WindowManager.BadTokenException e) { }
	        dialog.setCancelable(false);
	        // The custom layout is set only after show.
	        dialog.setContentView(R.layout.progressbar_dialog_custom);
	        return dialog;
		}
	 
	 
	 
	 /**
	  * Falls back to "Hindi" when the "selected_lang" preference has never been written.
	  */
	 public static String getSelectedLanguage(Context con) {
			
			if (selectedLang == null)
				selectedLang = PreferenceManager.getDefaultSharedPreferences(con).getString("selected_lang", "Hindi");
			return selectedLang;
		}
	 
	 /**
		 * Generates the thumbnail image url for list view
		 * 
		 * @param imageURL
		 *            Input image URL
		 * @return new image URL after replacing 600x519 with 80x69
		 */
		public static String creatListThumbURL(String imageURL) {
			// Every occurrence is replaced, so ".../600x519/a.jpg" becomes ".../80x69/a.jpg"; a
			// URL without the token comes back unchanged, and a null URL throws
			// NullPointerException.
			String url = imageURL.replace("600x519", "80x69");
			return url;
		}

		/**
		 * Generates the image url for Detail news story
		 * 
		 * @param imageURL
		 *            Input image URL
		 * @return new image URL after replacing 600x519 with 410x355
		 */
		public static String creatDetailThumbURL(String imageURL) 
		{
			String url = imageURL.replace("600x519", "410x355");
			return url;
		}

}
