/*
 * Checks the camera and storage runtime permissions. When one is missing, the code either requests
 * it or, after an earlier refusal the system will no longer prompt for, shows a dialog that opens
 * the app's settings page. A flag saved through SPUtils for each permission marks that a request
 * was already made; together with shouldShowRequestPermissionRationale it separates a first ask
 * from a permanent refusal. Both methods return true only when everything is already granted. They
 * return false when the caller must wait for the result delivered under requestCode or
 * settingsCode. The Activity passed in is cast to MainActivity.
 */
package com.telvolio.webapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.commons.Constants;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {


    /**
     * 相机和存储
     *
     * @param context
     * @param requestCode
     * @param settingsCode
     * @return
     */
    public static boolean permissionCameraWithStorageHandler(final Activity context, int requestCode
            , final int settingsCode) {
        // Stays true only when the loop finds no missing permission.
        boolean isOverride = true;
        String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        List<String> permissionsList = new ArrayList<String>();
        for (String p : permission) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(p);
            }
        }

        if (permissionsList.size() != 0) {
            String message = "";
            // With one permission missing, the message names that permission; with both missing,
            // it names storage and camera together.
            if (permissionsList.size() < 2) {
                if (permissionsList.get(0).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    message = "需要您开启存储权限!";
                } else {
                    message = "需要您开启相机权限!";
                }
            } else {
                message = "需要您开启存储和相机权限!";
            }
            final String finalMessage = message;
            // An empty stored value means that permission has never been requested through these
            // helpers.
            String storage_key = (String) SPUtils.get(context, Constants.permission_storage_key, "");
            String camera_key = (String) SPUtils.get(context, Constants.permission_camera_key, "");

            // Only a permission still missing, asked for before and refused for good, sends the
            // user to the settings.
            if ((permissionsList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !TextUtils.isEmpty(storage_key) && !ActivityCompat.shouldShowRequestPermissionRationale((MainActivity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    || (permissionsList.contains(Manifest.permission.CAMERA) && !TextUtils.isEmpty(camera_key) && !ActivityCompat.shouldShowRequestPermissionRationale((MainActivity) context, Manifest.permission.CAMERA))) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(finalMessage);
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings screen's result returns to MainActivity under settingsCode.
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        ((MainActivity) context).startActivityForResult(intent, settingsCode);
                    }
                });

                builder.create().show();
                isOverride = false;
            } else {
                // Both keys are set here, whichever of the two permissions is actually missing.
                if (TextUtils.isEmpty(storage_key)) {
                    SPUtils.put(context, Constants.permission_storage_key, "1");
                }
                if (TextUtils.isEmpty(camera_key)) {
                    SPUtils.put(context, Constants.permission_camera_key, "1");
                }
                //没有权限 先申请
                ActivityCompat.requestPermissions((MainActivity) context, permissionsList.toArray(new String[permissionsList.size()]), requestCode);
                isOverride = false;
            }
        }

        return isOverride;
    }


    /**
     * 存储
     *
     * @param context
     * @param requestCode
     * @param settingsCode
     * @return
     */
    public static boolean permissionStorageHandle(final Activity context, int requestCode
            , final int settingsCode) {
        boolean isOverride = true;
        // Same flow for storage alone, checked through PermissionChecker rather than
        // ContextCompat.
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String storage_key = (String) SPUtils.get(context, Constants.permission_storage_key, "");
            //没有权限
            if (!TextUtils.isEmpty(storage_key)
                    && !ActivityCompat.shouldShowRequestPermissionRationale((MainActivity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("需要您开启存储权限!");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        ((MainActivity) context).startActivityForResult(intent, settingsCode);
                    }
                });

                builder.create().show();
                isOverride = false;
            } else {
                // The key is recorded before the first request so that a later call can detect a
                // repeated refusal.
                if (TextUtils.isEmpty(storage_key)) {
                    SPUtils.put(context, Constants.permission_storage_key, "1");
                }
                //没有权限 先申请
                ActivityCompat.requestPermissions((MainActivity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                isOverride = false;
            }
        }

        // False in both missing-permission branches, so the caller waits for the request or
        // settings result before continuing.
        return isOverride;
    }

}
