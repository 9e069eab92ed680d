/*
 * Pairs an image path with its caption and makes the pair Parcelable so it can cross Android
 * component boundaries. writeToParcel turns the whole object into one Gson JSON string, and
 * CREATOR reads that string back to rebuild the object. Both sides must keep this single-string
 * format in step.
 */
package com.weldania.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class MultipleImages implements Parcelable {

    String imagePath;
    String imageCaption;

    /**
     * The second argument is stored as the caption.
     */
    public MultipleImages(String imagePath, String imageCaptionPath) {
        this.imagePath = imagePath;
        this.imageCaption = imageCaptionPath;
    }

    // The object travels through a parcel as a single JSON string
    public static final Creator<MultipleImages> CREATOR = new Creator<MultipleImages>() {
        @Override
        public MultipleImages createFromParcel(Parcel in) {
            String json = in.readString();
            // Gson fills the two fields from the JSON keys imagePath and imageCaption, which come
            // from the field names. Renaming a field therefore changes the parcel format.
            return new Gson().fromJson(json, MultipleImages.class);
        }

        @Override
        public MultipleImages[] newArray(int size) {
            return new MultipleImages[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImageCaption() {
        return imageCaption;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImageCaption(String imageCaption) {
        this.imageCaption = imageCaption;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}
