package com.weldania.api.model;

/**
 * The status part of every core API answer; code 200 means the data part holds the result.
 */
public class ResponseStatusModel {
    public int code;
    public String message;
}
