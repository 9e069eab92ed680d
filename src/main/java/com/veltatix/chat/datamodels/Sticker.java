/*
 * Plain holder of three strings with getters and setters, flattened into a Parcel by writeToParcel
 * and rebuilt by the Parcel constructor. That constructor must read the fields in the order they
 * are written: guid, then name, then URL. Adding a field means adding it at the same place in
 * both. A null field survives the round trip, since writeString and readString both carry null.
 */
package com.veltatix.chat.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sticker shown in a sticker grid: its guid, name and image URL. Parcelable so a list of them
 * can go into a fragment's arguments.
 */
public class Sticker implements Parcelable {

    private String stickerGuid;
    private String name;
    private String imageUrl;

    public Sticker() {
    }

    protected Sticker(Parcel in) {
        stickerGuid = in.readString();
        name = in.readString();
        imageUrl = in.readString();
    }

    /**
     * Android rebuilds Sticker objects and arrays from a Parcel through this field; Parcelable
     * requires the name CREATOR.
     */
    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    public String getStickerGuid() {
        return stickerGuid;
    }

    public void setStickerGuid(String stickerGuid) {
        this.stickerGuid = stickerGuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stickerGuid);
        dest.writeString(name);
        dest.writeString(imageUrl);
    }
}
