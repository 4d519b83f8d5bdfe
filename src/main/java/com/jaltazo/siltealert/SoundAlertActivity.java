/*
 * Runs the main screen: it loads an ad banner, lets the user pick one or more alert sounds and a
 * repeat interval through dialogs, and starts or stops a repeating alarm. The choices are stored
 * in AlertSettings preferences, and the dialog listeners are handed this activity. startAlarm
 * always cancels first and then asks the shared AlertReceiver to schedule. cancelAlarm disables
 * the boot receiver and resets the sound rotation to its start. On creation, missing settings get
 * defaults, and a stored on-flag reschedules the alarm.
 */
package com.jaltazo.siltealert;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.sound.alert.AlertCancelListener;
import app.sound.alert.AlertCheckListener;
import app.sound.alert.AlertSelectListener;
import app.sound.alert.TimeCancelListener;
import app.sound.alert.TimeCheckListener;
import app.sound.alert.TimeSelectListener;
import app.sound.alert.support.AlertSettings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jaltazo.siltealert.timing.AlertReceiver;
import com.jaltazo.siltealert.timing.SampleBootReceiver;

import java.util.Calendar;

public class SoundAlertActivity extends Activity implements
        View.OnClickListener {

	/**
	 * Label index 0 is stored as the list "0", which AlertReceiver treats as cycling through all
	 * seven sounds, while indexes 1 to 7 map to alert1 to alert7 there. AlertReceiver also uses
	 * this length minus 2 (that is, 6) as its last rotation index.
	 */
	public static final CharSequence[] soundLabels = new CharSequence[]{
			"\u1201\u1209\u121d \u1218\u120d\u12d5\u12ad\u1276\u127d" ,"1\u129b \u1218\u120d\u12d5\u12ad\u1275" ,
			"2\u129b \u1218\u120d\u12d5\u12ad\u1275" ,
			"3\u129b \u1218\u120d\u12d5\u12ad\u1275" ,
			"4\u129b \u1218\u120d\u12d5\u12ad\u1275" ,
			"5\u129b \u1218\u120d\u12d5\u12ad\u1275" ,
			"6\u129b \u1218\u120d\u12d5\u12ad\u1275" ,
			"7\u129b \u1218\u120d\u12d5\u12ad\u1275"};
	public Button selectButton, saveButton, cancelButton,searchButton,
			shareButton,alertTimeButton;
	public AlertSettings settings;
	/**
	 * Created once per activity. cancelAlarm reads its alarmManager and alertIntent, which are
	 * only filled after scheduleAlert has run on this same instance.
	 */
	public AlertReceiver alarm;
	/**
	 * Indexed by the stored time position; refreshLabels replaces the text for position 8 with the
	 * custom minute count.
	 */
	public String[] alarmTimes;
	/**
	 * Holds one flag per entry of soundLabels; it is rebuilt from the "ZekrStr" list each time the
	 * sound dialog opens and passed to that dialog as its checked state.
	 */
	public boolean[] selectedItems;
	public AdView adView;
	public TextView repeatText, titleView;
	public String shareText;

	public SoundAlertActivity() {
		alarm = new AlertReceiver();
	}
	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sound_alert);
		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		adView = findViewById(R.id.ad_about);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		alarmTimes = getResources().getStringArray(R.array.alarm_times);
		settings = new AlertSettings(this);
		alertTimeButton = findViewById(R.id.edittext_alert_time);
		selectButton = findViewById(R.id.btn_select_alert);
		selectButton.setOnClickListener(this);
		alertTimeButton.setOnClickListener(this);
		saveButton = findViewById(R.id.btn_save_alert);
		saveButton.setOnClickListener(this);
		shareButton = findViewById(R.id.btn_share);
		shareButton.setOnClickListener(this);
		cancelButton = findViewById(R.id.btn_cancel_alert);
		cancelButton.setOnClickListener(this);
		searchButton = findViewById(R.id.testResult);
		searchButton.setOnClickListener(this);
		repeatText = findViewById(R.id.repeat_txt);
		titleView = findViewById(R.id.title);

		repeatText.setTypeface(null);
		alertTimeButton.setTypeface(null);
		selectButton.setTypeface(null);
		saveButton.setTypeface(null);
		cancelButton.setTypeface(null);
		shareButton.setTypeface(null);
		searchButton.setTypeface(null);

		// On first run no sound is chosen, so default to label index 0, stored both as the int
		// code and as the "0" list string that the receiver reads.
		if (settings.getAlertCode() == -1) {
			SharedPreferences.Editor editor = settings.preferences.edit();
			editor.putInt("ZekrSound", 0);
			editor.apply();
			SharedPreferences.Editor editor2 = settings.preferences.edit();
			editor2.putString("ZekrStr", "0");
			editor2.apply();
		}
		// With no interval chosen, default to the first time entry and a 10-minute interval so
		// that saving works right away.
		if (settings.getTimePosition() == -1) {
			SharedPreferences.Editor editor = settings.preferences.edit();
			editor.putInt("ZekrTimeOrder", 0);
			editor.apply();
			settings.setAlertTimeInMinute(10);

		}

		// Must run after the defaults above so the buttons show the stored choices.
		refreshLabels();

		// When the stored on-flag is set, reschedule on every launch. startAlarm cancels first, so
		// alarms don't stack, but the rotation and the countdown both restart from now.
		if (settings.preferences.getBoolean("ZekrStutaus", false))
			startAlarm();
		String appLink = "\n "
				+ "https://play.google.com/store/apps/details?id="
				+ getPackageName();
		shareText = getString(R.string.share_txt) + appLink;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.about) {

			startActivity(new Intent(SoundAlertActivity.this, About.class));

		}

		if (id == R.id.rate) {
			String app_name = getPackageName();
			try {
				// Opens the store app; if no app handles the market scheme, the web page opens
				// instead.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+app_name)));
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+app_name)));
			}
		}
		if (id == R.id.help) {
			startActivity(new Intent(SoundAlertActivity.this, Help.class));
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		// Shows a single-choice interval dialog, preselected with the stored position; the three
		// listeners get this activity to act on the choice.
		if (view == alertTimeButton) {
			int selectedTime = settings.getTimePosition();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(
					getString(R.string.select_alert_time));
			builder.setPositiveButton(getString(R.string.select)
					, new TimeSelectListener(this));

			builder.setNegativeButton(getString(R.string.cancel),
					new TimeCancelListener(this));

			builder.setSingleChoiceItems(alarmTimes, selectedTime,
					new TimeCheckListener(this));
			AlertDialog alert = builder.create();
			alert.show();

		} else if (view == shareButton) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, getResources()
					.getString(R.string.share_via)));
		} else if (view == saveButton)

		{
			saveAlert();
		} else if (view == cancelButton) {
			settings.setAlarmOn(false);
			cancelAlarm();
			Toast.makeText(this, getString(R.string.alert_cancelled), Toast.LENGTH_SHORT).show();

		}
		else if (view == searchButton) {
			Intent intent = new Intent(SoundAlertActivity.this,
					OnlineSearch.class);
			startActivity(intent);
		}
		else if (view == selectButton) {
			// "ZekrStr" holds checked label indexes as a comma list, and each entry must be an
			// index into soundLabels. For example, "2,5" checks labels 2 and 5, while an empty
			// string leaves all unchecked.
			String tmp = settings.preferences.getString("ZekrStr", "");
			selectedItems = new boolean[soundLabels.length];
			if (!tmp.equals("")) {
				String[] array = tmp.split(",");
				for (String alert : array) {
					selectedItems[Integer.parseInt(alert)] = true;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SoundAlertActivity.this);
			builder.setTitle(
					getString(R.string.select_alert))
					.setNegativeButton(getString(R.string.cancel),
							new AlertCancelListener(this))
					.setMultiChoiceItems(soundLabels, selectedItems,
							new AlertCheckListener(this)).setPositiveButton(getString(R.string.select)
							, new AlertSelectListener(this));

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	public MediaPlayer mediaPlayer = new MediaPlayer();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the preview player; it can't be used after this.
		mediaPlayer.release();
	}

	/**
	 * Plays one bundled sound as a preview: indexes 0 to 6 pick alert1 to alert7, and any other
	 * index returns without playing. The shared player is stopped and reset first, so a new
	 * preview replaces the current one; errors while loading are caught and ignored.
	 */
	public void playAlertSound(final int soundIndex) {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.reset();
		try {
			switch (soundIndex) {
			case 0:
				mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/raw/alert1"));
				mediaPlayer.prepare();
				break;
			case 1:
				mediaPlayer.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/raw/alert2"));
				mediaPlayer.prepare();
				break;
			case 2:
				mediaPlayer.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/raw/alert3"));
				mediaPlayer.prepare();
				break;
			case 3:
				mediaPlayer.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/raw/alert4"));
				mediaPlayer.prepare();
				break;
			case 4:
				mediaPlayer.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/raw/alert5"));
				mediaPlayer.prepare();
				break;
			case 5:
				mediaPlayer.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/raw/alert6"));
				mediaPlayer.prepare();
				break;
			case 6:
				mediaPlayer.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/raw/alert7"));
				mediaPlayer.prepare();
				break;

			default:
				return;
			}
		} catch (Exception ex)
		{

		}
		mediaPlayer.start();
	}

	public void saveAlert()

	{

		// Only a chosen sound (code other than -1) and a non-zero interval start the alarm, while
		// code -1 cancels instead. For example, code 3 with 10 minutes schedules, and code 3 with
		// 0 minutes shows the select-minute message.
		int alertSoundPosition = settings.getAlertCode();
		int minutes = settings.getAlertTimeInMinute();

		if (alertSoundPosition != -1) {
			if (minutes != -1 && minutes != 0) {
				startAlarm();
				Toast.makeText(this, getString(R.string.zer_set), Toast.LENGTH_SHORT).show();
				// Hides the keyboard if a view still has focus after saving.
				View view = this.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

			} else {
				Toast.makeText(this, getString(R.string.slect_minute), Toast.LENGTH_SHORT).show();
			}
		} else if (alertSoundPosition == -2) {
			Toast.makeText(this, getString(R.string.select_first), Toast.LENGTH_SHORT).show();
		} else {
			settings.setAlarmOn(false);
			cancelAlarm();
			Toast.makeText(this, getString(R.string.alert_cancelled), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Cancels first so only one repeating alarm exists and the rotation restarts at 0. It then
	 * marks the alert as on and schedules the first alert one interval from now.
	 */
	public final void startAlarm() {
		cancelAlarm();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		settings.setAlarmOn(true);
		alarm.scheduleAlert(calendar, this);

	}

	public final void cancelAlarm() {
		// Stays null until scheduleAlert has run on this AlertReceiver instance; in that case only
		// the boot receiver and the rotation are reset.
		AlarmManager alarmManager = alarm.alarmManager;
		if (alarmManager != null) {
			alarmManager.cancel(alarm.alertIntent);
		}
		// Keep the boot receiver off while no alert is scheduled
		ComponentName receiver = new ComponentName(this,
				com.jaltazo.siltealert.timing.SampleBootReceiver.class);
		PackageManager pm = getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
		// The next alert starts again from the first sound of the rotation.
		settings.setRotationPosition(0);
	}

	/**
	 * Shows the stored sound label and interval on the two buttons; a value of -1 means unset and
	 * leaves the layout's text.
	 */
	public void refreshLabels() {
		int alertCode = settings.getAlertCode();

		if (alertCode != -1) {

			selectButton.setText(soundLabels[alertCode]);
		}

		int timePosition = settings.getTimePosition();
		if (timePosition != -1) {

			alertTimeButton.setText(alarmTimes[timePosition]);
		}

		// Position 8 shows the stored minute count followed by the minutes string instead of the
		// list entry; for example, 25 becomes "25" plus that suffix.
		if (timePosition == 8) {
			alertTimeButton.setText(settings.getAlertTimeInMinute()
					+ getString(R.string.minutes));
		}

	}

}
