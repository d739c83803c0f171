/*
 * Stand-in for the unserved life.knowledge4.videotrimmer library, written for this app.
 * Only the members the app calls are declared.
 */
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

/** Receives the outcome of a trim started from the trimmer view. Calls may come from a worker thread. */
public interface OnTrimVideoListener {

    void onTrimStarted();

    void getResult(final Uri uri, boolean check);

    void cancelAction();

    void onError(final String message);
}
