package com.ZALVATO.RecScreenRecorder;

/**
 * Recording state shared by the recorder service, the notification panel and the main window, and
 * the stop that every stop control calls.
 */
public class Constant {

    public static boolean recording;
    /**
     * The running SystemOverlayMenuService, set in its onCreate and cleared in its onDestroy.
     */
    static SystemOverlayMenuService service;

    /**
     * Stops the running recording: the service releases the recorder, clears the flags, scans the
     * file into the gallery and updates the notification panel.
     */
    public static void playcontrol() {
        if (service != null) {
            service.onClickEvent();
        }
    }
}
