/*
 * Checks that the ID-card scan answers Dart once per call, either with the recognised card as a
 * JSON object keyed by the card's field names or with an error JSON. The result to return is set
 * on the SDK instance before the activity is built and the call is sent.
 */
package torrotro.fast_horse_travel;

import static org.junit.Assert.assertEquals;

import com.webank.mbank.ocr.EXIDCardResult;
import com.webank.mbank.ocr.WbCloudOcrSDK;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OcrTest {
    private static List<Object> scan(EXIDCardResult beforeCamera, String appId) {
        WbCloudOcrSDK.getInstance().beforeCamera = beforeCamera;
        // A HashMap, so appId can be put in separately with any value, including an empty one.
        Map<String, String> args = new HashMap<>(Map.of("type", "FRONT_SIDE", "orderNo", "o",
                "apiVersion", "1.0.0", "userId", "u", "faceId", "f", "version", "1"));
        args.put("appId", appId);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            return controller.get().getFlutterEngine().getDartExecutor()
                    .send(MainActivity.CHANNEL, "startIdCardScan", args).answers;
        }
    }

    @Test
    public void scannedCardComesBackAsJson() throws Exception {
        EXIDCardResult card = new EXIDCardResult();
        for (Field field : EXIDCardResult.class.getFields()) {
            // Each public field holds its own name, so a value under the wrong key would show.
            field.set(card, field.getName() + " of the card");
        }
        List<Object> answers = scan(card, "a");
        assertEquals(1, answers.size());
        JSONObject json = new JSONObject((String) answers.get(0));
        // Ten keys, each checked below against the field of that name.
        assertEquals(10, json.length());
        for (Field field : EXIDCardResult.class.getFields()) {
            assertEquals(field.get(card), json.getString(field.getName()));
        }
    }

    @Test
    public void errorsComeBackAsErrorJson() {
        // An empty appId is refused before any scan; a missing result gives its own message.
        assertEquals(List.of("{\"error\":\"appId is empty\"}"), scan(new EXIDCardResult(), ""));
        assertEquals(List.of("{\"error\":\"no ID card was recognised\"}"), scan(null, "a"));
    }
}
