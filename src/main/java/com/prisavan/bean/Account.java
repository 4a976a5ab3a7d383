/*
 * Holds the logged-in user's ids, session and contact fields; SelectSubjectActivity reads the uid
 * and session id from it for requests and for the per-user preferences file name.
 */
package com.prisavan.bean;

import java.io.Serializable;

/**
 * 登录账户（App 里 Gson 存取、Bundle 里序列化）。字段默认 ""，新建的空账户也能直接 isEmpty()。
 */
public class Account implements Serializable {
    private String uid = "";
    private String sessionid = "";
    private String nickname = "";
    private String username = "";
    private String address = "";
    private String linkman = "";

    public String getUid() { return uid; }
    public String getSessionid() { return sessionid; }
    public String getNickname() { return nickname; }
    public String getUsername() { return username; }
    public String getAddress() { return address; }
    /**
     * The only field this class lets callers change after the object is built.
     */
    public void setAddress(String address) { this.address = address; }
    public String getLinkman() { return linkman; }
}
