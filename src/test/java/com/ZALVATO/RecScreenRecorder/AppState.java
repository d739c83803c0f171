package com.ZALVATO.RecScreenRecorder;

import androidx.core.content.FileProvider;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Static state that outlives a test in Robolectric's shared sandbox, where each test is a fresh
 * phone: FileProvider keeps the roots of the first test's storage, the recorder its projection.
 */
final class AppState {

    static void reset() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        SystemOverlayMenuService.mediaprojection = null;
        SystemOverlayMenuService.mRecorder = null;
        Constant.recording = false;
    }
}
