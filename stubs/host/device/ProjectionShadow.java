/*
 * Host stand-in for the device's screen capture: a projection whose virtual display delivers one
 * plain frame of FRAME_COLOR to the surface it is given, as a real display would after it is
 * created.
 */
package device;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(android.media.projection.MediaProjection.class)
public class ProjectionShadow {

    public static final int FRAME_COLOR = 0xFF3366CC;
    /** The last surface that a virtual display was created on. */
    public static Surface lastSurface;

    @Implementation
    protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {
    }

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                  final Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        lastSurface = surface;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (surface.isValid()) {
                    Canvas canvas = surface.lockCanvas(null);
                    canvas.drawColor(FRAME_COLOR);
                    surface.unlockCanvasAndPost(canvas);
                }
            }
        });
        return null;
    }

    @Implementation
    protected void stop() {
    }
}
