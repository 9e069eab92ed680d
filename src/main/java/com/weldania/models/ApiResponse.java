/*
 * Has only getters, so error stays false and data stays null unless the fields are filled
 * reflectively.
 */
package com.weldania.models;

/**
 * The legacy API's answer to message/delivered: an error flag and the delivered message.
 */
public class ApiResponse {
    private boolean error;
    private ApiMessageData data;

    public boolean isError() {
        return error;
    }

    public ApiMessageData getData() {
        return data;
    }
}
