/*
 * Holds the settings email and phone number strings, both null until filled.
 */
package com.prisavan.bean;

/**
 * 设置信息（/setting/getSettingInfo 的 info）
 */
public class SetUpInfo {
    private String email;
    private String telNum;

    public String getEmail() { return email; }
    public String getTelNum() { return telNum; }
}
