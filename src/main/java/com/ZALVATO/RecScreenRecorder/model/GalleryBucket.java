/*
 * Groups files under one folder name with a preview path; countItem and files stay 0 and null
 * until assigned.
 */
package com.ZALVATO.RecScreenRecorder.model;

import java.util.ArrayList;

public class GalleryBucket {

    public String folderName;
    public String previewPath;
    public int countItem;
    public ArrayList<FileImage> files;

    public GalleryBucket(String folderName, String previewPath) {
        this.folderName = folderName;
        this.previewPath = previewPath;
    }
}
