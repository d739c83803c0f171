/*
 * Host stand-in for the device's screen capture (Robolectric hands out no MediaProjection): the
 * consent answered with RESULT_OK gives a projection, played by ProjectionShadow.
 */
package device;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(MediaProjectionManager.class)
public class CaptureManagerShadow {

    @Implementation
    protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
        if (resultCode != Activity.RESULT_OK || resultData == null) {
            return null;
        }
        return new MediaProjection(RuntimeEnvironment.getApplication(), null);
    }

    /**
     * The device's consent screen: answers the screen capture request that the activity started.
     */
    public static void answerConsent(Activity activity, boolean allow) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(request.intent, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
    }
}
