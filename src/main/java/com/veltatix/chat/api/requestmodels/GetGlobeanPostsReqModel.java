/*
 * Carries one java.util.Date dt_last_modified, null until a caller assigns it.
 */
package com.veltatix.chat.api.requestmodels;

import java.util.Date;

public class GetGlobeanPostsReqModel {

    public Date dt_last_modified;
}
