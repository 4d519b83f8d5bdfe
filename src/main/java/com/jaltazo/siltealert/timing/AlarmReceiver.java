/*
 * Handles a broadcast by reading the "ifarz" preferences and the "EXTRA" string extra, logging a
 * debug line, and completing the intent's wakeful handling through WakefulReceiver.
 */
package com.jaltazo.siltealert.timing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.sound.alert.support.WakefulReceiver;

public class AlarmReceiver extends WakefulReceiver {
	public AlarmManager fajrAlarm, shroukAlarm,
			zohrAlarm, maghribAlarm, ishaAlarm;
	public PendingIntent fajrIntent, shroukIntent,
			zohrIntent, asrIntent, maghribIntent,
			ishaIntent;
	@Override
	public void onReceive(Context context, Intent intent) {
		context.getSharedPreferences("ifarz", Context.MODE_PRIVATE);
		intent.getExtras().getString("EXTRA");
		Log.d("xxx", "zz67");
		WakefulReceiver.completeWakefulIntent(intent);

	}



}
