/*
 * Carries one public channel_category_cd string; the class has no methods.
 */
package com.veltatix.chat.api.requestmodels;

public class GetMoreChannelsReqModel {

    public String channel_category_cd;
}
