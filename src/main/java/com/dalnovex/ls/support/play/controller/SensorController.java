/*
 * Watches the accelerometer and gives screen orientation back to the sensor when the device is
 * moved sharply. start registers for accelerometer events at UI rate and stop unregisters them.
 * Each event compares integer-truncated axis readings with the previous ones. A jump of more than
 * 2 on the dominant axis sets SCREEN_ORIENTATION_SENSOR, throttled by whole-second timestamps.
 */
package com.dalnovex.ls.support.play.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Calendar;

public class SensorController implements SensorEventListener {
	long lastTimeStamp = 0;
	Activity activity;
	PlayController playController;
	int mX,mY,mZ;
	SensorManager sensorManager;

	public SensorController(Activity activity, PlayController playController) {
		super();
		this.activity = activity;
		this.playController = playController;
		
		sensorManager = (SensorManager) activity
				.getSystemService(Context.SENSOR_SERVICE);
	}
	
	int getMaxValue(int x,int y,int z){
		// Returns 0 when no axis is strictly larger than both others, e.g. deltas (3,3,1) give 0,
		// so such events never trigger.
		int max = 0;
		if(x > y && x > z)
			max = x;
		else if(y > x && y > z)
			max = y;
		else if(z > x && z > y)
			max = z;
		return max;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor,
	 * int)
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent
	 * )
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor == null
				|| event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;

		int x = (int) event.values[0];
		int y = (int) event.values[1];
		int z = (int) event.values[2];

		Calendar calendar = Calendar.getInstance();
		// Whole seconds, so the >1 test below needs a gap of at least 2 s: with the last trigger
		// at 100, a change at 101 is ignored and one at 102 applies.
		long timeStamp = calendar.getTimeInMillis() / 1000;
		int second = calendar.get(Calendar.SECOND);

		
		int deltaX = Math.abs(mX - x);
		int deltaY = Math.abs(mY - y);
		int deltaZ = Math.abs(mZ - z);
		int deltaMax = getMaxValue(deltaX, deltaY, deltaZ);
		
		
		if(deltaMax > 2){
			
			if (timeStamp - lastTimeStamp > 1) {
				lastTimeStamp = timeStamp;
				
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}
		
		// Readings are stored on every event, even below the threshold. Because they start at 0,
		// the first event compares against zero and gravity alone, about 9 on one axis, triggers
		// it.
		mX = x;
		mY = y;
		mZ = z;
	}
	
	public void start(){
		sensorManager.registerListener(
				this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}
	
	public void stop(){
		sensorManager.unregisterListener(this);
	}

}
