/*
 * Collects app-wide strings and numbers: language names, menu type codes, keys for passing news
 * data, push and comment-service settings, and feed and account endpoint URLs. Many fields are
 * public and not final, so they act as shared mutable state that any class can change at run time,
 * such as the menu level names, the location and the chosen category.
 */
package com.galvodor.moneybhaskar.utils;

public class Constants {

	/**
	 * String Constants
	 */
	public static final String Lang_Gujarati="Gujarati";

	public static final String Lang_Hindi="Hindi";

	public static final String Social_share="Social_share";
	public static final String ARG_SECTION_NUMBER="section_number";
	
	/**
	 * Menu types are kept as strings, so they are compared as text, not as numbers.
	 */
	public static final String Menu_Type_Preview="3";
	public static final String Menu_Type_Reciepe="4";
	public static final String Menu_Type_Review="2";

	public static final String Menu_Type_Photo_Gallery="6";
	public final static String		NEWS_STORYID_STRING						= "db.news.id";
	public final static String		NEWS_TITLE_STRING							= "db.news.title";
	public final static String		NEWS_NAMESLUG_STRING					    = "db.news.nameslug";
	public final static String		NEWS_CATID_STRING							= "db.news.catid";
	public final static String		NEWS_URLNAME_STRING						= "db.news.urlname";
	public final static String		NEWS_CHANNEL_NO_STRING					= "db.news.channelno";
	public final static String		NEWS_VERSION_STRING						= "db.news.version";
	public final static String		NEWS_MENUCATID_STRING						= "db.news.menucatid";
	public final static String		NEWS_MENUNAME_STRING						= "db.news.menuname";
	public final static String		NEWS_INDEX_STRING							= "db.news.index";
	public final static String		NEWS_GA_ARTICLE_STRING					= "db.news.gaarticle";

	public final static String		NEWS_MENUTYPE_STRING						= "db.news.menutype";//type=3(Preview),4(Recipes),2(Reviews) 
	public final static String 	NEWS_URL_COMMON_SUFFIX 			= "/";
	
	public final static String		PUSH_NOTIFICATION_MESSAGE				= "packageName.push.message";
	public static final String 	PUSH_NOTIFICATION_TAG 					= "dbhaskarmoney";
	
	public static String SENDER_ID 					= "YOUR_SENDER_ID";
	public static String MENU_LEVEL_1 				= "";
	public static String MENU_LEVEL_2 				= "";
	public static String MENU_LEVEL_3 				= "";

	public static  String HINDI_APPID = "5";
	public static  String GUJRATI_APPID = "6";

	/**
	 * Start at 0.0 and hold the last location any caller stored.
	 */
	public static 	double latitude  = 0.0;
	public static 	double longitude = 0.0;
	public static 	String cityName  = "&nbsp";

	public static 	String REQUEST_TYPE = "Android";

	public static String VUUKLE_API_KEY     = "YOUR_VUUKLE_API_KEY";
	public static String VUUKLE_SECRET_KEY  = "YOUR_VUUKLE_SECRET_KEY";

	public static String DIVYA_VUUKLE_API_KEY     = "YOUR_DIVYA_VUUKLE_API_KEY";
	public static String DIVYA_VUUKLE_SECRET_KEY  = "YOUR_DIVYA_VUUKLE_SECRET_KEY";

	public static String FEED_VERSION 				= "version_feed";
	public static String NOTIFICATION 				= "notification_state";

	public static 	String WISDOM_BASE_URL  		= "http://realtime.newsapp.example/article_app_data.php?";
	public static 	String OLD_BASE_URL  			= "http://www.newsapp.example/";

	public static 	String BASE_URL  				= "http://appfeed.newsapp.example/";
	/**
	 * Built from OLD_BASE_URL when the class loads, so later changes to OLD_BASE_URL do not reach
	 * it.
	 */
	public static 	String DEVICE_REGISTRATION_URL  = OLD_BASE_URL + "device_registration_money/";

	private static final String ACCOUNT_BASE_URL 	= BASE_URL.replaceFirst("^http://", "https://");

	/**
	 * These account URLs are final and fixed at load, so reassigning BASE_URL later leaves them
	 * pointing at the old host.
	 */
	public static final String OTP_URL 			= ACCOUNT_BASE_URL+ "webapi/mailverification/";
	public static final String LOGIN_URL 			= ACCOUNT_BASE_URL+ "webapi/login/";
	public static final String CHANGE_PASSWORD_URL 	= ACCOUNT_BASE_URL+ "webapi/changepassword/";
	public static final String SIGNUP_URL 			= ACCOUNT_BASE_URL+ "/webapi/signup/";
	public static final String EDIT_PROFILE_URL 	= ACCOUNT_BASE_URL+ "/webapi/editprofile/";
	public static final String FORGET_PASSWORD_URL  = ACCOUNT_BASE_URL+ "webapi/forgotpassword/";

	public static String PREFPUSHREGISTRATIONID     = "registrationId";

	public static String Category					= "";
}
