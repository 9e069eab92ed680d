// Stand-in for libphonenumber-android (io.michaelrocks.libphonenumber.android), which no registry
// here serves. That library is Google's libphonenumber with its metadata loaded from Android
// assets; the same API is served here as com.googlecode.libphonenumber (package
// com.google.i18n.phonenumbers), so this PhoneNumber is Google's, under this library's name.
package io.michaelrocks.libphonenumber.android;

public final class Phonenumber {

    private Phonenumber() {
    }

    public static class PhoneNumber extends com.google.i18n.phonenumbers.Phonenumber.PhoneNumber {
    }
}
