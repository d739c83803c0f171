/*
 * Key names for the stored video path, audio path and audio mix check settings.
 */
package com.ZALVATO.RecScreenRecorder;

public class PrefsData {


    public static final String videoPath = "videoPath";
    public static final String audioPath = "audioPath";
    public static final String audioMixCheck = "audioMixCheck";

}
