/*
 * Stand-in for the face SDK (not served) with its camera, licence check and compare server. The
 * licence check stays in force: initSdk refuses every keyLicence. It keeps the login listener it was
 * handed, so a test or a try begins behind the check by calling onLoginSuccess() on it; then
 * startWbFaceVeirifySdk reports the outcome that was put before the camera.
 */
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    /** The login listener that initSdk was handed last. */
    public WbCloudFaceVeirfyLoginListner loginListener;
    /** The outcome of the next verification; null gives no result. */
    public WbFaceVerifyResult beforeCamera;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVeirfyLoginListner listener) {
        loginListener = listener;
        listener.onLoginFailed(new WbFaceError("keyLicence refused: no licence is valid here"));
    }

    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener listener) {
        listener.onFinish(beforeCamera);
    }

    public static class InputData implements Serializable {
        public InputData(String userId, String orderNo, String token, String appId, String appVersion,
                         String keyLicence, String nonce, FaceVerifyStatus.Mode mode, String verifyKey) {
        }
    }
}
