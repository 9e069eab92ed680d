/*
 * Describes the media attached to a message, covering its file, transfer state and thumbnail, as
 * mapped from JSON by Gson. Most String getters replace null with a default: empty text for names,
 * types, urls and paths, and "0" for transferred amount, size and progress. Callers can therefore
 * read them without null checks. Only duration is returned raw. Download and upload state are held
 * as int values rather than booleans.
 */
package com.weldania.models;

import com.google.gson.annotations.SerializedName;

public class MediaDetail  {

    /**
     * No annotation, so Gson reads this from the JSON key caption; duration below works the same
     * way.
     */
    private String caption;

    @SerializedName("data_transferred")
    private String dataTransferred;

    private String duration;

    @SerializedName("file_name")
    private String fileName;

    @SerializedName("file_size")
    private String fileSize;

    @SerializedName("file_type")
    private String fileType;

    @SerializedName("file_url")
    private String fileUrl;

    /**
     * Primitive boolean, so an absent is_compress_needed key leaves it false.
     */
    @SerializedName("is_compress_needed")
    private boolean isCompressNeeded;

    /**
     * Kept as an int, so it holds whatever number the JSON supplies; an absent key reads as 0.
     * is_uploading below behaves the same.
     */
    @SerializedName("is_downloaded")
    private int isDownloaded;

    @SerializedName("is_uploading")
    private int isUploading;

    @SerializedName("local_path")
    private String localPath;

    @SerializedName("progress_status")
    private String progressStatus;

    @SerializedName("thumb_image")
    private String thumbImage;

    public String getCaption() {
        return this.caption == null ? "" : this.caption;
    }

    public String getDataTransferred() {
        // An unset amount reads as "0" rather than null or empty text, keeping the value numeric
        // in form. Size and progress status follow the same rule.
        return this.dataTransferred == null ? "0" : this.dataTransferred;
    }

    public String getDuration() {
        // Unlike the other String getters here, this one returns null when no duration was set.
        return duration;
    }

    public String getFileName() {
        return this.fileName == null ? "" : this.fileName;
    }

    public String getFileSize() {
        return this.fileSize == null ? "0" : this.fileSize;
    }

    public String getFileType() {
        return this.fileType == null ? "" : this.fileType;
    }

    public String getFileUrl() {
        return this.fileUrl == null ? "" : this.fileUrl;
    }

    public int getIsDownloaded() {
        return this.isDownloaded;
    }

    public int getIsUploading() {
        return this.isUploading;
    }

    public String getLocalPath() {
        return this.localPath == null ? "" : this.localPath;
    }

    public String getProgressStatus() {
        return this.progressStatus == null ? "0" : this.progressStatus;
    }

    public String getThumbImage() {
        return this.thumbImage == null ? "" : this.thumbImage;
    }

    public boolean isCompressNeeded() {
        return this.isCompressNeeded;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDataTransferred(String dataTransferred) {
        this.dataTransferred = dataTransferred;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Takes a boxed Boolean so that a null argument is accepted. Null is stored as false instead
     * of throwing on unboxing into the primitive field.
     */
    public void setIsCompressNeeded(Boolean isCompressNeeded){
        this.isCompressNeeded = isCompressNeeded == null ? false : isCompressNeeded;
    }


    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public void setIsUploading(int isUploading) {
        this.isUploading = isUploading;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setProgressStatus(String progressStatus) {
        this.progressStatus = progressStatus;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }
}
