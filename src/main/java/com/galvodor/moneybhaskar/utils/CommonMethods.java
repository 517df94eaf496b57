/*
 * Groups static helpers for the UI: shrinking article image URLs, turning yyyy-MM-dd HH:mm:ss
 * timestamps into relative ages such as "5 min ago", measuring time differences in hours, minutes
 * or seconds, showing simple dialogs, and applying asset fonts. The two relative-age methods build
 * on the string-difference helpers. They compare the given time with the device clock, formatted
 * in the same pattern and default time zone, so input times must be in that local zone. The one
 * piece of shared state is a static status string written by the WiFi dialog.
 */
package com.galvodor.moneybhaskar.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galvodor.moneybhaskar.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CommonMethods {


	/**
	 * Swaps every 600x519 size token for 120x104; a URL without the token comes back unchanged,
	 * and a null one throws.
	 */
	public static String creatThumbURL(String imageURL) {
		String url = imageURL.replace("600x519", "120x104");

		return url;
	}	
	/**
	 * Same swap, to 410x355, after logging the incoming URL.
	 */
	public static String creatThumbBigURL(String imageURL) {
		Log.e("urlllll", imageURL);
		String url = imageURL.replace("600x519", "410x355");

		return url;
	}

	/**
	 * Shows the TextView only for items up to 30 minutes old and returns relative text.
	 */
	public static String findTimeStampOFNews(String time, TextView timeTextView) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar clandr = Calendar.getInstance();
		clandr.setTimeZone(TimeZone.getDefault());
		String currentDateandTime = sdf.format(clandr.getTime());
		try {
			long hours = differenceInHoursFromString(time, currentDateandTime,"yyyy-MM-dd HH:mm:ss");
			long day = hours/24; //for day
			timeTextView.setVisibility(View.GONE);

			// Only more than 24 hours counts as days: 25 to 47 hours read "1 day ago", and 50
			// hours gives day 2 and "2 days ago". Exactly 24 hours falls through to "24 hours
			// ago".
			if(hours > 24){
				currentDateandTime = "1 day ago";
				if(day > 1){
					currentDateandTime = day + " days ago";
				}
			}else if(hours >= 1){
				currentDateandTime = hours+" hours ago";
			}else if(hours < 1){
				long mins = differenceInMinutesFromString(time, currentDateandTime,"yyyy-MM-dd HH:mm:ss");
				if (mins < 31 && mins >= 0) {
					timeTextView.setVisibility(View.VISIBLE);
				}
				if(mins >= 1){
					currentDateandTime = mins+" min ago";
				}else if( mins < 1){
					long sec = differenceInSecondFromString(time, currentDateandTime,"yyyy-MM-dd HH:mm:ss");
					// A zero-second age is shown as "1 sec ago", so the label never reads 0.
					if (sec == 0) {
						sec = 1;
						if (sec >= 1) {
							currentDateandTime = sec+" sec ago";
							timeTextView.setVisibility(View.VISIBLE);
						}
					}else {
						currentDateandTime = sec+" sec ago";
						if (sec >= 1) {
							timeTextView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		} catch (Exception e) {
			// On any exception the caller gets the current time in yyyy-MM-dd HH:mm:ss form, and
			// the view keeps whatever visibility it had reached.
			e.printStackTrace();
		}

		return currentDateandTime;
	}


	/**
	 * Returns an age label only for items up to 30 minutes old, and an empty string for older
	 * items or on error; it touches no view.
	 */
	public static String findTimeStampOFNewsInMinutes(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar clandr = Calendar.getInstance();
        clandr.setTimeZone(TimeZone.getDefault());
        String currentDateandTime = sdf.format(clandr.getTime());
        try {
			long hours = differenceInHoursFromString(time, currentDateandTime,"yyyy-MM-dd HH:mm:ss");
			// Only hour 0 drops to the minute check, whose minutes are taken within the hour.
			if (hours >= 1) {
				currentDateandTime = "" ;
			}else{
				long mins = differenceInMinutesFromString(time, currentDateandTime,"yyyy-MM-dd HH:mm:ss");
				if (mins > 30) {
					currentDateandTime = "" ;
				}else{
					// One minute or less falls through to seconds, so an age of 75 seconds reads
					// "75 sec ago" while 10 minutes reads "10 min ago".
					if(mins > 1){
						currentDateandTime = mins+" min ago";
					}else{
						long sec = differenceInSecondFromString(time, currentDateandTime,"yyyy-MM-dd HH:mm:ss");
						if (sec == 0) {
							sec = 1;
							if (sec >= 1) {
								currentDateandTime = sec+" sec ago";
							}
						}else{
							if (sec >= 1) {
								currentDateandTime = sec+" sec ago";
							}else{
								currentDateandTime = "";
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			currentDateandTime = "";
		}

		return currentDateandTime;
	}
	
	/**
	 * Parses both strings with the given pattern and truncates toward zero, so 5399 seconds gives
	 * 1 hour and minus 3599 gives 0. A result of -1 means a parse failed, but it is also a real
	 * result when the start is an hour or more after the end.
	 */
	public static long differenceInHoursFromString(String startDateString, String endDateString, String dateFormat) {
		long hours = -1;
		try {
			DateFormat formatter = new SimpleDateFormat(dateFormat);
			Date startDate = formatter.parse(startDateString);
			Date endDate = formatter.parse(endDateString);
			// Example: 7200 seconds gives 2 hours.
			long diffInSeconds = (endDate.getTime() - startDate.getTime()) / 1000;
			hours = ((int) (diffInSeconds / 3600));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hours;
	}
	
	
	/**
	 * Whole seconds from start to end, truncated; -1 is both the error value and a genuine result
	 * for a start one second after the end.
	 */
	public static long differenceInSecondFromString(String startDateString, String endDateString, String dateFormat) {
		long sec = -1;
		try {
			DateFormat formatter = new SimpleDateFormat(dateFormat);
			Date startDate = formatter.parse(startDateString);
			Date endDate = formatter.parse(endDateString);
			long diffInSeconds = (endDate.getTime() - startDate.getTime()) / 1000;
			sec = diffInSeconds;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sec;
	}
	
	
	/**
	 * Returns only the minutes left over within the hour, not the total: 3725 seconds gives 125
	 * seconds after % 3600 and then 2 minutes, so results stay between -59 and 59.
	 */
	public static long differenceInMinutesFromString(String startDateString, String endDateString, String dateFormat) {
		long mins = -1;
		try {
			DateFormat formatter = new SimpleDateFormat(dateFormat);
			Date startDate = formatter.parse(startDateString);
			Date endDate = formatter.parse(endDateString);
			long diffInSeconds = (endDate.getTime() - startDate.getTime()) / 1000;
			mins = ((int) (diffInSeconds % 3600));
			mins = mins/60;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mins;
	}

	/**
	 * Subtracts end from start, the reverse of the string helpers, so the result is positive when
	 * startDate is the later one. 50 hours gives 2 days, and a null date is caught and gives -1.
	 */
	public static long differenceInDaysFromDate(Date startDate, Date endDate) {
		long diffDays = -1;
		try {
			long diffInSeconds = (startDate.getTime() - endDate.getTime()) / 1000;
			int hours = (int) (diffInSeconds / 3600);
			int mins =  (int) (diffInSeconds % 3600);
			mins = mins/60;

			diffDays = hours / 24;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diffDays;
	}

	/**
	 * Same start-minus-end order, truncated to whole hours; a null date gives -1.
	 */
	public static long differenceInHoursFromDate(Date startDate, Date endDate) {
		long hours = -1;
		try {
			long diffInSeconds = (startDate.getTime() - endDate.getTime()) / 1000;
			hours = (int) (diffInSeconds / 3600);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hours;
	}

	public static long differenceInMinutesFromDate(Date startDate, Date endDate) {
		long mins = -1;
		try {
			// Division by 1000 runs before % 3600, so this converts milliseconds to seconds and
			// then takes the seconds within the hour: 3725000 ms gives 125 seconds and so 2
			// minutes.
			mins =  (int) ((startDate.getTime() - endDate.getTime()) / 1000 % 3600);
			mins = mins/60;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mins;
	}
	/**
	 * Set to "ok" by the WiFi dialog's positive button and never reset.
	 */
	static String status="";
	/**
	 * show() does not wait for a choice, so the return value is the status at call time. It is
	 * empty until some earlier dialog's positive button was pressed, then "ok" for every later
	 * call.
	 */
	public static String turnWiFiON(final Context context){

		new AlertDialog.Builder(context)
				.setTitle("WiFi Setting")
				.setMessage("Do you want to turn on WiFi ?")
				.setPositiveButton("Turn WiFi On", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						WifiManager wifimanager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
						wifimanager.setWifiEnabled(true);
						status="ok";
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
		return status;
	}


	/**
	 * Both buttons only close the dialog; neither changes a setting.
	 */
	public static void turnDataConON(final Context context){

		new AlertDialog.Builder(context)
				.setTitle("Data Connection Setting")
				.setMessage("Do you want to turn on mobile data ?")
				.setPositiveButton("Diagnose Problem", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
	}

	/**
	 * alertText is a string resource id passed to setText. The dialog cannot be cancelled by back
	 * or by an outside touch, so only the Ok button closes it, and the other two buttons are
	 * hidden.
	 */
	public static void alertDialog(final Context context,int alertText) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_new);
		dialog.setCancelable(false);

		Button cancel= (Button) dialog.findViewById(R.id.textCancel);
		Button ok= (Button) dialog.findViewById(R.id.textOk);
		ok.setText("Ok");
		
		Button never= (Button) dialog.findViewById(R.id.textNever);
		TextView view= (TextView) dialog.findViewById(R.id.title_txt);
		TextView desc= (TextView) dialog.findViewById(R.id.txt_dia);
		desc.setText(alertText);
		ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		never.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		dialog.show();
	}
	
		/**
		 * Shows the same single-button dialog as alertDialog with a resource id.
		 */
		public static void alertDialogSplash(final Context context,int alertText, AsyncTask asynk) {
			final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dialog_new);
			dialog.setCancelable(false);

			Button cancel= (Button) dialog.findViewById(R.id.textCancel);
			Button ok= (Button) dialog.findViewById(R.id.textOk);
			ok.setText("Ok");
			
			Button never= (Button) dialog.findViewById(R.id.textNever);
			TextView view= (TextView) dialog.findViewById(R.id.title_txt);
			TextView desc= (TextView) dialog.findViewById(R.id.txt_dia);
			desc.setText(alertText);
			ok.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			never.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			dialog.show();
		}

	/**
	 * Same dialog, but with literal message text instead of a resource id.
	 */
	public static void alertDialog(final Context context,String message) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_new);
		dialog.setCancelable(false);

		Button cancel= (Button) dialog.findViewById(R.id.textCancel);
		Button ok= (Button) dialog.findViewById(R.id.textOk);
		ok.setText("Ok");
		
		Button never= (Button) dialog.findViewById(R.id.textNever);
		TextView view= (TextView) dialog.findViewById(R.id.title_txt);
		TextView desc= (TextView) dialog.findViewById(R.id.txt_dia);
		desc.setText(message);
		ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		never.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		dialog.show();
	}

	/**
	 * Creates a new Typeface from the asset file on every call before applying it.
	 */
	public static void setTypeFaceStyle(Context context, TextView textView) {
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/ChanakyaUniN.ttf");
        textView.setTypeface(tf);
	}
	
	public static void setTypeFaceStyleForGujrati(Context context, TextView textView) {
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/SHRUTI.TTF");
        textView.setTypeface(tf);
	}
	public static void setTypeFaceStyleForGujrati1(Context context, TextView textView) {
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/lohitgujarati.ttf");
        textView.setTypeface(tf);
	}
	
	/**
	 * Decodes &amp; before dropping &nbsp;, so "&amp;nbsp;" first becomes "&nbsp;" and is then
	 * removed too.
	 */
	public static String removeSpecialChar(String html) {
		// Removes "&nbsp;" entirely rather than turning it into a space.
		return html.replace("&amp;", "&").replace("&nbsp;", "");
	}


	/**
	 * Reformats a yyyy-MM-dd HH:mm:ss time as month abbreviation, day, year and a 12-hour clock
	 * with AM or PM in the default locale; an unparsable input is returned unchanged.
	 */
	public static String getDateAndTime(String startDateString) {
		String currentDateandTime = startDateString;
        try {
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startDate = formatter.parse(startDateString);
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
			currentDateandTime = sdf.format(startDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentDateandTime;
	}
}
