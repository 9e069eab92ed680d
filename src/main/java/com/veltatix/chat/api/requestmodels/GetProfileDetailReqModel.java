/*
 * Carries one public username string; the class has no methods.
 */
package com.veltatix.chat.api.requestmodels;

public class GetProfileDetailReqModel {

    public String username;
}
