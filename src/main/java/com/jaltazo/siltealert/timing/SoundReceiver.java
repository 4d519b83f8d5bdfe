/*
 * Plays the call-to-prayer sound chosen for whichever prayer fired the broadcast, then optionally
 * a follow-up "dua" recording. The first letter of the "EXTRA" string picks a per-prayer index
 * from the azan settings. That index picks a bundled raw resource name or, for 16, a stored
 * external URI, which a MediaPlayer loads and starts with this object as its completion listener.
 * onCompletion uses the prefs and context fields set in onReceive, so it relies on onReceive
 * having run first.
 */
package com.jaltazo.siltealert.timing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import shared.core.data.prefs.AzanSettings;
import app.sound.alert.support.WakefulReceiver;

public class SoundReceiver extends WakefulReceiver implements MediaPlayer.OnCompletionListener {
   public SharedPreferences prefs;
   public AzanSettings azanSettings;
   public Context context;
   public MediaPlayer player;
   //alarms & intents
   public AlarmManager fajrAlarm;public AlarmManager shroukAlarm;public AlarmManager zohrAlarm;
   /**
    * Filled in by SampleBootReceiver when it schedules the on-time alarms. Asr has only a
    * pending-intent field.
    */
   public AlarmManager maghribAlarm;public AlarmManager ishaAlarm;
   public PendingIntent fajrIntent;public PendingIntent shroukIntent;public PendingIntent zohrIntent;
   public PendingIntent asrIntent;public PendingIntent maghribIntent;public PendingIntent ishaIntent;

   @Override
   public void onReceive(Context context, Intent intent) {
      this.context = context;
      prefs = this.context.getSharedPreferences("ifarz", Context.MODE_PRIVATE);
      azanSettings = new AzanSettings(this.context);
      char prayer = intent.getExtras().getString("EXTRA").charAt(0);

      //what sound to play
      int set = 0;
      // Each per-prayer setting defaults to 0, the first bundled sound.
      if (prayer == 'A')set = azanSettings.preferences.getInt("AsrAzan", 0);
      else if (prayer == 'D')set = azanSettings.preferences.getInt("ZohrAzan", 0);
      else if (prayer == 'F')set = azanSettings.preferences.getInt("FajrAzan", 0);
      else if (prayer == 'I')set = azanSettings.preferences.getInt("IshaAzan", 0);
      else if (prayer == 'M')set = azanSettings.preferences.getInt("MaghribAzan", 0);
      else if (prayer == 'S')set = azanSettings.preferences.getInt("ShroukAzan", 0);
      String sound = "";
      // Indices 0 to 15 name files under res/raw, and 16 means a user-chosen external sound. Any
      // other index leaves sound empty.
      switch (set) {
         case 0:
            sound = "abdul_basit";
            break;
         case 1:
            sound = "abdul_majid_surayhi";
            break;
         case 2:
            sound = "adhan_dubai";
            break;
         case 3:
            sound = "ahmed_al_emadi";
            break;
         case 4:
            sound = "alhram_mecca";
            break;
         case 5:
            sound = "azaan";
            break;
         case 6:
            sound = "dua";
            break;
         case 7:
            sound = "hay_salah";
            break;
         case 8:
            sound = "ibrahim_jabr";
            break;
         case 9:
            sound = "medina_monwra";
            break;
         case 10:
            sound = "mishari_bin_rashid";
            break;
         case 11:
            sound = "mohamed_refat";
            break;
         case 12:
            sound = "nasser_alqatami";
            break;
         case 13:
            sound = "salah_nawm";
            break;
         case 14:
            sound = "takberat_mishari";
            break;
         case 15:
            sound = "wadea_alyamni";
            break;
         case 16:
            sound = azanSettings.preferences.getString("ExternalAzan", "");
            break;
      }
      player = new MediaPlayer();
      player.setOnCompletionListener(this);
      if (player.isPlaying()) player.stop();
      String url = "android.resource://" + this.context.getPackageName() + "/raw/" + sound;

      //play selected sound; an external sound is already a full uri
      Uri uri = (set == 16)?Uri.parse(sound):Uri.parse(url);
      try {
         player.setDataSource(this.context, uri);
         player.setAudioStreamType(AudioManager.STREAM_MUSIC);
         // prepare loads synchronously before start. start returns while playback goes on, so the
         // sound outlives this method, and onCompletion frees the player later.
         player.prepare();
         player.start();
      } catch (Exception e) {
         // The sound could not be loaded, so nothing plays and the player is freed.
         player.release();
      }
      // Reached whether playback started or loading failed.
      WakefulReceiver.completeWakefulIntent(intent);
   }

   @Override
   public void onCompletion(MediaPlayer mediaPlayer) {
      // Frees the finished player before any follow-up is created.
      mediaPlayer.release();
      // The follow-up is off unless "dua_setting" was turned on, and it always plays the bundled
      // "dua" resource.
      if (prefs.getBoolean("dua_setting", false)) {
         // The follow-up only frees itself when done, so it plays once and does not chain.
         player = new MediaPlayer();
         player.setOnCompletionListener(MediaPlayer::release);
         String url = "android.resource://" + context.getPackageName() + "/raw/dua";
         try {
            player.setDataSource(context, Uri.parse(url));
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
         } catch (Exception ignored) {}
         player.start();
      }
   }
}
