/*
 * Static helpers that check runtime permissions for three groups: camera with storage, location,
 * and storage alone. When a group is incomplete, the helper starts the system request dialog for
 * it. Each returns true only when every permission it checks is already granted, or at once below
 * Android M, where permissions are granted at install. A false return means a request has just
 * been issued; the user's answer arrives later through the activity's onRequestPermissionsResult
 * with the given request code. Callers should therefore treat false as "wait" and retry their
 * action from that callback.
 */
package com.fenberen.phone.widget;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    //相机&&存储卡
    private static String[] PERMISSIONS_CAMERA_AND_STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    /**
     * 相机&&存储卡
     *
     * @param activity Activity
     */
    public static boolean isCameraPermission(Activity activity, int activityForRequest) {
        // activityForRequest is passed through unchanged as the request code, so the activity's
        // callback can tell which helper asked.
        boolean isHavePermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测是否有写和相机的权限
            int storage = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int camera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            // A missing camera or write permission alone is enough to request the whole group, and
            // the method returns false at once, before the user answers.
            if (storage != PackageManager.PERMISSION_GRANTED || camera != PackageManager.PERMISSION_GRANTED) {
                //没有权限，去申请权限，会弹出对话框
                isHavePermission = false;
                ActivityCompat.requestPermissions(activity, PERMISSIONS_CAMERA_AND_STORAGE, activityForRequest);
            }else {
                isHavePermission = true;
            }
        }else {
            isHavePermission = true;
        }
        return isHavePermission;
    }
    //地址
    private static String[] PERMISSIONS_LOCATION = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };

    /**
     * 获取地址
     *
     * @param activity Activity
     */
    public static boolean isLocationPermission(Activity activity, int activityForRequest) {
        // All three location permissions must be granted to return true. If any one is missing,
        // the method requests the whole PERMISSIONS_LOCATION group.
        boolean isHavePermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测是否有定位的权限
            int coarseLocation = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            int fineLocation = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            int extraCommands = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
            if (coarseLocation != PackageManager.PERMISSION_GRANTED || fineLocation != PackageManager.PERMISSION_GRANTED || extraCommands != PackageManager.PERMISSION_GRANTED) {
                //没有权限，去申请权限，会弹出对话框
                isHavePermission = false;
                ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION, activityForRequest);
            }else {
                isHavePermission = true;
            }
        } else {
            isHavePermission = true;
        }
        return isHavePermission;
    }
    /**
     * 存储卡
     *
     * @param activity Activity
     */
    public static boolean isStoragePermission(Activity activity, int activityForRequest) {
        // Builds its request array inline instead of from a field. Both read and write must
        // already be granted to return true; otherwise both are requested together.
        boolean isHavePermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readStorage = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readStorage != PackageManager.PERMISSION_GRANTED || writeStorage != PackageManager.PERMISSION_GRANTED) {
                //没有权限，去申请权限，会弹出对话框
                isHavePermission = false;
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, activityForRequest);
            }else {
                isHavePermission = true;
            }
        } else {
            isHavePermission = true;
        }
        return isHavePermission;
    }
}
