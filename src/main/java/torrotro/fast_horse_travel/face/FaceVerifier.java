/*
 * Runs a face verification through the face SDK and reports the outcome to Flutter over a
 * MethodChannel result. The constructor configures the SDK's HTTP client once. startFaceVerify
 * packs the caller's parameters and display options into a Bundle and initialises the SDK, and
 * only after the login callback succeeds does it launch the verification screen. Every outcome the
 * listeners receive, success or failure, is sent through channelResult.success as a JSON string,
 * so the Dart side must parse the string and look for an "error" key rather than wait for an error
 * call.
 */
package torrotro.fast_horse_travel.face;

import android.os.Bundle;
import android.util.Log;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.mbank.wehttp.WeLog;
import com.webank.mbank.wehttp.WeOkHttp;

import io.flutter.plugin.common.MethodChannel;

import torrotro.fast_horse_travel.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceVerifier {
    private WeOkHttp http = new WeOkHttp();
    private MainActivity mainActivity;

    public FaceVerifier(MainActivity activity) {
        this.mainActivity = activity;
        configureHttp();
    }

    private void configureHttp() {
        // Applies the three 20L timeouts and body-level logging to this instance's client config.
        this.http.config()
                .timeout(20L, 20L, 20L)
                .log(WeLog.Level.BODY);
    }

    public void startFaceVerify(FaceVerifyStatus.Mode mode, String token, String appId, String appVersion,
                                String orderNo, String keyLicence, String nonce, String userId,
                                String verifyKey, final MethodChannel.Result channelResult) {
        // All settings reach the SDK in this one Bundle passed to initSdk; InputData takes its
        // arguments in its own constructor order, starting with userId, not in this method's
        // parameter order.
        final Bundle data = new Bundle();
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(userId,
                orderNo, token, appId, appVersion, keyLicence, nonce, mode, verifyKey);
        data.putSerializable("inputData", inputData);
        //控制刷脸结果页面不显示给用户
        data.putBoolean("showSuccessPage", false);
        data.putBoolean("showFailPage", false);
        //设置主题色
        data.putString("colorMode", "black");
        //设置是否录制
        data.putBoolean("videoUpload", true);
        //设置闭眼检测活体
        data.putBoolean("enableCloseEyes", false);
        //设置非动作活体下是否播放音频
        data.putBoolean("playVoice", true);
        // 设置对比比对类型
        data.putString("compareType", "idCard");

        // The verification screen is started only inside onLoginSuccess, so a failed login never
        // opens it and answers the channel from onLoginFailed instead.
        WbCloudFaceVerifySdk.getInstance().initSdk(this.mainActivity, data, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                //此处触发sdk的UI页面，拉起刷脸页面
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(mainActivity, new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        //通过此接口返回刷脸最终结果
                        if (result != null) {
                            if (result.isSuccess()) {
                                // The success reply is a JSON object with liveRate, similarity and
                                // userImageString; if a put throws, the string sent holds only the
                                // fields added before it.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("liveRate", result.getLiveRate());
                                    jsonObject.put("similarity", result.getSimilarity());
                                    jsonObject.put("userImageString", result.getUserImageString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                channelResult.success(jsonObject.toString());
                            } else {
                                // A failed verification is still sent through success, as
                                // {"error": ...} with the SDK's description, or with a fixed
                                // message when the SDK gives no error object.
                                WbFaceError error = result.getError();
                                if (error != null) {
                                    channelResult.success("{\"error\":\"" + error.getDesc() + "\"}");
                                } else {
                                    Log.e("FaceManager", "sdk返回error为空！");
                                    channelResult.success("{\"error\":\"刷脸失败\"}");
                                }
                            }
                        } else {
                            // A null result is treated as a failure with the same fixed message,
                            // so the channel is answered on this path too.
                            channelResult.success("{\"error\":\"刷脸失败\"}");
                            Log.e("FaceManager", "sdk返回结果为空！");
                        }
                        Log.d("FaceManager", "更新userId");
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                //登录失败
                if (error != null) {
                    // A login failure ends the flow here in the same {"error": ...} shape, so
                    // callers see one format for login and verification failures.
                    channelResult.success("{\"error\":\"" + error.getDesc() + "\"}");
                } else {
                    channelResult.success("{\"error\":\"登录失败\"}");
                }
            }
        });
    }
}
