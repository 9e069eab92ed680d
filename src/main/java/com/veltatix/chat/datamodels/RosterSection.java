/*
 * Computes the index letter for a roster entry: the upper-cased first character of the nickname's
 * section key if it is A to Z, otherwise "#", which is also kept when the roster or its vCard is
 * null.
 */
package com.veltatix.chat.datamodels;

import com.weldania.utils.JidHelper;
import com.weldania.model.Roster;

public class RosterSection
{
    public Roster roster;
    public String sectionLetter = "#";

    public RosterSection(Roster roster)
    {
        this.roster = roster;

        if (roster != null && roster.getVcard() != null)
        {
            String sectionKey = JidHelper.getSectionKey(roster.getVcard().getNickName(), "#").
                    substring(0, 1).toUpperCase();

            if (sectionKey.matches("[A-Z]+"))
                sectionLetter = sectionKey;
        }
    }
}
