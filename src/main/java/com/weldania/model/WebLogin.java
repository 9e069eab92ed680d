/*
 * Mutable holder for one WEB_LOGIN row, read and written by WebLoginDao. The full constructor
 * takes the fields in table column order, which is the order WebLoginDao.readEntity passes them,
 * and the empty constructor leaves every field unset. id is a boxed Long so that null can mean no
 * row id yet, while isActive is a primitive that defaults to false and can never be null.
 * lastActiveTime is kept as text and is never parsed here.
 */
package com.weldania.model;

/**
 * Entity for a WEB_LOGIN row: one web session opened by QR code, with its browser, OS, last active time and
 * whether it is active.
 */
public class WebLogin {

    private Long id;
    private String qrUniqueToken;
    private String browserName;
    private String osVersion;
    private String lastActiveTime;
    private boolean isActive;

    public WebLogin(Long id, String qrUniqueToken, String browserName, String osVersion, String lastActiveTime, boolean isActive) {
        this.id = id;
        this.qrUniqueToken = qrUniqueToken;
        this.browserName = browserName;
        this.osVersion = osVersion;
        this.lastActiveTime = lastActiveTime;
        this.isActive = isActive;
    }

    public WebLogin() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQrUniqueToken() {
        return this.qrUniqueToken;
    }

    public void setQrUniqueToken(String qrUniqueToken) {
        this.qrUniqueToken = qrUniqueToken;
    }

    public String getBrowserName() {
        return this.browserName;
    }

    public void setBrowserName(String browserName) {
        this.browserName = browserName;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getLastActiveTime() {
        return this.lastActiveTime;
    }

    public void setLastActiveTime(String lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    /**
     * Named getIsActive rather than isActive, matching the calls in WebLoginDao.
     */
    public boolean getIsActive() {
        return this.isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

}
