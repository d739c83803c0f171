/*
 * Host stand-in for the device's screen capture: Robolectric's image from an ImageReader has no
 * planes, so this one hands out the plain frame that ProjectionShadow delivers, as RGBA_8888 bytes
 * (4 bytes a pixel, rows of width * 4 bytes).
 */
package device;

import android.graphics.Color;
import android.media.Image;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;

import java.nio.ByteBuffer;

@Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
public class FrameImageShadow extends ShadowImageReader.ShadowSurfaceImage {

    @Implementation
    protected Image.Plane[] getPlanes() {
        final int width = getWidth();
        final ByteBuffer buffer = ByteBuffer.allocate(width * getHeight() * 4);
        int color = ProjectionShadow.FRAME_COLOR;
        while (buffer.hasRemaining()) {
            buffer.put((byte) Color.red(color)).put((byte) Color.green(color))
                    .put((byte) Color.blue(color)).put((byte) Color.alpha(color));
        }
        buffer.rewind();
        return new Image.Plane[]{new Image.Plane() {
            @Override
            public int getRowStride() {
                return width * 4;
            }

            @Override
            public int getPixelStride() {
                return 4;
            }

            @Override
            public ByteBuffer getBuffer() {
                return buffer;
            }
        }};
    }
}
