// Stand-in for libphonenumber-android (io.michaelrocks.libphonenumber.android), which no registry
// here serves. It delegates every call to Google's libphonenumber (com.googlecode.libphonenumber,
// package com.google.i18n.phonenumbers, served here), which has the same API and ships its own
// metadata, so the Context that createInstance takes is not needed. parse throws Google's
// NumberParseException.
package io.michaelrocks.libphonenumber.android;

import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;

public class PhoneNumberUtil {

    private final com.google.i18n.phonenumbers.PhoneNumberUtil delegate;

    private PhoneNumberUtil(com.google.i18n.phonenumbers.PhoneNumberUtil delegate) {
        this.delegate = delegate;
    }

    public static PhoneNumberUtil createInstance(Context context) {
        return new PhoneNumberUtil(com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance());
    }

    public int getCountryCodeForRegion(String regionCode) {
        return delegate.getCountryCodeForRegion(regionCode);
    }

    public String getRegionCodeForCountryCode(int countryCallingCode) {
        return delegate.getRegionCodeForCountryCode(countryCallingCode);
    }

    public Phonenumber.PhoneNumber parse(CharSequence numberToParse, String defaultRegion)
            throws NumberParseException {
        Phonenumber.PhoneNumber number = new Phonenumber.PhoneNumber();
        delegate.parse(numberToParse, defaultRegion, number);
        return number;
    }

    public boolean isValidNumber(Phonenumber.PhoneNumber number) {
        return delegate.isValidNumber(number);
    }

    public String format(Phonenumber.PhoneNumber number, PhoneNumberFormat numberFormat) {
        return delegate.format(number, numberFormat.delegate);
    }

    /**
     * Only E164 is defined here, while the library's PhoneNumberFormat also has INTERNATIONAL,
     * NATIONAL and RFC3966.
     */
    public enum PhoneNumberFormat {
        E164(com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164);

        final com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat delegate;

        PhoneNumberFormat(com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat delegate) {
            this.delegate = delegate;
        }
    }
}
