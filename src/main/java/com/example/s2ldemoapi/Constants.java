package com.example.s2ldemoapi;

import android.content.Context;

import com.example.s2ldemoapi.ir.Base64;

/**
 * Various constants used by the application.
 * @category   Device
 * @package    com.example.s2ldemoapi
 */
public class Constants {
	
	/**
	 * The current server URL.
	 */
	public static final String SERVER_URL = "http://modus-server.example";
	
	/**
	 * The server username.
	 */
	public static final String SERVER_USERNAME = "db";
	
	/**
	 * The server password.
	 */
	public static final String SERVER_PASSWORD = "YOUR_SERVER_PASSWORD";

	/**
	 * The server category.
	 */
	public static final String SERVER_CATEGORY = "db";
	
	/**
	 * The Modus version.
	 */
	public static final String MODUS_VERSION = "1.4.1";

	
	/**
	 * Global logging tag.
	 */
	public static final String GLOBAL_LOGTAG = "com.example.s2ldemoapi.ir.demo";
	
	/**
	 * Attribute names read from or written to the metadata XML. Renaming any value changes what
	 * the other side must parse.
	 */
	public static final String ATTRIBUTE_KEY = "key";
	public static final String ATTRIBUTE_TYPE = "type";
	public static final String ATTRIBUTE_VALUE = "value";
	public static final String ATTRIBUTE_IMG = "img";
	
	/**
	 * Element names for the metadata XML tree. Each plural form ("extras", "datagroups") is the
	 * container of its singular element.
	 */
	public static final String NODE_SUBCAT = "subcat";
	public static final String NODE_INFOS = "infos";
	public static final String NODE_OBJDEF = "objDef";
	public static final String NODE_EXTRA = "extra";
	public static final String NODE_EXTRAS = "extras";
	public static final String NODE_DATAGROUP = "datagroup";
	public static final String NODE_DATAGROUPS = "datagroups";
	
	/**
	 * Maximum image size.
	 */
	public static final int IMAGE_SIZE = 300;
	
	/**
	 * Image file name.
	 */
	public static final String FILE_IMG_NAME = "image.jpg";
	
	/**
	 * Metadata file name.
	 */
	public static final String FILE_METADATA_NAME = "metadata.xml";
	
	
	/**
	 * Value is the header name itself, so it must match what the server expects character for
	 * character.
	 */
	public static final String MODUS_REQUEST_GROUP = "Modus-Request-Group";

	
	/***** HTTP Headers *****/
	
	public static final String MODUS_IMEI = "Modus-Imei";
	
	public static final String MODUS_DEV_MODEL = "Modus-Dev-Model";
	
	public static final String MODUS_DEV_OS = "Modus-Dev-Os";
	
	public static final String MODUS_DEV_NAME = "Modus-Device-Name";
	
	public static final String MODUS_GPS = "Modus-Gps";
	
	public static final String MODUS_GPS_ACC = "Modus-Gps-Acc";
	
	public static final String HD_APP_VER = "Modus-App-Ver";
	
	public static final String HD_CREATED = "Modus-Created";
	
	public static final String HD_CREATED_LENGTH = "Modus-Created-Length";
	
	public static final String HD_AUTH = "Modus-Authorization";
	
	public static final String HD_LOCALE = "Modus-Locale";
	
	public static final String HD_NUM_CHUNKS = "Modus-Num-Chunks";
	
	public static final String HD_PACKAGE_NAME = "Modus-Package-Name";
	
	public static final String HD_2FS = "Modus-2fs";
	
	
	/***** URL *****/
	
	public static final String URL_MODUS_API2 = "/modus/rest/api2";
	
	/**
	 * Ends with a slash, so a path segment can be appended directly without inserting a separator.
	 */
	public static final String URL_BEST25 = "/modus/rest/api2/query/best25/";
	
	
	/***** charset *****/
	
	
	public static final String CHARSET = "UTF-8";
	
	/***** preferences ******/
	
	public static final String PREF_UUID = "uuid";
	
	

	
	
	/**
	 * The instance object.
	 */
	private static Constants _instance = null;
	
	/**
	 * Gets the instance, creating it on first use.
	 * @param c the context.
	 */
	public static Constants instance(Context c){
		// Not synchronized, so two threads calling this on first use at the same time could each
		// create an instance. The context argument is ignored.
		if (_instance == null) {
			_instance = new Constants();
		}
		return _instance;
	}
	
	/**
	 * Gets the authorization credentials.
	 * @return the base64 encoded username:password value.
	 */
	public static String getAuthorizationCredentials(){
		// Username and password are joined by a single colon. A colon inside the username would
		// make the split on the receiving side ambiguous.
		String credentials = SERVER_USERNAME + ":" + SERVER_PASSWORD;
		// getBytes() uses the platform default charset, not CHARSET, so non-ASCII credentials may
		// encode differently across devices.
		return Base64.encodeBytes(credentials.getBytes());
	}
	
	
}
