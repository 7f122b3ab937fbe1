/*
 * Keeps the SensorManager obtained from the context. When the service is unavailable, the field
 * stays null and the gyroscope lookup is skipped.
 */
package com.qualevik.sdk.face;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;

public class Motion {

    public SensorManager sensorManager;

    public Motion(Context context) {
        new ArrayList<Float>();
        new ArrayList<Integer>();
        new ArrayList<Boolean>();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        }
    }
}
