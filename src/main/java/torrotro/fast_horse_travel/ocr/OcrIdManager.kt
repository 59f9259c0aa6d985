/*
 * Runs an ID-card OCR scan through the WbCloudOcrSDK for a Flutter method call and answers that
 * call with a JSON string. The SDK is first initialised (a login step) with a Bundle of input data
 * and screen options, and the scan activity is launched only from the login-success callback.
 * Login failure and scan failure both answer the same MethodChannel.Result with an object holding
 * one error key. Success answers with card fields read from the SDK singleton's resultReturn.
 * Because result is nullable, a null result still runs the scan but reports nothing.
 */
package torrotro.fast_horse_travel.ocr

import android.app.Activity
import android.os.Bundle
import com.webank.mbank.ocr.WbCloudOcrSDK
import com.webank.normal.tools.WLogger
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

/**
 * The same activity is handed both to SDK init and to the scan launch.
 */
class OcrIdManager(private var activity: Activity) {
    private val TAG = "OcrIdManager"

    //开始OCR识别
    fun startIdCardScan(type: WbCloudOcrSDK.WBOCRTYPEMODE, appId: String?, orderNo: String?, apiVersion: String?, userId: String?, faceId: String?, version: String?, result: MethodChannel.Result?) {
        // Arguments follow the SDK constructor's positional order, not this method's parameter
        // order, so appId goes sixth here.
        val data = WbCloudOcrSDK.InputData(apiVersion, orderNo, userId, faceId, version, appId, "ip=xxx.xxx.xxx.xxx", "lgt=xxx,xxx;lat=xxx.xxx")

        val bundle = Bundle().apply {
            putSerializable("inputData", data)
            putString("title_bar_color", "#ffffff")
            putString("title_bar_content", "身份证识别")
            putString("water_mask_text", "仅供本次业务使用")
            putLong("scan_time", 20 * 1000L)
            putString("ocr_flag","2")
        }
        // Init reports through the listener, so the Flutter result is answered from these
        // callbacks rather than when this method returns.
        WbCloudOcrSDK.getInstance().init(activity, bundle, object : WbCloudOcrSDK.OcrLoginListener {
            override fun onLoginFailed(errorCode: String, errorMsg: String) {
                WLogger.d(TAG, "onLoginFailed()")
                // The code only changes the log text for this code; the Dart side gets the same
                // error shape either way.
                if (errorCode == "-20000") {
                    WLogger.d(TAG, "传入参数有误！$errorMsg")
                } else {
                    WLogger.d(TAG, "登录OCR sdk失败！errorCode= $errorCode ;errorMsg=$errorMsg")
                }
                result?.success("{\"error\":\"$errorMsg\"}")
            }

            override fun onLoginSuccess() {
                WLogger.d(TAG, "onLoginSuccess()")
                // The caller's scan type is passed as the last argument.
                WbCloudOcrSDK.getInstance().startActivityForOcr(activity, object : WbCloudOcrSDK.IDCardScanResultListener {
                    override fun onFinish(code: String?, msg: String?) {
                        WLogger.d(TAG, "onFinish()" + code + " msg:" + msg)
                        // Only the string "0" counts as success; a null code falls to the error
                        // branch, and a null msg then yields {"error":"null"}.
                        if ("0" == code) {
                            WLogger.d(TAG, "识别成功" + WbCloudOcrSDK.getInstance().resultReturn.frontFullImageSrc)
                            WLogger.d(TAG, "识别成功" + WbCloudOcrSDK.getInstance().resultReturn.backFullImageSrc)
                            // The recognised fields come from the singleton's resultReturn, not
                            // from the callback arguments.
                            val exidCardResult = WbCloudOcrSDK.getInstance().resultReturn
                            //识别成功回调的数据结构
                            val json = JSONObject()
                            // JSONObject.put removes the key when the value is null, so empty
                            // fields are left out of the JSON.
                            json.put("name", exidCardResult.name)
                            json.put("sex", exidCardResult.sex)
                            json.put("nation", exidCardResult.nation)
                            json.put("birth", exidCardResult.birth)
                            json.put("address", exidCardResult.address)
                            json.put("cardNum", exidCardResult.cardNum)
                            json.put("office", exidCardResult.office)
                            json.put("validDate", exidCardResult.validDate)
                            json.put("frontFullImageSrc", exidCardResult.frontFullImageSrc)
                            json.put("backFullImageSrc", exidCardResult.backFullImageSrc)
                            // The card data is sent as a JSON string, not a map, so the Dart side
                            // must decode it.
                            result?.success(json.toString())
                        } else {
                            result?.success("{\"error\":\"$msg\"}")
                            WLogger.d(TAG, "识别失败")
                        }
                    }
                }, type)
            }

        })
    }
}
