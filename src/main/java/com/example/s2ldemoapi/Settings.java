/*
 * Stores two on/off flags, GPS and FingerSnap, in the private "MyPref" preferences and reads them
 * back; setting GPS also starts or stops location polling in DeviceInfoManager. The preferences
 * handle is static and assigned by each constructor, so one Settings must exist first, and every
 * method swallows exceptions.
 */
package com.example.s2ldemoapi;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	Context c;
	public static SharedPreferences pref = null;
	public SharedPreferences.Editor editor;
	
	public Settings(Context c){
		this.c = c;
		pref = c.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
	}
	
	public void SetGPS(Boolean isOn){		
		try{
			editor = pref.edit();
			editor.putBoolean("GPS", isOn);
			editor.commit();
			// A null isOn fails on unboxing in putBoolean before this line, so nothing is stored
			// and polling is untouched.
			if(isOn)
				DeviceInfoManager.startGpsPolling();
			else
				DeviceInfoManager.stopGpsPolling();
			
		}catch(Exception e){}
	}
	
	public void SetFingerSnap(Boolean isOn){		
		try{
			editor = pref.edit();
			editor.putBoolean("FingerSnap", isOn);
			editor.commit();
		}catch(Exception e){}
	}
	
	public Boolean GetGPS(){
		Boolean on=null;
		try{
			editor = pref.edit();						
			// An absent key reads as true; null is returned only when the read throws, such as
			// when pref was never set.
			on = pref.getBoolean("GPS", true);
			editor.commit();
		}catch(Exception e){}
		return on;
	}
	
	public Boolean GetFingerSnap(){
		Boolean on=null;
		
		try{
			editor = pref.edit();							
			on = pref.getBoolean("FingerSnap", true);
			editor.commit();
		}catch(Exception e){}
		return on;
	}
	
	public String CheckGPSExists(){
		String ret="No";
		try{
			if(pref!=null){
				if(pref.contains("GPS"))
					ret="Yes";
			}
		}catch(Exception e){}
		return ret;
	}
	
	public String CheckFSExists(){
		String ret="No";
		try{
			if(pref.contains("FingerSnap"))
				ret="Yes";
		}catch(Exception e){}
		return ret;
	}
}
