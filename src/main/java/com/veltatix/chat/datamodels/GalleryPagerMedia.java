/*
 * Parcelable pair of a media path and its position, so the two values can be stored in a Bundle or
 * Intent.
 */
package com.veltatix.chat.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryPagerMedia implements Parcelable
{
    /**
     * Rebuilds instances through the private Parcel constructor; the raw Creator's
     * createFromParcel and newArray only forward to the typed helpers.
     */
    public static final Creator<GalleryPagerMedia> CREATOR = new Creator()
    {
        public GalleryPagerMedia readFromParcel(Parcel parcel)
        {
            return new GalleryPagerMedia(parcel);
        }

        public GalleryPagerMedia[] createArray(int size)
        {
            return new GalleryPagerMedia[size];
        }

        @Override
        public Object createFromParcel(Parcel source)
        {
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int size)
        {
            return createArray(size);
        }
    };

    public String path;
    public int position;

    /**
     * Reads the string and then the int, the same order writeToParcel writes them; changing one
     * side without the other corrupts both values.
     */
    private GalleryPagerMedia(Parcel parcel)
    {
        path = parcel.readString();
        position = parcel.readInt();
    }

    public GalleryPagerMedia(String path, int position)
    {
        this.path = path;
        this.position = position;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(path);
        dest.writeInt(position);
    }
}
