// Stands in for the com.gzh ad SDK's loader (ad service, not on Maven Central): does nothing.
package com.gzh.luck.utils;

import android.app.Application;
import android.content.Context;

public class LuckHelper {
    public static void init(Application application, String appId, String appKey) {
    }

    public static void preLoad(Context context) {
    }
}
