/*
 * Stand-in for the unserved life.knowledge4.videotrimmer library, written for this app.
 * Only the members the app calls are declared.
 */
package life.knowledge4.videotrimmer.interfaces;

/** Told when the trimmer's video player has prepared the video. */
public interface OnK4LVideoListener {

    void onVideoPrepared();
}
