/*
 * Reads the SIM subscriber id through TelephonyManager and returns "" instead of null when it is
 * unavailable or the call throws.
 */
package com.cn21.inapppaylib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 读取sim卡的imsi
 */
public class SubscriberIdUtil {

    public static String readSubscriberId(Context context) {
        String subscriberId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A SecurityException, for example without phone-state permission, is swallowed and
            // leaves "".
            subscriberId = telephonyManager.getSubscriberId();
        } catch (Exception e) {
        }

        // getSubscriberId can return null, for example with no SIM, so callers never receive null.
        if (null == subscriberId) {
            subscriberId = "";
        }

        return subscriberId;
    }
}
