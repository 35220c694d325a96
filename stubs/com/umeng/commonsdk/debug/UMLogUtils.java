// Stands in for the Umeng common SDK's log helper (analytics service, not on Maven Central): passes the URL on.
package com.umeng.commonsdk.debug;

public class UMLogUtils {
    public static String makeUrl(String url) {
        return url;
    }
}
