/*
 * Brings up the push SDK when the process starts, naming the service it runs and the receiver its
 * messages go to, and keeps the one Application reachable through instance.
 */
package torrotro.fast_horse_travel

import com.igexin.sdk.PushManager
import torrotro.fast_horse_travel.push.MGtPushReceiver
import torrotro.fast_horse_travel.push.MhGtPushService

/**
 * Starts the push SDK with the app's push service and receiver. isInForeground is kept by
 * MainActivity while it is in front.
 */
class Application : android.app.Application() {
    var isInForeground = false

    override fun onCreate() {
        super.onCreate()
        instance = this
        PushManager.getInstance().initialize(this, MhGtPushService::class.java)
        PushManager.getInstance().registerPushIntentService(this, MGtPushReceiver::class.java)
    }

    companion object {
        lateinit var instance: Application
    }
}
