// Stands in for the com.gzh ad SDK's config callback (ad service, not on Maven Central).
package com.gzh.base.yok;

public abstract class YOkCallBack {
    public abstract void finish();
}
