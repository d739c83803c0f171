/*
 * Holds one media file or installed-app entry: a type tag from the TYPE_ constants plus whichever
 * of name, path, folder, dates, size, duration, dimensions, track data, app icon and transfer byte
 * counts apply. Every constructor funnels into the eleven-argument one, which sets the common
 * fields. The shorter constructors pass zeros or null for the rest and then set their own extras.
 * Getters turn raw durations and byte counts into display strings through the shared
 * AppUtilityMethods instance, and the Parcelable pair carries a subset of fields between
 * components.
 */
package com.ZALVATO.RecScreenRecorder.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.ZALVATO.RecScreenRecorder.utility.AppUtilityMethods;

public class FileImage implements Parcelable {

    public static final String TYPE_APP = "TYPE_APP";
    public static final String TYPE_PHOTO = "TYPE_PHOTO";
    public static final String TYPE_VIDEO = "TYPE_VIDEO";
    public static final String TYPE_MUSIC = "TYPE_MUSIC";
    /**
     * Rebuilds instances through the private Parcel constructor, which reads fields back in the
     * order writeToParcel writes them.
     */
    public static final Parcelable.Creator<FileImage> CREATOR = new Parcelable.Creator<FileImage>() {
        public FileImage createFromParcel(Parcel in) {
            return new FileImage(in);
        }

        public FileImage[] newArray(int size) {
            return new FileImage[size];
        }
    };
    public String fileType, name, path, folderName, artist, albumArt, titleTrack, fileNameToSave;
    public long createdDate, id, duration, size, totalFileBytes, transferedFileBytes;
    public boolean isSelected;
    public Drawable appIcon;
    public int width, height;
    /**
     * Assigned in both the main and the Parcel constructor, because the formatting getters call
     * through it.
     */
    private AppUtilityMethods appUtilityMethods;


    public FileImage(String type, long id, String name, long createdDate, String path, String folderName, long duration, long size, int width, int height, int limit) {

        appUtilityMethods = AppUtilityMethods.getInstance();

        this.id = id;
        this.name = name;
        this.createdDate = createdDate;
        this.path = path;
        this.folderName = folderName;
        this.duration = duration;
        this.size = size;
        this.fileType = type;
        this.width = width;
        this.height = height;

    }

    public FileImage(String type, long id, String name, long createdDate, String path, String folderName, long duration, long size, int limit) {

        this(type, id, name, createdDate, path, folderName, duration, size, 0, 0, limit);
    }

    public FileImage(String type, long id, String title, long createdDate, String folderName, String titleTrack, String albumArt, String artist, long size) {

        this(type, id, title, createdDate, folderName, null, 0, size, 0);

        this.titleTrack = titleTrack;
        this.albumArt = albumArt;
        this.artist = artist;
    }

    /**
     * Keeps the package name in path and the icon in appIcon; id and createdDate are zero.
     */
    public FileImage(String type, String title, Drawable appIcon, String packageName, long size) {

        this(type, 0, title, 0, packageName, null, 0, size, 0);
        this.appIcon = appIcon;
    }

    public FileImage(String type, String title, String photoFile, long size) {

        this(type, 0, title, 0, photoFile, null, 0, size, 0);
    }

    public FileImage(String type, String title, long total, String fileNameToSave, String path, String desc) {
        this(type, 0, title, 0, null, path, null, desc, 0);

        this.totalFileBytes = total;
        this.fileNameToSave = fileNameToSave;
    }

    /**
     * Writes exactly nine fields in order: id, name, createdDate, path, folderName, size,
     * fileType, width, height. The Parcel constructor must read them in the same order, and every
     * other data field comes back as its default zero, false or null.
     */
    public void writeToParcel(Parcel out, int flags) {

        out.writeLong(id);
        out.writeString(name);
        out.writeLong(createdDate);
        out.writeString(path);
        out.writeString(folderName);
        out.writeLong(size);
        out.writeString(fileType);
        out.writeInt(width);
        out.writeInt(height);
    }

    private FileImage(Parcel in) {

        appUtilityMethods = AppUtilityMethods.getInstance();
        id = in.readLong();
        name = in.readString();
        createdDate = in.readLong();
        path = in.readString();
        folderName = in.readString();
        size = in.readLong();
        fileType = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public String getDuration() {
        return appUtilityMethods.convertMillisecondsToHours(duration);
    }

    public String getSize() {
        return convertData(size);
    }

    public String getTotalFileBytes() {
        return convertData(totalFileBytes);
    }

    public String getTransferedFileBytes() {
        return convertData(transferedFileBytes);
    }

    public int getPercentage() {

        if (totalFileBytes == 0) {
            return 0;
        }

        // Multiplies before dividing so integer division keeps the percentage: 250 of 1000 bytes
        // gives 25000 / 1000 = 25. A zero total returns 0 above instead of dividing by zero.
        return (int) ((transferedFileBytes * 100) / (totalFileBytes));
    }

    private String convertData(long size) {
        return appUtilityMethods.getHumanReadableSize(size);
    }
}
