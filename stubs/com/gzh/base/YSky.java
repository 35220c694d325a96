// Stands in for the com.gzh ad SDK (ad service, not on Maven Central): does nothing, holds no file or marker.
package com.gzh.base;

import android.content.Context;

import com.gzh.base.yok.YOkCallBack;

public class YSky {
    public static void reqYFirstSerConfig(YOkCallBack callBack, boolean waitForConfig) {
    }

    public static void deviceYActive() {
    }

    public static boolean isYBjFileExistx() {
        return false;
    }

    public static boolean isYMarker() {
        return false;
    }

    public static void writeYBjFilex(Context context) {
    }

    public static void reqYReport(String extra) {
    }
}
