/*
 * Pairs a user_name string with a Date dt_last_modified, both null by default.
 */
package com.veltatix.chat.api.requestmodels;

import java.util.Date;

public class GetSelectedMemberPostsReqModel {

    public String user_name;
    public Date dt_last_modified;
}
