package com.weldania.api.model;

/**
 * The data of an upload answer: where the uploaded file can be fetched.
 */
public class CoreUploadModel {
    public String file_url;
}
