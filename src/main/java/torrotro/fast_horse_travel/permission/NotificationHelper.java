/*
 * Checks whether the app may post notifications, opens the system screen where the user can change
 * that, and posts a notification that opens a given Intent when tapped. showNotification registers
 * its own channel before each post on API 26 and up, so no setup call is needed first. Every
 * member is static, and the only shared state is requestCode, which the settings launcher passes
 * to startActivityForResult.
 */
package torrotro.fast_horse_travel.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import torrotro.fast_horse_travel.R;

public class NotificationHelper {

    /**
     * Request code for every settings launch in this class; nothing here reassigns it, so the
     * caller's onActivityResult sees 1.
     */
    private static int requestCode = 1;

    /**
     * Picks one of two reflective checks by API level and falls back to fixed answers. A null
     * context, an API level below 19 or a missing AppOpsManager all report enabled, while a null
     * ApplicationInfo reports disabled.
     */
    public static boolean areNotificationsEnabled(Context context) {
        if(null == context)
            return true;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return true;
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if(null == mAppOps)
            return true;
        ApplicationInfo appInfo = context.getApplicationInfo();
        if(null != appInfo) {
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            // Below API 26, reads the OP_POST_NOTIFICATION field by reflection and asks
            // AppOpsManager.checkOpNoThrow about this uid and package; only MODE_ALLOWED counts as
            // enabled.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Class appOpsClass = null;
                try {
                    appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                    Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                    int value = (Integer)opPostNotificationValue.get(Integer.class);
                    return (Integer)checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Any reflection failure on this path reports disabled, the opposite of the API 26
                // path below.
                return false;
            } else {
                try {
                    /** 兼容8.0以上 */
                    // Android 8.0 起通过反射调用 'areNotificationsEnabledForPackage'，来返回是否启用通知
                    NotificationManager notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // Reaches the manager's backing service through getService, then calls
                    // areNotificationsEnabledForPackage(pkg, uid) on it; setAccessible lets both
                    // calls go through even if the methods are not public.
                    Method getServiceMethod = notificationManager.getClass()
                            .getDeclaredMethod("getService");
                    getServiceMethod.setAccessible(true);
                    Object sService = getServiceMethod.invoke(notificationManager);
                    Method method = sService.getClass()
                            .getDeclaredMethod("areNotificationsEnabledForPackage"
                                    , String.class, Integer.TYPE);
                    method.setAccessible(true);

                    return (Boolean) method.invoke(sService, pkg, uid);

                } catch (Exception e) {
                    // On this path any exception, including a missing method, reports enabled.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Chooses the most specific settings screen for the API level: per-app notification settings
     * from API 21, app details on API 19 exactly, and general settings otherwise. On the API 21
     * path the package and uid go in under both the platform extra names and the plain
     * "app_package"/"app_uid" names.
     */
    public static void openNotificationSettings(Activity activity) {
        ApplicationInfo appInfo = activity.getApplicationInfo();
        String pkgName = activity.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", pkgName);
                intent.putExtra("android.provider.extra.CHANNEL_ID", uid);
                intent.putExtra("app_package", pkgName);
                intent.putExtra("app_uid", uid);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, requestCode);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, requestCode);
            } else {
                Intent intent = new Intent("android.settings.SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            // If starting the chosen screen throws, for example because no activity handles the
            // action, the general settings screen opens instead; an exception from this fallback
            // is not caught.
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * @param context  上下文
     * @param title    标题
     * @param content  内容
     * @param intent   携带的Intent，包括要打开的Activity等信息
     * @return 通知ID，用于取消通知等操作, 返回为0表示未发出通知
     */
    public static int showNotification(Context context, String title, String content, Intent intent) {
        // Without an Intent nothing is posted and 0 is returned, as the javadoc above promises.
        if (intent == null) {
            return 0;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification needs a channel, so the "notify" channel is created on every
        // call; creating a channel whose id already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "notify";
            String channelName = "消息";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the current time in whole seconds. A repeat within the same second
        // with an equal intent gets the same PendingIntent back, and FLAG_UPDATE_CURRENT replaces
        // its extras with the new ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)(System.currentTimeMillis() / 1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notify")
                .setContentTitle(title)
                .setContentText(content)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_logo))//设置通知的大图标
                .setSmallIcon(R.mipmap.icon_logo)
                .setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setTicker(title)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        Notification notification = builder.build();
        // FLAG_AUTO_CANCEL is also set directly on the built notification, so tapping it removes
        // it.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

        // The id is whole seconds since the epoch: at 12,345,678 ms it is 12,345. A second
        // notification posted within that same second reuses the id and replaces the first.
        int id = (int)(System.currentTimeMillis() / 1000);
        manager.notify(id, notification);

        return id;
    }

}
