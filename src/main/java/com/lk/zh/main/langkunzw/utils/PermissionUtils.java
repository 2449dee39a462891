/*
 * Checks and requests Android runtime permissions in groups. Both check methods start from
 * deniedPermissions, the subset not yet granted. checkAndRequestMorePermissions asks only for that
 * subset, and onRequestMorePermissionsResult sorts the outcome into one of three callbacks.
 * toAppSetting opens this app's details page in system settings.
 */
package com.lk.zh.main.langkunzw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限工具类
 */
public class PermissionUtils {

    public interface PermissionCheckCallBack {
        /**
         * 已全部授权
         */
        void onHasPermission();

        /**
         * 用户已拒绝过(可再次说明后请求)
         */
        void onUserHasAlreadyTurnedDown(String... permission);

        /**
         * 用户已拒绝并勾选不再询问, or never asked yet
         */
        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    /**
     * 检查多个权限的当前状态, also used after a request to read its outcome
     */
    public static void onRequestMorePermissionsResult(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> denied = deniedPermissions(activity, permissions);
        // When every requested permission is granted, including the case of an empty array, only
        // onHasPermission is called.
        if (denied.isEmpty()) {
            callBack.onHasPermission();
            return;
        }
        boolean showRationale = false;
        for (String permission : denied) {
            // One denied permission with a rationale is enough to choose
            // onUserHasAlreadyTurnedDown: denied CAMERA with rationale true and STORAGE with false
            // still go there, with both names passed.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                showRationale = true;
            }
        }
        // The full list of denied permissions goes to whichever callback is chosen.
        String[] deniedArray = denied.toArray(new String[denied.size()]);
        if (showRationale) {
            callBack.onUserHasAlreadyTurnedDown(deniedArray);
        } else {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(deniedArray);
        }
    }

    /**
     * 请求尚未授权的权限, the answer comes to the activity's onRequestPermissionsResult
     */
    public static void checkAndRequestMorePermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> denied = deniedPermissions(activity, permissions);
        // If everything is already granted, no request is made, so onRequestPermissionsResult is
        // not called either.
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    /**
     * 跳转到应用设置页
     */
    public static void toAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static List<String> deniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Anything other than PERMISSION_GRANTED counts as denied, and the order of the input
            // array is kept.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
