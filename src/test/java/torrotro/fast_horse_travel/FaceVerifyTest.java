/*
 * Checks how a face verification outcome reaches Dart. Every call first answers with the
 * keyLicence refusal; only after the login callback fires does a second answer carry the outcome,
 * as a JSON string. Each case sets its outcome on the SDK instance before firing that callback, so
 * each case picks its own.
 */
package torrotro.fast_horse_travel;

import static org.junit.Assert.assertEquals;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FaceVerifyTest {
    /**
     * Holds every argument the handler reads; mode must name a FaceVerifyStatus.Mode constant, or
     * valueOf throws before the SDK is reached.
     */
    private static final Map<String, String> ARGS = Map.of("mode", "ACT", "token", "t", "appId", "a",
            "appVersion", "1.0", "orderNo", "o", "keyLicence", "k", "nonce", "n", "userId", "u", "verifyKey", "v");
    private final WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();

    /** Sends startFaceVerify, passes the licence check as a try does, and returns the answer behind it. */
    private Object behindTheCheck(WbFaceVerifyResult beforeCamera) {
        // Uses a fresh activity per call, closed afterwards so its EventBus registration does not
        // outlive the case.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            BinaryMessenger.Reply reply = controller.get().getFlutterEngine().getDartExecutor()
                    .send(MainActivity.CHANNEL, "startFaceVerify", ARGS);
            assertEquals(List.of("{\"error\":\"keyLicence refused: no licence is valid here\"}"), reply.answers);
            sdk.beforeCamera = beforeCamera;
            sdk.loginListener.onLoginSuccess();
            // There are exactly two answers: the refusal, then the outcome behind it.
            assertEquals(2, reply.answers.size());
            return reply.answers.get(1);
        }
    }

    @Test
    public void refusedThenVerifiedBehindTheCheck() throws Exception {
        JSONObject json = new JSONObject((String) behindTheCheck(new WbFaceVerifyResult(true, "90", "85", "img", null)));
        assertEquals("90", json.getString("liveRate"));
        assertEquals("85", json.getString("similarity"));
        assertEquals("img", json.getString("userImageString"));
    }

    @Test
    public void failuresReplyWithAnError() {
        assertEquals("{\"error\":\"face too dark\"}",
                behindTheCheck(new WbFaceVerifyResult(false, null, null, null, new WbFaceError("face too dark"))));
        // A failure with no error object, or no result at all, gives the same fixed message
        // instead of a description.
        assertEquals("{\"error\":\"刷脸失败\"}", behindTheCheck(new WbFaceVerifyResult(false, null, null, null, null)));
        assertEquals("{\"error\":\"刷脸失败\"}", behindTheCheck(null));
    }
}
