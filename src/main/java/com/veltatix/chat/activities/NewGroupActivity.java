/*
 * Reuses NewBroadcastActivity's whole flow and changes only the layout and the isBroadcast answer.
 */
package com.veltatix.chat.activities;

import com.veltatix.chat.watsup.R;

/**
 * The dashboard's "new group": the name step of NewBroadcastActivity, handing the name on to
 * CreateGroupActivity for a group, where the members are picked and the group is created.
 */
public class NewGroupActivity extends NewBroadcastActivity {

  @Override
  protected boolean isBroadcast() {
    // Returning false is the single switch that sets this apart from its parent.
    return false;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_new_group;
  }
}
