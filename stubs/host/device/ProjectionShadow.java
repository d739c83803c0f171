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

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(android.media.projection.MediaProjection.class)
public class ProjectionShadow {

    public static final int FRAME_COLOR = 0xFF3366CC;
    @Implementation
    protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {
    }

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                  final Surface surface, VirtualDisplay.Callback callback, Handler handler) {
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
        return RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
                .createVirtualDisplay(name, width, height, dpi, surface, flags, callback, handler);
    }

    @Implementation
    protected void stop() {
    }
}
