// Stands in for the agreement-config library (com.base.common, not on Maven Central): whether the user
// agreed to the agreement, kept across starts in MMKV.
package com.base.common.config.agreement;

import com.tencent.mmkv.MMKV;

public class AgreementConfig {
    private static final String KEY_AGREED = "agreement_config_agreed";

    public static boolean isAgreed() {
        return MMKV.defaultMMKV().decodeBool(KEY_AGREED);
    }

    public static void setAgreed(boolean agreed) {
        MMKV.defaultMMKV().encode(KEY_AGREED, agreed);
    }
}
