/*
 * Runs as a long-lived service that toggles the flashlight when the phone is shaken. onCreate
 * registers for accelerometer readings and loads the shake threshold from preferences. On Android
 * O and later it also posts a silent ongoing notification and enters the foreground. The
 * notification's Cancel action sends a broadcast that the service's own receiver handles by
 * stopping itself and killing the process. Each reading is turned into acceleration beyond gravity
 * and compared with the threshold; a shake that passes, at most once per second, calls setTorch,
 * which flips the light through CameraManager or the legacy Camera depending on the Android
 * version.
 */
package com.torreza.color.led.flashlight.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.os.Vibrator;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.torreza.color.led.flashlight.R;
import com.torreza.color.led.flashlight.tools.FutureFlashPrefs;

public class ShakeDetectService extends Service implements SensorEventListener {

    /**
     * Minimum gap in milliseconds between two accepted shakes, compared with wall-clock time in
     * onSensorChanged.
     */
    public static final int MIN_TIME_BETWEEN_SHAKES = 1000;
    SensorManager sensorManager = null;
    Vibrator vibrator = null;
    private FutureFlashPrefs futureFlashPrefs;

    private Float shakeThreshold;
    private static CameraManager camManager;
    private static Camera camera;
    private static boolean isLightOn = false;
    private final static String NOTIFICATION_CHANNEL_ID_DEFAULT = "SuperBright";

    public ShakeDetectService() {
    }

    /**
     * Wall-clock time of the last shake that toggled the light; starting at 0 lets the first shake
     * pass.
     */
    private long lastShakeTime = 0L;
    private boolean isFlashlightOn = false;

    @Override
    public void onCreate() {
        super.onCreate();
        futureFlashPrefs = FutureFlashPrefs.getInstance(getApplicationContext(), "futureflashshared");
        // Get instances of vibrator and sensor services
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Register this service as the accelerometer listener
        if (sensorManager != null) {
            Sensor accelerometer = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        try {
            // If reading the stored value throws, 16 is used and saved, so later reads in
            // onSensorChanged find a value.
            shakeThreshold = Float.valueOf(futureFlashPrefs.getIntPrefs("shake"));
        } catch (Exception e) {
            shakeThreshold = 16F;
            futureFlashPrefs.saveIntPrefs("shake", 16);
        }
        // The Cancel action broadcasts this action string, which the receiver registered below
        // listens for; FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code
        // 4.
        Intent intent = new Intent("SuperBright");
        PendingIntent pending = PendingIntent.getBroadcast(this, 4, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID_DEFAULT)
                .setOngoing(true).setSmallIcon(R.drawable.iconflash)
                .setPriority(Notification.PRIORITY_MIN)
                .addAction(0, "Cancel", pending);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_LOW;
            //with low importance, we don't see the notification sound and icon
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_DEFAULT, NOTIFICATION_CHANNEL_ID_DEFAULT, importance);
            channel.setDescription(NOTIFICATION_CHANNEL_ID_DEFAULT);
            // A null sound keeps the channel silent.
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);

            // Only on O and later does the service enter the foreground; on older versions it
            // stays a plain started service.
            startForeground(1, builder.build());
        }
        // Unregistered in onDestroy; stopForegroundService kills the process instead of
        // unregistering.
        registerReceiver(myReceiver, new IntentFilter("SuperBright"));

    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    /**
     * Removes the notification and stops the service, then ends the whole process, which also
     * resets the static flags and camera fields.
     */
    private void stopForegroundService() {
        stopSelf();
        stopForeground(true);
        Process.killProcess(Process.myPid());
    }

    private final BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopForegroundService();

        }
    };
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, so onCreate runs
        // again and re-registers the sensor and receiver.
        return START_STICKY;
    }
    public void onSensorChanged(SensorEvent event) {
        // Read from preferences on every reading, so a changed threshold takes effect without
        // restarting the service.
        Float shakeThreshold = futureFlashPrefs.getIntPrefs("shake") / 1F;

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long curTime = System.currentTimeMillis();
            // only allow one toggle every MIN_TIME_BETWEEN_SHAKES ms
            if ((curTime - lastShakeTime) > MIN_TIME_BETWEEN_SHAKES) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // Subtracting standard gravity makes a phone at rest read about 0; with the
                // default 16 the magnitude must exceed about 25.8 m/s² to count as a shake.
                double acceleration = Math.sqrt(Math.pow(x, 2) +
                        Math.pow(y, 2) +
                        Math.pow(z, 2)) - SensorManager.GRAVITY_EARTH;

                if(acceleration > shakeThreshold || acceleration < -shakeThreshold) {
                    setTorch();

                    // Recorded only after a toggle; e.g. after a shake accepted at 5000 ms,
                    // readings are ignored until after 6000 ms.
                    lastShakeTime = curTime;
                }

            }
        }
    }

    /**
     * Flips the flashlight once per call. On M and later the flag turns on even when no camera
     * with a flash was found. Older versions keep the opened legacy Camera in the static field
     * until a later call turns it off, and show a toast when the camera has no flash or cannot be
     * opened.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setTorch() {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String cameraId = null;
            try {
                camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                if(camManager!=null) {
                        for (String id : camManager.getCameraIdList()) {
                            CameraCharacteristics cc = camManager.getCameraCharacteristics(id);
                            int facing = cc.get(CameraCharacteristics.LENS_FACING);
                            // Only back cameras are considered here; with several, the last one
                            // with a flash is used.
                            if (facing == CameraCharacteristics.LENS_FACING_BACK && cc.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                                cameraId = id;
                            }
                        }

                }

                if (isLightOn) {
                    if (camManager != null) {

                        if (null != cameraId) {
                            camManager.setTorchMode(cameraId, false);
                        }
                        isLightOn = false;
                    }
                } else {
                    if (camManager != null) {
                        if (null != cameraId) {
                            camManager.setTorchMode(cameraId, true);
                        }
                    }
                    isLightOn = true;
                }

            } catch (CameraAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }else{

            if (isLightOn) {
                if (camera!=null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    isLightOn = false;
                }
            } else {
                try {
                    // Camera.open returns null when there is no back-facing camera and throws a
                    // RuntimeException when opening fails; both cases end in the NO CAMERA toast.
                    camera = Camera.open();
                    if(camera!=null) {
                        Camera.Parameters p = camera.getParameters();
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                        try {
                            camera.setParameters(p);
                            camera.startPreview();
                            isLightOn = true;
                        } catch (Exception unused) {
                            camera.release();
                            camera = null;
                            Toast.makeText(getApplicationContext(), "NO FLASH", Toast.LENGTH_SHORT).show();
                        }
                    }else{

                        Toast.makeText(getApplicationContext(), "NO CAMERA", Toast.LENGTH_SHORT).show();
                    }
                }catch (RuntimeException exception){
                    Toast.makeText(getApplicationContext(), "NO CAMERA", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Accuracy changes are ignored; only the readings in onSensorChanged are used.
     */
    @Override

    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
