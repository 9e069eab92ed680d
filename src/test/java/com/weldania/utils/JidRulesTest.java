/*
 * Checks how JidHelper and ChatUtils split a jid and that getSectionKey trims a name or falls
 * back.
 */
package com.weldania.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JidRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void jidIsBuiltOnTheConfiguredDomainAndTakenApartAgain() {
        String jid = JidHelper.appendDomain("alice", context);
        // The domain comes from the domain_name resource, so the jid changes with the app's
        // configuration.
        assertEquals("alice@" + context.getString(com.veltatix.chat.watsup.R.string.domain_name), jid);
        assertEquals("alice", JidHelper.stripDomain(jid, context));
        // ChatUtils needs no Context and strips any domain, whereas JidHelper keeps domains other
        // than its own, as the last assertion shows.
        assertEquals("alice", ChatUtils.stripDomain(jid));
        // Only the last '@' ends the user part; without one there is no user.
        assertEquals("a@b", ChatUtils.stripDomain("a@b@host"));
        assertEquals("", ChatUtils.stripDomain("alice"));
        // A jid on another domain keeps its domain for JidHelper.
        assertEquals("bob@elsewhere", JidHelper.stripDomain("bob@elsewhere", context));
    }

    @Test
    public void sectionKeyIsTheTrimmedNameOrTheFallback() {
        // Spaces at both ends are trimmed; a name that is blank or null gives the fallback.
        assertEquals("Ann", JidHelper.getSectionKey("  Ann ", "#"));
        assertEquals("#", JidHelper.getSectionKey("   ", "#"));
        assertEquals("#", JidHelper.getSectionKey(null, "#"));
    }
}
