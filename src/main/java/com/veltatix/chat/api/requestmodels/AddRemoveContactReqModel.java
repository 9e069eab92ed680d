/*
 * Carries one public contact_username string; the class has no behaviour of its own.
 */
package com.veltatix.chat.api.requestmodels;

public class AddRemoveContactReqModel {

    public String contact_username;
}
