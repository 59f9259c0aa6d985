/*
 * Stand-in for the ID-card OCR SDK (not served) with its sign-in server and camera. init signs in
 * when every value of the inputData is given; startActivityForOcr reads the card that was put before
 * the camera.
 */
package com.webank.mbank.ocr;

import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class WbCloudOcrSDK {
    private static final WbCloudOcrSDK INSTANCE = new WbCloudOcrSDK();

    /** The card that the next scan reads; null when there is none. */
    public EXIDCardResult beforeCamera;
    private EXIDCardResult resultReturn;

    public static WbCloudOcrSDK getInstance() {
        return INSTANCE;
    }

    public EXIDCardResult getResultReturn() {
        return resultReturn;
    }

    public void init(Context context, Bundle data, OcrLoginListener listener) {
        InputData input = (InputData) data.getSerializable("inputData");
        for (Map.Entry<String, String> value : input.values.entrySet()) {
            if (value.getValue() == null || value.getValue().isEmpty()) {
                listener.onLoginFailed("-20000", value.getKey() + " is empty");
                return;
            }
        }
        listener.onLoginSuccess();
    }

    public void startActivityForOcr(Context context, IDCardScanResultListener listener, WBOCRTYPEMODE type) {
        resultReturn = beforeCamera;
        if (resultReturn == null) {
            listener.onFinish("-1", "no ID card was recognised");
        } else {
            listener.onFinish("0", "success");
        }
    }

    public enum WBOCRTYPEMODE {
        FRONT_SIDE,
        BACK_SIDE,
        BOTH_SIDES
    }

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface IDCardScanResultListener {
        void onFinish(String code, String msg);
    }

    public static class InputData implements Serializable {
        final Map<String, String> values = new LinkedHashMap<>();

        public InputData(String apiVersion, String orderNo, String userId, String faceId, String version,
                         String appId, String ip, String gps) {
            values.put("apiVersion", apiVersion);
            values.put("orderNo", orderNo);
            values.put("userId", userId);
            values.put("faceId", faceId);
            values.put("version", version);
            values.put("appId", appId);
            values.put("ip", ip);
            values.put("gps", gps);
        }
    }
}
