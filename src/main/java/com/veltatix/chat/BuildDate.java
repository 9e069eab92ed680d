/*
 * Holds one fixed build-time Date for the rest of the app to read.
 */
package com.veltatix.chat;

import java.util.Date;

/**
 * Class to hold the UNIX timestamp of the build date
 */
public final class BuildDate {
public static final Date buildDate = new Date(1573202759071L);
}
