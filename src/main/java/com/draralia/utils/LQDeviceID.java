/*
 * Produces device identifiers from telephony, Wi-Fi and Settings values and passes composite ids
 * to native code. getGameUDID asks native code which strategy to use and dispatches to one of the
 * private getters. updateOAID joins two IMEIs, the id from getNewUUID and a caller-supplied id,
 * then hands the string to nativeUpdateCplID. Several getters fall back to Android ID, IMEI or
 * Build.SERIAL when a first source is empty or throws.
 */
package com.draralia.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class LQDeviceID {

	public native static int     nativeUpdateDeviceID(String instring);
	public native static void 	 nativeUpdateCplID(String instring);
	public native static String  nativeGetLocalDeviceID();
	private static native int nativeUseDeviceType();
	
	public static String getGameUDID(Activity mActivity)
	{
        // Type 1 uses getUDID_A, 2 getUDID_C, 3 getUDID_OPPO, 4 getUDID_VIVO, 5 getAndroid_ID and
        // 10000 getDDZDeviceId; any other value falls back to getUDID_C.
        int deviceType = LQDeviceID.nativeUseDeviceType();
        String udid = "";
        if(deviceType == 1) {
	    	udid = LQDeviceID.getUDID_A(mActivity);
        }
        else if (deviceType == 2) {
        	udid = LQDeviceID.getUDID_C(mActivity);
        }
        else if(deviceType == 3) {
	    	udid = LQDeviceID.getUDID_OPPO(mActivity);
	    }
        else if(deviceType == 4) {
	    	udid = LQDeviceID.getUDID_VIVO(mActivity);
        }
        else if (deviceType == 5) {
	    	udid = LQDeviceID.getAndroid_ID(mActivity);
        }
        else if(deviceType == 10000) {
	    	udid = LQDeviceID.getDDZDeviceId(mActivity);
        }
        else {
	    	udid = LQDeviceID.getUDID_C(mActivity);
        }
        return udid;
	}
	
	public static void updateOAID(Activity mActivity, String id)
	{

		String oaid = "";
		if (!TextUtils.isEmpty(id)){
			oaid = id;
		}

		String imei1 = CTelephoneInfo.getInstance(mActivity).getImeiSIM1();
		String imei2 = CTelephoneInfo.getInstance(mActivity).getImeiSIM2();
		String androidID = getNewUUID(mActivity);
		// Fields are separated by '|'; an empty or null id leaves the last field empty, as in
		// "A|B|<id>|", while a null IMEI would appear as the text null.
		String joinStr = imei1 + "|" + imei2 + "|" + androidID + "|" + oaid;
		LQDeviceID.nativeUpdateCplID(joinStr);
		Log.d("nativeUpdateOAID: joinStr = ", joinStr);
	}

	public static String getNewUUID(Activity mActivity){
		String udid = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.d("LQDeviceID - udid: ", ""+udid);
		// An empty value or the one fixed value checked here is replaced by the build-derived UUID
		// from getUUID.
		if (TextUtils.isEmpty(udid) || udid.equals("9774d56d682e549c")) {
			udid = getUUID();
			Log.d("LQDeviceID - getUUID: ", ""+udid);
		}
		return udid;
	}

	public static String getUUID() {
		// Appends the last digit of each of 13 Build string lengths after "lq"; a 12-character
		// BOARD contributes 2, so identical builds give identical strings.
		String m_szDevIDShort = "lq" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
				+ Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
				+ Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
		// The string's hash becomes the high 64 bits and the hash of "serial" the low 64 bits,
		// each sign-extended from int, so the result is deterministic per build.
		return new UUID(m_szDevIDShort.hashCode() , "serial".hashCode()).toString();
	}

	public static String getAndroid_ID(Activity mActivity) {
		return Settings.System.getString(mActivity.getContentResolver(), Settings.System.ANDROID_ID);
	}
	
	private static String getUDID_A(Activity mActivity)
	{
		String dID = "";
		try {
			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager) mActivity
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Falls back to the Wi-Fi MAC when no device id is returned; any exception, including
			// a missing service, yields Android ID instead.
			dID = mTelephonyMgr.getDeviceId();
			if (dID == null || dID.length() == 0) {
				WifiManager wifi = (WifiManager) mActivity
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				dID = info.getMacAddress();
			}
		} catch (Exception e) {
			dID = getAndroid_ID(mActivity);
		}
		return dID;
	}

	private static String getUDID_C(Activity mActivity)
	{
		return CTelephoneInfo.getInstance(mActivity).getAllImei();
	}
	
	private static String getUDID_OPPO(Activity mActivity)
	{
		String struid = getUDID_A(mActivity);
		// Null, empty or this fixed address string falls back to Android ID.
		if(struid == null || struid.equals("") || struid.equals("02:00:00:00:00:00")){
			struid = Settings.System.getString(mActivity.getContentResolver(), Settings.System.ANDROID_ID);
		}
		return struid;
	}
	
	private static String getUDID_VIVO(Activity mActivity)
	{
		String struid = CTelephoneInfo.getInstance(mActivity).getImeiSIM1();
		if(struid == null || struid.equals("") || struid.equals("02:00:00:00:00:00")){
			struid = Settings.System.getString(mActivity.getContentResolver(), Settings.System.ANDROID_ID);
		}
		return struid;
	}
		
	private static String getDDZDeviceId(Activity mActivity)
	{
		String udid = "";
		try {
            udid = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		    if (TextUtils.isEmpty(udid) || udid.equals("9774d56d682e549c")) {
			    udid = CTelephoneInfo.getInstance(mActivity).getAllImei();
		    }
		} catch (Exception e) {
			// Only an exception while reading either source reaches Build.SERIAL.
			udid = Build.SERIAL;
		}
		return udid;
	}
}
