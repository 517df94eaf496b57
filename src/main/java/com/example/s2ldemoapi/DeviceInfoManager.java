package com.example.s2ldemoapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

/**
 * Some info about the current hosting device 
 * @category   Device
 * @package    com.example.s2ldemoapi
 */
@SuppressLint("NewApi") public class DeviceInfoManager implements android.location.LocationListener {
	
	/**
	 * The IMEI number.
	 */
	public static String imei = "";
	
	/**
	 * The hosting device model.
	 */
	public static String model = "";
	/**
	 * os version
	 */
	public static String osVersion = "";
	/**
	 * The current application version.
	 */
	public static String appVersion = "";
	
	/**
	 * The package name. The http header: Modus-Package-Name
	 */
	public static String packageName = "";
	
	/**
	 * The device serial number. Android >= 2.3
	 */
	public static String deviceSerial = "";
	
	/**
	 * The GPS current location.
	 */
	public static Location currentLocation = null;
	
	/**
	 * The location manager.
	 */
	private static LocationManager lm = null;
	
	/**
	 * The screen width.
	 */
	private static int screenWidth = 0;
	
	/**
	 * The screen height.
	 */
	private static int screenHeight = 0;
	
	/**
	 * The screen bar height.
	 */
	private static float barHeight = 0;
	
	
	/**
	 * The instance object.
	 */
	private static DeviceInfoManager _instance = null;
	
	 /**
	  * The context.
	  */
	private static Context context = null;
	
	/**
	 * Gets the instance, creating it on first use.
	 * @param c the context.
	 */
	public static DeviceInfoManager instance(Context c){
		// The context is overwritten on every call, but the constructor reads it only once, when
		// the first instance is built.
		context = c;
		if (_instance == null) {
			_instance = new DeviceInfoManager();
		}
		return _instance;
	}
   
	
    
    /**
     * Every value is captured once at construction and held in static fields. Later device
     * changes, such as rotation affecting width and height, are not picked up.
     */
    private DeviceInfoManager() {
    	
    	// Get the IMEI 
        TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // May return null when no telephony identifier is available, so imei can become null and
        // not stay "".
        DeviceInfoManager.imei = tMgr.getDeviceId();
        
        // Get the Modus-Dev-Model value 
        DeviceInfoManager.model = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        
        // Get the Modus-Dev-Os
        DeviceInfoManager.osVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
        
        // get the App version number
        String versionName = "";
        try {
			// Looks up this application's own package, so NameNotFoundException is not expected.
			// appVersion falls back to "" if it happens.
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			DeviceInfoManager.appVersion = versionName;
		} catch (PackageManager.NameNotFoundException e) {
			DeviceInfoManager.appVersion = "";
		}
        
        // get the package name
        DeviceInfoManager.packageName = context.getPackageName();
        
        // get the device serial number (should be called only for android >= 2.3)
        if (Integer.parseInt(DeviceInfoManager.osVersion) >= android.os.Build.VERSION_CODES.GINGERBREAD) { //--- check the OS version (must be android 2.3 or later)
        	// Build.SERIAL exists only from API 9 onwards. On older versions deviceSerial keeps
        	// its initial "".
        	DeviceInfoManager.deviceSerial = android.os.Build.SERIAL;
        }
        
        // Get the location manager
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        
        // Screen info
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE); 
        android.view.Display display = windowManager.getDefaultDisplay();
        
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Fixed at 10 rather than measured. FingerView subtracts it from the frame bottom.
        barHeight = 10;
        
      }
    
    /**
     * Does nothing if the constructor has not run yet, because lm is still null.
     */
    public static void stopGpsPolling(){
    	if(lm!=null){
    		lm.removeUpdates(_instance);
    	}
    }
    
    /**
     * Registers both the GPS and the network provider, each limited to updates at most every 1000
     * ms and after a move of at least 10 m. Whichever reports last wins in currentLocation.
     */
    public static void startGpsPolling() {
		if (lm!=null) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, _instance);
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, _instance);
		}
    }
    
	/**
	 * Gets the IMEI number.
	 * @return the IMEI number.
	 */
	public static String getImei(){
		return imei;
	}
	
	/**
	 * Gets last known location.
	 * @return the last known location.
	 */
	public static Location getLocation() {
		// Prefers the GPS fix and falls back to the network fix. If both are null, the previously
		// cached location is returned, which may still be null. Throws if called before the
		// instance exists, because lm is null.
		Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (gps == null) {
			gps = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (gps != null) {
			currentLocation = gps;
		}
		return currentLocation;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// A null update never clears the cached location.
		if (location != null) {
			currentLocation = location;
		}
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
   
	
	 /**
     * Gets the screen height.
     * @return the screen height.
     */
    public static int getScreenHeight(){
		return screenHeight;
	}

	/**
	 * Gets the screen width.
	 * @return the screen width.
	 */
	public static int getScreenWidth(){
		return screenWidth;
	}
	
	public static String getModel() {
		return model;
	}

	public static void setModel(String model) {
		DeviceInfoManager.model = model;
	}

	public static String getOsVersion() {
		return osVersion;
	}

	public static void setOsVersion(String osVersion) {
		DeviceInfoManager.osVersion = osVersion;
	}

	public static String getAppVersion() {
		return appVersion;
	}
	
	
	
	/**
	 * @return the barHeight
	 */
	public static float getBarHeight() {
		return barHeight;
	}

	public static void setAppVersion(String appVersion) {
		DeviceInfoManager.appVersion = appVersion;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static void setPackageName(String packageName) {
		DeviceInfoManager.packageName = packageName;
	}

	public static String getDeviceSerial() {
		return deviceSerial;
	}

	public static void setDeviceSerial(String deviceSerial) {
		DeviceInfoManager.deviceSerial = deviceSerial;
	}
	
	
}
