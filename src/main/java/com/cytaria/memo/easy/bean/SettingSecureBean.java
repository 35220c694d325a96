/*
 * There are only setters: Gson serializes the private fields by reflection, so the field names
 * become the JSON keys.
 */
package com.cytaria.memo.easy.bean;

/** Body that binds a safe phone: the number and the SMS code the backend sent to it. */
public class SettingSecureBean {
    private String mobile;
    private String verifyCode;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
