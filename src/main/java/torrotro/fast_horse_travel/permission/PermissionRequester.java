/*
 * Asks for whichever runtime permissions in a set are still missing and reports the outcome to one
 * PermissionCallback. requestPermissions answers at once when nothing is missing or the API level
 * is below 23; otherwise it shows the system dialog with request code 1, and the answer comes
 * later through onRequestPermissionsResult, which reads the stored callback. Only the latest
 * callback is kept, so a new request made before the previous result arrives replaces who hears
 * that result.
 */
package torrotro.fast_horse_travel.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequester {
    private PermissionCallback callback;

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback){
        this.callback = callback;
        List<String> permissionList = new ArrayList<>();
        // Only permissions that are currently denied are asked for, so an array of permissions
        // that are all granted goes straight to onPermissionsGranted.
        for (int i=0;i<permissions.length;i++){//将需要询问的权限加入列表中
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) == PackageManager.PERMISSION_DENIED) {
                permissionList.add(permissions[i]);
            }
        }
        if (!permissionList.isEmpty()&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] askPermissions = new String[permissionList.size()];
            permissionList.toArray(askPermissions);
            ActivityCompat.requestPermissions(activity, askPermissions, 1); //这个触发下面onRequestPermissionsResult这个回调
        }else{//全部权限都已经有了
            // A RuntimeException from the callback is printed and swallowed, so it never escapes
            // this call.
            if (this.callback!=null) {
                try {
                    this.callback.onPermissionsGranted();
                }catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The activity must forward its result here. Codes other than 1 are ignored. Empty
     * grantResults (the request was interrupted) are reported as denied, with an empty denied list
     * and isNeverAskAgain false.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode){
            case 1:
                List<String> deniedPermissions = new ArrayList<>();
                // Starts true only when there are results. Any denied permission whose rationale
                // can still be shown flips it to false, so it ends true only if every denied
                // permission is blocked from being asked again. Example: CAMERA denied with
                // rationale true plus another permission denied with rationale false gives false.
                boolean isNeverAskAgain= grantResults.length > 0;//是否不再询问此权限了
                for (int i=0;i<grantResults.length;i++){
                    int grantResult = grantResults[i];
                    // Indexes permissions by grantResults position, relying on the two arrays
                    // being parallel as the platform delivers them.
                    String permission = permissions[i];
                    if (grantResult == PackageManager.PERMISSION_DENIED){//返回拒绝
                        deniedPermissions.add(permissions[i]);
                        //   shouldShowRequestPermissionRationale  Android系统中专门提供了一个方法，用以提二次请求权限时的提示对话框
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                            //此方法返回true的情况为：
                            //1、在允许询问时返回true。
                            //2、在权限通过，或权限被禁止且不再询问时返回false(不请求权限时)
                            //3、针对在版本23以下的，安装时候拒绝权限，则此方法一直返回false
                            isNeverAskAgain=false;//如果shouldShowRequestPermissionRationale==true则表明是可以再次提示询问的
                        }
                    }
                }
                if (deniedPermissions.isEmpty() && grantResults.length > 0) {//全部通过
                    try {
                        if (callback!=null)
                            callback.onPermissionsGranted();
                    }catch (RuntimeException e) {
                        e.printStackTrace();
                        // If onPermissionsGranted throws, the same callback is told that every
                        // requested permission was denied, with isNeverAskAgain true.
                        if (callback!=null)
                            callback.onPermissionsDenied(Arrays.asList(permissions),true);
                    }
                } else {//则是可能全部拒绝 或者半通过状态
                    if (callback!=null) {
                        try {
                            callback.onPermissionsDenied(deniedPermissions,isNeverAskAgain);
                        }catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:break;
        }
    }

    /**
     * After this, a late result still runs the loop but notifies no one.
     */
    public void clearCallback() {
        this.callback = null;
    }

}
