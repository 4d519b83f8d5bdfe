/*
 * Reschedules, once the device has finished booting, the daily prayer-time broadcasts whose clock
 * times are stored as "hh:mm a" strings in the "ifarz" preferences. For each of six prayers it
 * turns the stored time into the next future moment and registers a daily repeating wakeup
 * broadcast to SoundReceiver, tagged with a one-letter prayer code. A second pass registers early
 * broadcasts to AlarmReceiver, moved back by the configured number of minutes. Each prayer and
 * pass has its own PendingIntent request code, so the twelve registrations made here do not
 * replace one another. After each registration the boot receiver component is marked enabled, and
 * the method ends by handing the current time to AlertReceiver.scheduleAlert.
 */
package com.jaltazo.siltealert.timing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SampleBootReceiver extends BroadcastReceiver {

   /**
    * Opened on every broadcast. It supplies the per-prayer switches, the stored prayer times and
    * the early-alarm offset.
    */
   public SharedPreferences prefs;
   /**
    * Context of the broadcast being handled, kept so each branch can reach the alarm service and
    * the package manager.
    */
   public Context context;
   /**
    * Holds the alarm managers and pending intents of the on-time sound alarms. This instance is
    * created with the receiver, and this class only fills its fields.
    */
   public SoundReceiver soundReceiver = new SoundReceiver();
   /**
    * Holds the managers and pending intents of the early alarms, which use request codes 10 to 15.
    */
   public AlarmReceiver alarmReceiver = new AlarmReceiver();
   /**
    * Used once, at the end of the boot branch, to reschedule alerts starting from the current
    * time.
    */
   public AlertReceiver alertReceiver = new AlertReceiver();
   /**
    * Replaced with a new formatter in each branch. Locale.US makes "AM"/"PM" parse the same
    * whatever the device language is.
    */
   public SimpleDateFormat dateFormat;

   /**
    * Does work only for the boot-completed action. Each block is independent: a prayer whose
    * switch is off or whose stored time is empty is skipped, and the others still run.
    */
   @Override
   public void onReceive(Context context, Intent intent) {
      // Read fresh on each broadcast, so changes made since the last boot are picked up.
      prefs = context.getSharedPreferences("ifarz", Context.MODE_PRIVATE);
      this.context = context;

      // The action is compared as a literal string. Any other action skips every block, including
      // the alert rescheduling at the end.
      if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

         //sign for Fajr
         if (prefs.getBoolean("fajar", true) && !prefs.getString("fajar_timing", "").isEmpty()){
            // The Fajr switch defaults to true, so Fajr is scheduled unless it was explicitly
            // turned off.
            String someTime = prefs.getString("fajar_timing", "");
            Calendar updateTime = Calendar.getInstance();
            // Only the hour and minute are overwritten below, so the seconds and milliseconds of
            // the current instant carry over into the trigger time. For example, now at 04:00:37
            // gives a 05:10 alarm at 05:10:37.
            updateTime.setTimeInMillis(System.currentTimeMillis());
            // "hh" is a 1–12 hour followed by an AM/PM marker, as in "05:10 AM".
            dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            Date date=null;
            try {
               // The parsed Date falls on the formatter's default date in the default time zone.
               // Only its hour and minute are used.
               date = dateFormat.parse(someTime);
            }
            catch (ParseException e) { e.printStackTrace(); }
            // getHours gives 0–23 in local time, so "07:30 PM" yields 19.
            int hour = date.getHours();
            int minute = date.getMinutes();
            // HOUR_OF_DAY takes 0–23, which keeps the PM hour exactly as parsed.
            updateTime.set(Calendar.HOUR_OF_DAY, hour);
            updateTime.set(Calendar.MINUTE, minute);
            // Example: the stored time is "05:10 AM" and it is now 06:00. Today's 05:10 has
            // passed, so the first trigger moves to tomorrow at 05:10. Without this, AlarmManager
            // would fire a past trigger time at once.
            if (updateTime.before(Calendar.getInstance())) {
               updateTime.add(Calendar.DATE, 1);
            }
            // The manager and pending intent are kept on the SoundReceiver fields that match this
            // prayer.
            soundReceiver.fajrAlarm = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            Intent soundIntent = new Intent(this.context, SoundReceiver.class);
            // SoundReceiver reads the first character of "EXTRA". "F" selects the FajrAzan
            // setting.
            soundIntent.putExtra("EXTRA", "F");
            // Request code 0 identifies Fajr. FLAG_UPDATE_CURRENT reuses a matching PendingIntent
            // and replaces its extras instead of creating a second one.
            soundReceiver.fajrIntent = PendingIntent.getBroadcast(this.context, 0, soundIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP triggers on wall-clock time and wakes the device. INTERVAL_DAY repeats
            // every 24 hours from the first trigger.
            soundReceiver.fajrAlarm.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, soundReceiver.fajrIntent);

            //enable receiver
            ComponentName receiver = new ComponentName(this.context, SampleBootReceiver.class);
            // Marks this receiver enabled so it keeps receiving boot broadcasts. DONT_KILL_APP
            // leaves the running process alone, and setting it again in later blocks leaves it
            // enabled.
            PackageManager pm = this.context.getPackageManager();
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
         }

         //sign for Shrouk
         if (prefs.getBoolean("shrouk", false) && !prefs.getString("shrouk_timing", "").isEmpty()){
            // Unlike the other prayers, the Shrouk switch defaults to false, so Shrouk is
            // scheduled only when it was turned on.
            String someTime = prefs.getString("shrouk_timing", "");
            Calendar updateTime = Calendar.getInstance();
            updateTime.setTimeInMillis(System.currentTimeMillis());
            dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            Date date=null;
            try {
               date = dateFormat.parse(someTime);
            }
            catch (ParseException e) { e.printStackTrace(); }
            int hour = date.getHours();
            int minute = date.getMinutes();
            updateTime.set(Calendar.HOUR_OF_DAY, hour);
            updateTime.set(Calendar.MINUTE, minute);
            // Same next-occurrence rule as Fajr: a time already passed today moves to tomorrow.
            if (updateTime.before(Calendar.getInstance())) {
               updateTime.add(Calendar.DATE, 1);
            }
            soundReceiver.shroukAlarm = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            Intent soundIntent = new Intent(this.context, SoundReceiver.class);
            // "S" makes SoundReceiver use the ShroukAzan setting.
            soundIntent.putExtra("EXTRA", "S");
            // Request code 1 keeps this alarm separate from Fajr's code 0, even though both target
            // SoundReceiver.
            soundReceiver.shroukIntent = PendingIntent.getBroadcast(this.context, 1, soundIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            soundReceiver.shroukAlarm.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, soundReceiver.shroukIntent);

            //enable receiver
            ComponentName receiver = new ComponentName(this.context, SampleBootReceiver.class);
            PackageManager pm = this.context.getPackageManager();
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
         }

         //sign for Zohr
         if (prefs.getBoolean("zohr", true) && !prefs.getString("zohr_timing", "").isEmpty()){
            // The Zohr switch defaults to true.
            String someTime = prefs.getString("zohr_timing", "");
            Calendar updateTime = Calendar.getInstance();
            updateTime.setTimeInMillis(System.currentTimeMillis());
            dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            Date date=null;
            try {
               date = dateFormat.parse(someTime);
            }
            catch (ParseException e) { e.printStackTrace(); }
            int hour = date.getHours();
            int minute = date.getMinutes();
            updateTime.set(Calendar.HOUR_OF_DAY, hour);
            updateTime.set(Calendar.MINUTE, minute);
            if (updateTime.before(Calendar.getInstance())) {
               updateTime.add(Calendar.DATE, 1);
            }
            soundReceiver.zohrAlarm = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            Intent soundIntent = new Intent(this.context, SoundReceiver.class);
            // Zohr is tagged "D", not "Z". SoundReceiver maps 'D' to the ZohrAzan setting.
            soundIntent.putExtra("EXTRA", "D");
            // Request code 2.
            soundReceiver.zohrIntent = PendingIntent.getBroadcast(this.context, 2, soundIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            soundReceiver.zohrAlarm.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, soundReceiver.zohrIntent);

            //enable receiver
            ComponentName receiver = new ComponentName(this.context, SampleBootReceiver.class);
            PackageManager pm = this.context.getPackageManager();
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
         }

         //sign for Asr
         if (prefs.getBoolean("asr", true) && !prefs.getString("asr_timing", "").isEmpty()){
            // The Asr switch defaults to true.
            String someTime = prefs.getString("asr_timing", "");
            Calendar updateTime = Calendar.getInstance();
            updateTime.setTimeInMillis(System.currentTimeMillis());
            dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            Date date = null;
            try {
               date = dateFormat.parse(someTime);
            }
            catch (ParseException e) { e.printStackTrace(); }
            int hour = date.getHours();
            int minute = date.getMinutes();
            updateTime.set(Calendar.HOUR_OF_DAY, hour);
            updateTime.set(Calendar.MINUTE, minute);
            if (updateTime.before(Calendar.getInstance())) {
               updateTime.add(Calendar.DATE, 1);
            }
            // Kept in a local variable because SoundReceiver has no Asr alarm-manager field; only
            // the pending intent is stored.
            AlarmManager asrAlarm = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            Intent soundIntent = new Intent(this.context, SoundReceiver.class);
            // "A" selects the AsrAzan setting.
            soundIntent.putExtra("EXTRA", "A");
            // Request code 3.
            soundReceiver.asrIntent = PendingIntent.getBroadcast(this.context, 3, soundIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            asrAlarm.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, soundReceiver.asrIntent);

            //enable receiver
            ComponentName receiver = new ComponentName(this.context, SampleBootReceiver.class);
            PackageManager pm = this.context.getPackageManager();
            pm.setComponentEnabledSetting(receiver,
                                          PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                          PackageManager.DONT_KILL_APP);
         }

         //sign for Maghrib
         if (prefs.getBoolean("magrib", true) && !prefs.getString("magrib_timing", "").isEmpty()){
            // The switch and time keys for this prayer are "magrib" and "magrib_timing", and the
            // switch defaults to true.
            String someTime = prefs.getString("magrib_timing", "");
            Calendar updateTime = Calendar.getInstance();
            updateTime.setTimeInMillis(System.currentTimeMillis());
            dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            Date date=null;
            try {
               date = dateFormat.parse(someTime);
            }
            catch (ParseException e) { e.printStackTrace(); }
            int hour = date.getHours();
            int minute = date.getMinutes();
            updateTime.set(Calendar.HOUR_OF_DAY, hour);
            updateTime.set(Calendar.MINUTE, minute);
            if (updateTime.before(Calendar.getInstance())) {
               updateTime.add(Calendar.DATE, 1);
            }
            soundReceiver.maghribAlarm = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            Intent soundIntent = new Intent(this.context, SoundReceiver.class);
            // "M" selects the MaghribAzan setting.
            soundIntent.putExtra("EXTRA", "M");
            // Request code 4.
            soundReceiver.maghribIntent = PendingIntent.getBroadcast(this.context, 4, soundIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            soundReceiver.maghribAlarm.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, soundReceiver.maghribIntent);

            //enable receiver
            ComponentName receiver = new ComponentName(this.context, SampleBootReceiver.class);
            PackageManager pm = this.context.getPackageManager();
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
         }

         //sign for Isha
         if (prefs.getBoolean("isha", true) && !prefs.getString("isha_timing", "").isEmpty()){
            // The Isha switch defaults to true.
            String someTime = prefs.getString("isha_timing", "");
            Calendar updateTime = Calendar.getInstance();
            updateTime.setTimeInMillis(System.currentTimeMillis());
            dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            Date date=null;
            try {
               date = dateFormat.parse(someTime);
            }
            catch (ParseException e) { e.printStackTrace(); }
            int hour = date.getHours();
            int minute = date.getMinutes();
            updateTime.set(Calendar.HOUR_OF_DAY, hour);
            updateTime.set(Calendar.MINUTE, minute);
            if (updateTime.before(Calendar.getInstance())) {
               updateTime.add(Calendar.DATE, 1);
            }
            soundReceiver.ishaAlarm = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            Intent soundIntent = new Intent(this.context, SoundReceiver.class);
            // "I" selects the IshaAzan setting.
            soundIntent.putExtra("EXTRA", "I");
            // Request code 5, the last of the on-time codes 0 to 5.
            soundReceiver.ishaIntent = PendingIntent.getBroadcast(this.context, 5, soundIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            soundReceiver.ishaAlarm.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, soundReceiver.ishaIntent);

            //enable receiver
            ComponentName receiver = new ComponentName(this.context, SampleBootReceiver.class);
            PackageManager pm = this.context.getPackageManager();
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
         }

         //update alarms
         int alarmBefore = prefs.getInt("alarm_before", 0);
         // alarm_before is the number of minutes before each prayer time, and 0 turns early alarms
         // off. When it is set, early alarms are scheduled for each prayer whose time is stored,
         // regardless of the per-prayer switches above.
         if (alarmBefore != 0 && !prefs.getString("fajar_timing", "").isEmpty()){
            //update Fajr alarm
            String someTime = prefs.getString("fajar_timing", "");
            // Same start-from-now calendar as the on-time alarms, so seconds carry over here too.
            Calendar updateTime = Calendar.getInstance();
            updateTime.setTimeInMillis(System.currentTimeMillis());
            dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            Date date=null;
            try {
               date = dateFormat.parse(someTime);
            }
            catch (ParseException e) { e.printStackTrace(); }
            int hour = date.getHours();
            // Can go negative. Calendar is lenient by default, so the offset rolls back into the
            // previous hour. Example: "05:10 AM" with an offset of 15 sets hour 5 and minute −5,
            // which normalises to 04:55.
            int minute = date.getMinutes() - alarmBefore;
            updateTime.set(Calendar.HOUR_OF_DAY, hour);
            updateTime.set(Calendar.MINUTE, minute);
            // The past check compares the shifted time, not the prayer time. Example: Fajr at
            // 05:10 with an offset of 15, and it is now 05:00. 04:55 has passed, so the early
            // alarm starts tomorrow even though today's prayer is still ahead.
            if (updateTime.before(Calendar.getInstance())) {
               updateTime.add(Calendar.DATE, 1);
            }
            alarmReceiver.fajrAlarm = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(this.context, AlarmReceiver.class);
            // Uses the same prayer letters as the sound alarms, here sent to AlarmReceiver.
            alarmIntent.putExtra("EXTRA", "F");
            // Request code 10 differs from Fajr's sound code 0, and the intent targets a different
            // receiver class.
            alarmReceiver.fajrIntent = PendingIntent.getBroadcast(this.context, 10, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Repeats daily, like the on-time alarm, keeping the same offset every day.
            alarmReceiver.fajrAlarm.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmReceiver.fajrIntent);

            //enable receiver
            ComponentName receiver = new ComponentName(this.context, SampleBootReceiver.class);
            PackageManager pm = this.context.getPackageManager();
            pm.setComponentEnabledSetting(receiver,
                                          PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                          PackageManager.DONT_KILL_APP);
         }

         if (alarmBefore != 0 && !prefs.getString("shrouk_timing", "").isEmpty()){
            //update Shrouk alarm
            String someTime = prefs.getString("shrouk_timing", "");
            Calendar updateTime = Calendar.getInstance();
            updateTime.setTimeInMillis(System.currentTimeMillis());
            dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            Date date=null;
            try {
               date = dateFormat.parse(someTime);
            }
            catch (ParseException e) { e.printStackTrace(); }
            int hour = date.getHours();
            // Same subtraction as for Fajr. Calendar normalises an offset larger than the minute
            // value into earlier hours.
            int minute = date.getMinutes() - alarmBefore;
            updateTime.set(Calendar.HOUR_OF_DAY, hour);
            updateTime.set(Calendar.MINUTE, minute);
            if (updateTime.before(Calendar.getInstance())) {
               updateTime.add(Calendar.DATE, 1);
            }
            alarmReceiver.shroukAlarm = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(this.context, AlarmReceiver.class);
            alarmIntent.putExtra("EXTRA", "S");
            // Request code 11.
            alarmReceiver.shroukIntent = PendingIntent.getBroadcast(this.context, 11, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmReceiver.shroukAlarm.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmReceiver.shroukIntent);

            //enable receiver
            ComponentName receiver = new ComponentName(this.context, SampleBootReceiver.class);
            PackageManager pm = this.context.getPackageManager();
            pm.setComponentEnabledSetting(receiver,
                                          PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                          PackageManager.DONT_KILL_APP);
         }

         if (alarmBefore != 0 && !prefs.getString("zohr_timing", "").isEmpty()){
            //update Zohr alarm
            String someTime = prefs.getString("zohr_timing", "");
            Calendar updateTime = Calendar.getInstance();
            updateTime.setTimeInMillis(System.currentTimeMillis());
            dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            Date date=null;
            try {
               date = dateFormat.parse(someTime);
            }
            catch (ParseException e) { e.printStackTrace(); }
            int hour = date.getHours();
            // Example: Zohr at "12:05 PM" with an offset of 20 sets hour 12 and minute −15, which
            // becomes 11:45.
            int minute = date.getMinutes() - alarmBefore;
            updateTime.set(Calendar.HOUR_OF_DAY, hour);
            updateTime.set(Calendar.MINUTE, minute);
            if (updateTime.before(Calendar.getInstance())) {
               updateTime.add(Calendar.DATE, 1);
            }
            alarmReceiver.zohrAlarm = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(this.context, AlarmReceiver.class);
            alarmIntent.putExtra("EXTRA", "D");
            // Request code 12.
            alarmReceiver.zohrIntent = PendingIntent.getBroadcast(this.context, 12, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmReceiver.zohrAlarm.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmReceiver.zohrIntent);

            //enable receiver
            ComponentName receiver = new ComponentName(this.context, SampleBootReceiver.class);
            PackageManager pm = this.context.getPackageManager();
            pm.setComponentEnabledSetting(receiver,
                                          PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                          PackageManager.DONT_KILL_APP);
         }

         if (alarmBefore != 0 && !prefs.getString("asr_timing", "").isEmpty()){
            //update Asr alarm
            String someTime = prefs.getString("asr_timing", "");
            Calendar updateTime = Calendar.getInstance();
            updateTime.setTimeInMillis(System.currentTimeMillis());
            dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            Date date = null;
            try {
               date = dateFormat.parse(someTime);
            }
            catch (ParseException e) { e.printStackTrace(); }
            int hour = date.getHours();
            int minute = date.getMinutes() - alarmBefore;
            updateTime.set(Calendar.HOUR_OF_DAY, hour);
            updateTime.set(Calendar.MINUTE, minute);
            if (updateTime.before(Calendar.getInstance())) {
               updateTime.add(Calendar.DATE, 1);
            }
            // Local variable, as in the on-time Asr block; only the pending intent is kept on
            // alarmReceiver.
            AlarmManager asrAlarm = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(this.context, AlarmReceiver.class);
            alarmIntent.putExtra("EXTRA", "A");
            // Request code 13.
            alarmReceiver.asrIntent = PendingIntent.getBroadcast(this.context, 13, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            asrAlarm.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmReceiver.asrIntent);

            //enable receiver
            ComponentName receiver = new ComponentName(this.context, SampleBootReceiver.class);
            PackageManager pm = this.context.getPackageManager();
            pm.setComponentEnabledSetting(receiver,
                                          PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                          PackageManager.DONT_KILL_APP);
         }

         if (alarmBefore != 0 && !prefs.getString("magrib_timing", "").isEmpty()){
            //update Maghrib alarm
            String someTime = prefs.getString("magrib_timing", "");
            Calendar updateTime = Calendar.getInstance();
            updateTime.setTimeInMillis(System.currentTimeMillis());
            dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            Date date=null;
            try {
               date = dateFormat.parse(someTime);
            }
            catch (ParseException e) { e.printStackTrace(); }
            int hour = date.getHours();
            // Example: an offset of 90 against "06:30 PM" sets hour 18 and minute −60, which
            // normalises to 17:30 on the same day.
            int minute = date.getMinutes() - alarmBefore;
            updateTime.set(Calendar.HOUR_OF_DAY, hour);
            updateTime.set(Calendar.MINUTE, minute);
            if (updateTime.before(Calendar.getInstance())) {
               updateTime.add(Calendar.DATE, 1);
            }
            alarmReceiver.maghribAlarm = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(this.context, AlarmReceiver.class);
            alarmIntent.putExtra("EXTRA", "M");
            // Request code 14.
            alarmReceiver.maghribIntent = PendingIntent.getBroadcast(this.context, 14, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmReceiver.maghribAlarm.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmReceiver.maghribIntent);

            //enable receiver
            ComponentName receiver = new ComponentName(this.context, SampleBootReceiver.class);
            PackageManager pm = this.context.getPackageManager();
            pm.setComponentEnabledSetting(receiver,
                                          PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                          PackageManager.DONT_KILL_APP);
         }

         if (alarmBefore != 0 && !prefs.getString("isha_timing", "").isEmpty()){
            //update Isha alarm
            String someTime = prefs.getString("isha_timing", "");
            Calendar updateTime = Calendar.getInstance();
            updateTime.setTimeInMillis(System.currentTimeMillis());
            dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            Date date=null;
            try {
               date = dateFormat.parse(someTime);
            }
            catch (ParseException e) { e.printStackTrace(); }
            int hour = date.getHours();
            // Normalisation can cross midnight. "12:30 AM" (hour 0) with an offset of 45 becomes
            // 23:45 on the previous day. The past check then adds one day, giving 23:45 today.
            int minute = date.getMinutes() - alarmBefore;
            updateTime.set(Calendar.HOUR_OF_DAY, hour);
            updateTime.set(Calendar.MINUTE, minute);
            if (updateTime.before(Calendar.getInstance())) {
               updateTime.add(Calendar.DATE, 1);
            }
            alarmReceiver.ishaAlarm = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(this.context, AlarmReceiver.class);
            alarmIntent.putExtra("EXTRA", "I");
            // Request code 15, the last of the early codes 10 to 15.
            alarmReceiver.ishaIntent = PendingIntent.getBroadcast(this.context, 15, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmReceiver.ishaAlarm.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmReceiver.ishaIntent);

            //enable receiver
            ComponentName receiver = new ComponentName(this.context, SampleBootReceiver.class);
            PackageManager pm = this.context.getPackageManager();
            pm.setComponentEnabledSetting(receiver,
                                          PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                          PackageManager.DONT_KILL_APP);
         }

         //re-schedule alerts
         Date date = new Date();
         // A calendar set to the present moment. It is built on every boot broadcast, whatever the
         // prayer switches and offset are.
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(date);
         // Runs after all alarm blocks, using the stored context.
         alertReceiver.scheduleAlert(calendar, this.context);

      }
   }
}
