/*
 * Turns a contacts cursor into local chat contacts. readContacts walks each row, normalises its
 * number with libphonenumber and passes it to addContact. For a valid number with a name,
 * addContact builds a jid from the digits plus the app domain, and addLocalContact queues a
 * Roster, Vcard and UserInfo for it. After the loop the stored local contacts are deleted and
 * replaced by the queued ones, and the display names are saved as one comma-joined preference.
 * readContacts sets the lists, context and current jid at its start, so the private helpers work
 * only during that call.
 */
package com.weldania.utils;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.weldania.data.DaoManager;
import com.weldania.model.Roster;
import com.weldania.model.UserInfo;
import com.weldania.model.Vcard;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.List;

public class ContactLoader {

    private List<String> phoneNumbers;
    private List<Roster> rosters;
    private List<Vcard> vcards;
    private List<UserInfo> userInfos;
    private List<String> displayNames = new ArrayList<>();
    private String currentUserJid;
    private Context context;

    /**
     * Invalid numbers and empty names are skipped silently. The number is formatted as E.164
     * without its plus sign, so the bare digits become the jid's local part.
     */
    private void addContact(String name, PhoneNumberUtil phoneUtil, Phonenumber.PhoneNumber number) {
        if (phoneUtil.isValidNumber(number) && !name.isEmpty()) {
            String phoneNo = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164).replace("+","");
            // Commas are removed because the names are later joined with commas into a single
            // preference value.
            String replaceNameCsv = name.replace(",", "");
            String userKey = phoneNo+"@"+ UrlHelper.getDomainName(context);
            this.addLocalContact(userKey, name, phoneNo);
            // The user's own number is left out of the returned list and the saved names.
            if (!currentUserJid.endsWith(userKey)) {
                phoneNumbers.add(phoneNo);
                displayNames.add(replaceNameCsv);
            }
        }
    }

    private void addLocalContact(String jid, String displayName, String phone) {
        if (!currentUserJid.equals(jid)) {
            Roster roster = DaoManager.roster.findByJid(jid);
            Roster localRoster = new Roster();
            localRoster.setJid(jid);
            localRoster.setIsActiveType("local_contact");
            localRoster.setIsMute(false);
            localRoster.setIsBlock(false);
            localRoster.setIsBlockedMe(false);
            // Block and mute flags from an existing roster row are carried over, because the old
            // local rows are deleted before the new ones are saved.
            if (roster != null) {
                localRoster.setIsBlock(roster.getIsBlock());
                localRoster.setIsMute(roster.getIsMute());
                localRoster.setIsBlockedMe(roster.getBlockedMe()
                );
            }
            localRoster.setRosterType("chat");
            rosters.add(localRoster);
            Vcard vcard = new Vcard();
            vcard.setJid(jid);
            vcard.setNickName(displayName);
            vcards.add(vcard);
            UserInfo userInfo = new UserInfo();
            userInfo.setJid(jid);
            userInfo.setMobileNo(AppUtils.formatPhoneNumber(phone));
            userInfos.add(userInfo);
        }
    }

    public List<String> readContacts(Cursor cursor, Context context) {
        phoneNumbers = new ArrayList();
        rosters = new ArrayList<Roster>();
        vcards = new ArrayList<Vcard>();
        userInfos = new ArrayList<>();
        currentUserJid = PreferenceStore.instance.getString("sender_user_jid");
        this.context = context;
        Phonenumber.PhoneNumber phoneObj;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);
        // Numbers without a country prefix are read against the saved country code, or against
        // region IN when none is saved.
        String countryCode = !PreferenceStore.instance.getString("countryCode").isEmpty() ? PreferenceStore.instance.getString("countryCode") : "IN";

        while (cursor.moveToNext()) {
            String phoneNo = cursor.getString(cursor.getColumnIndex("data1"));
            String name;
            try {
                // Leading zeros are stripped first, so a prefix such as 00 in front of a country
                // code does not break the parse.
                phoneNo = phoneNo.replaceAll("^0+","");
                phoneObj = phoneUtil.parse(phoneNo, countryCode);
                // The country code found by the first parse selects the region for the second one;
                // for example, code 44 maps to GB.
                String region = phoneUtil.getRegionCodeForCountryCode(phoneObj.getCountryCode());
                // Parse the national number again with the resolved region
                phoneObj = phoneUtil.parse(String.valueOf(phoneObj.getNationalNumber()), region);
                name = cursor.getString(cursor.getColumnIndex("display_name"));
                this.addContact(name, phoneUtil, phoneObj);
            } catch (Exception e) {
                // A row that fails to parse or format is logged and skipped, and the loop
                // continues with the next row.
                Logger2.logException("Watsup", e);
            }
        }
        cursor.close();
        PreferenceStore.instance.saveString("mobile_name", TextUtils.join(",", this.displayNames));
        // Deleting before saving means contacts removed from the phone also disappear from the
        // stored local list.
        DaoManager.roster.deleteLocalContacts();
        DaoManager.roster.saveContacts(rosters);
        DaoManager.contact.saveVcards(vcards);
        DaoManager.contact.saveUserInfos(userInfos);
        return phoneNumbers;
    }

}
