package com.draralia.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The IMEIs of SIM slots 1 and 2, as read by the last setCTelephoneInfo; null where none was read.
 */
public class CTelephoneInfo {
    private static CTelephoneInfo sInstance;

    private Context mContext;
    private String imeiSIM1;
    private String imeiSIM2;

    public static synchronized CTelephoneInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CTelephoneInfo();
        }
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    public void setCTelephoneInfo() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        imeiSIM1 = readImei(tm, 0);
        imeiSIM2 = readImei(tm, 1);
    }

    private static String readImei(TelephonyManager tm, int slot) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return tm.getImei(slot);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return tm.getDeviceId(slot);
            }
            return slot == 0 ? tm.getDeviceId() : null;
        } catch (Exception e) {
            // Without READ_PHONE_STATE the read is refused.
            return null;
        }
    }

    public String getImeiSIM1() {
        return imeiSIM1;
    }

    public String getImeiSIM2() {
        return imeiSIM2;
    }

    /**
     * The kept IMEIs that are not empty, joined by ","; "" when there is none.
     */
    public String getAllImei() {
        StringBuilder all = new StringBuilder();
        for (String imei : new String[] {imeiSIM1, imeiSIM2}) {
            if (!TextUtils.isEmpty(imei)) {
                all.append(all.length() > 0 ? "," : "").append(imei);
            }
        }
        return all.toString();
    }
}
