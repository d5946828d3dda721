/*
 * Toggles the flashlight each time the widget's broadcast arrives. It first pushes a RemoteViews
 * update to the FlashlightWidgetProvider widgets. On Android M and later it then switches torch
 * mode through CameraManager on a camera with a flash. Older versions open the legacy Camera and
 * run a preview in torch flash mode. The on/off flag and the legacy Camera are static so they
 * persist across broadcasts, but only as long as the process lives.
 */
package com.torreza.color.led.flashlight.service;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.torreza.color.led.flashlight.R;

public class FlashlightWidgetReceiver extends BroadcastReceiver {
    /**
     * Kept only within this class; ShakeDetectService holds its own flag of the same name, so the
     * two toggles track state on their own.
     */
    private static boolean isLightOn = false;
    private static Camera camera;
    private static CameraManager camManager;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceive(Context context, Intent intent) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_ui);
        if (isLightOn) {
            remoteViews.setImageViewResource(R.id.widgetBtn,R.drawable.buttonflash);
        } else {
            remoteViews.setImageViewResource(R.id.widgetBtn,R.drawable.buttonflash);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Every instance of the widget provider receives the same button image at once.
        ComponentName thisWidget = new ComponentName(context, FlashlightWidgetProvider.class);
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String cameraId = null;
            camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                // The first front camera with a flash ends the search and is used; if none is
                // found, the last back camera with a flash is used.
                for (String id : camManager.getCameraIdList()) {
                    CameraCharacteristics cc = camManager.getCameraCharacteristics(id);
                    int facing = cc.get(CameraCharacteristics.LENS_FACING);
                    if (facing == CameraCharacteristics.LENS_FACING_BACK && cc.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                        cameraId = id;
                    } else
                        if (facing == CameraCharacteristics.LENS_FACING_FRONT && cc.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                        cameraId = id;
                        break;
                    }
                }

                // If camManager is null the flag stays on, so the next broadcast takes this branch
                // again.
                if (isLightOn) {
                    if(camManager!=null) {
                        if (cameraId != null) {
                            camManager.setTorchMode(cameraId, false);
                        }
                        isLightOn = false;
                    }
                } else {
                    // If no camera has a flash, cameraId is still null here and no torch is set.
                    if (cameraId != null) {
                        camManager.setTorchMode(cameraId, true);
                    }
                    // The flag flips even when no camera was found, so the next broadcast takes
                    // the off branch.
                    isLightOn = true;
                }

            } catch (CameraAccessException e) {
                e.printStackTrace();
            }

        }else{
            // Legacy path: the Camera opened when turning on is held in the static field so a
            // later broadcast can stop its preview and release it.
            if (isLightOn) {
                if (camera!=null) {

                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    isLightOn = false;
                }
            } else {
                // Flash mode is applied through the camera parameters plus a running preview; if
                // either step throws, the camera is released and the flag stays off.
                camera = Camera.open();
                if (camera!=null) {
                    Camera.Parameters p = camera.getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    try {
                        camera.setParameters(p);
                        camera.startPreview();
                        isLightOn = true;
                    } catch (Exception unused) {
                        camera.release();
                        camera = null;
                        Toast.makeText(context, "NO FLASH", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
