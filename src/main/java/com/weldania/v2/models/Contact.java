/*
 * A Gson-mapped record in which every value is a string, exactly as the XMPP layer delivered it.
 * Nothing is parsed or checked here: coordinates, dates and privacy flags stay text until the code
 * that reads them converts them. The same class serves users and groups, so the fields that do not
 * apply stay null. Renaming a field stops it being filled, because Gson matches fields by name.
 */
package com.weldania.v2.models;

/**
 * A user's or group's vCard as the XMPP layer reads it (roster items, vCard replies, group
 * events), plus the roster fields jid, name, subscription and isActiveType ("live_contact",
 * "unknown_contact"). Gson fills it from the JSON that XmlUtils.mapField builds, so the field names
 * are the JSON keys.
 */
public class Contact {

    /**
     * The user's or group's jid, which identifies the contact.
     */
    private String jid;
    private String name;
    private String nickName;
    private String image;
    private String status;
    private String mobileNumber;
    private String email;
    /**
     * Copied as text from the roster item. No value is checked here.
     */
    private String subscription;
    /**
     * Holds "live_contact" or "unknown_contact" as described above. Anything else is stored
     * unchanged too.
     */
    private String isActiveType;
    private String groupType;
    /**
     * Latitude and longitude are strings, so callers parse them and must expect null or an empty
     * value.
     */
    private String groupLatitude;
    private String groupLongitude;
    private String groupCategory;
    private String sponsorGroup;
    /**
     * The underscore is kept because the field name must equal the JSON key. The getter and setter
     * follow it as get/setCreated_at.
     */
    private String created_at;
    /**
     * The four privacy flags are stored as raw strings. Deciding what a value allows is left to
     * the code that reads them.
     */
    private String imagePrivacyFlag;
    private String statusPrivacyFlag;
    private String lastSeenPrivacyFlag;
    private String mobileNumberPrivacyFlag;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public String getIsActiveType() {
        return isActiveType;
    }

    public void setIsActiveType(String isActiveType) {
        this.isActiveType = isActiveType;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupLatitude() {
        return groupLatitude;
    }

    public void setGroupLatitude(String groupLatitude) {
        this.groupLatitude = groupLatitude;
    }

    public String getGroupLongitude() {
        return groupLongitude;
    }

    public void setGroupLongitude(String groupLongitude) {
        this.groupLongitude = groupLongitude;
    }

    public String getGroupCategory() {
        return groupCategory;
    }

    public void setGroupCategory(String groupCategory) {
        this.groupCategory = groupCategory;
    }

    public String getSponsorGroup() {
        return sponsorGroup;
    }

    public void setSponsorGroup(String sponsorGroup) {
        this.sponsorGroup = sponsorGroup;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getImagePrivacyFlag() {
        return imagePrivacyFlag;
    }

    public void setImagePrivacyFlag(String imagePrivacyFlag) {
        this.imagePrivacyFlag = imagePrivacyFlag;
    }

    public String getStatusPrivacyFlag() {
        return statusPrivacyFlag;
    }

    public void setStatusPrivacyFlag(String statusPrivacyFlag) {
        this.statusPrivacyFlag = statusPrivacyFlag;
    }

    public String getLastSeenPrivacyFlag() {
        return lastSeenPrivacyFlag;
    }

    public void setLastSeenPrivacyFlag(String lastSeenPrivacyFlag) {
        this.lastSeenPrivacyFlag = lastSeenPrivacyFlag;
    }

    public String getMobileNumberPrivacyFlag() {
        return mobileNumberPrivacyFlag;
    }

    public void setMobileNumberPrivacyFlag(String mobileNumberPrivacyFlag) {
        this.mobileNumberPrivacyFlag = mobileNumberPrivacyFlag;
    }
}
