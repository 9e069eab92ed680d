/*
 * Plain data holder for one USER_INFO row; jid is its primary key and must be set by the caller
 * before insert, since UserInfoDao never assigns one, and Vcard loads this row by the same jid.
 */
package com.weldania.model;

/**
 * Entity for a USER_INFO row: the status text, mobile number and email of a jid, keyed by the jid.
 */
public class UserInfo {

    /**
     * The only NOT NULL column in the table; inserting with it null violates the key constraint.
     */
    private String jid;
    private String status;
    private String mobileNo;
    private String email;

    public UserInfo(String jid, String status, String mobileNo, String email) {
        this.jid = jid;
        this.status = status;
        this.mobileNo = mobileNo;
        this.email = email;
    }

    public UserInfo() {
    }

    public String getJid() {
        return this.jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMobileNo() {
        return this.mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
