/*
 * Dispatches each call from Dart by method name to the face verifier, the ID-card scanner, the
 * permission requester or the notification helper, and each of them answers through that call's
 * result. Push events posted on EventBus are forwarded to Dart on the main thread. The activity
 * keeps Application.isInForeground true only between onResume and onPause. channel is set in
 * configureFlutterEngine before the EventBus registration there, so no event reaches an unset
 * channel.
 */
package torrotro.fast_horse_travel

import com.webank.facelight.ui.FaceVerifyStatus
import com.webank.mbank.ocr.WbCloudOcrSDK
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import torrotro.fast_horse_travel.event.PushMessageEvent
import torrotro.fast_horse_travel.event.PushRegisterEvent
import torrotro.fast_horse_travel.face.FaceVerifier
import torrotro.fast_horse_travel.ocr.OcrIdManager
import torrotro.fast_horse_travel.permission.NotificationHelper
import torrotro.fast_horse_travel.permission.PermissionCallback
import torrotro.fast_horse_travel.permission.PermissionRequester

/**
 * Answers the Dart side over one MethodChannel and hands push events from EventBus on to it.
 */
class MainActivity : FlutterActivity() {
    private lateinit var channel: MethodChannel
    /**
     * Kept for the activity's whole life: the answer to a request comes later through
     * onRequestPermissionsResult and must reach the instance that holds the callback.
     */
    private val permissionRequester = PermissionRequester()

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        channel = MethodChannel(flutterEngine.dartExecutor, CHANNEL)
        // Arguments read with !! throw when Dart leaves them out, and valueOf throws for a name
        // that is not an enum constant; the other arguments pass on as null when absent. Example:
        // mode "ACT" becomes FaceVerifyStatus.Mode.ACT, and type "FRONT_SIDE" becomes
        // WBOCRTYPEMODE.FRONT_SIDE.
        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                "startFaceVerify" -> FaceVerifier(this).startFaceVerify(
                    FaceVerifyStatus.Mode.valueOf(call.argument<String>("mode")!!), call.argument("token"),
                    call.argument("appId"), call.argument("appVersion"), call.argument("orderNo"),
                    call.argument("keyLicence"), call.argument("nonce"), call.argument("userId"),
                    call.argument("verifyKey"), result)
                "startIdCardScan" -> OcrIdManager(this).startIdCardScan(
                    WbCloudOcrSDK.WBOCRTYPEMODE.valueOf(call.argument<String>("type")!!), call.argument("appId"),
                    call.argument("orderNo"), call.argument("apiVersion"), call.argument("userId"),
                    call.argument("faceId"), call.argument("version"), result)
                "requestPermissions" -> permissionRequester.requestPermissions(this,
                    call.argument<List<String>>("permissions")!!.toTypedArray(), object : PermissionCallback {
                        override fun onPermissionsGranted() = result.success(true)

                        // A denial answers with a map rather than true, so Dart tells the two
                        // outcomes apart by the type of the answer.
                        override fun onPermissionsDenied(deniedPermissions: List<String>, isNeverAskAgain: Boolean) =
                            result.success(mapOf("denied" to deniedPermissions, "neverAskAgain" to isNeverAskAgain))
                    })
                "areNotificationsEnabled" -> result.success(NotificationHelper.areNotificationsEnabled(this))
                "openNotificationSettings" -> {
                    NotificationHelper.openNotificationSettings(this)
                    // Answers at once, without waiting for the user to leave the settings screen.
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
        // Opened from a push notification: its payload goes to Dart.
        intent.getStringExtra("pushData")?.let { channel.invokeMethod("onPushData", it) }
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        Application.instance.isInForeground = true
    }

    override fun onPause() {
        super.onPause()
        Application.instance.isInForeground = false
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no push event is forwarded once the activity is
        // going away.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionRequester.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /**
     * Delivered on MAIN because calls into Dart over a MethodChannel must be made on the
     * platform's main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPushMessage(event: PushMessageEvent) = channel.invokeMethod("onPushMessage", event.message)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPushRegister(event: PushRegisterEvent) = channel.invokeMethod("onPushClientId", event.clientId)

    companion object {
        const val CHANNEL = "torrotro.fast_horse_travel/native"
    }
}
