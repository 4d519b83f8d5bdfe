/*
 * Keeps wake locks for alarm broadcasts in a static map keyed by an id that the intent carries. A
 * lock therefore stays held after onReceive returns, until completeWakefulIntent is called with
 * the same intent from whichever thread finishes the work.
 */
package app.sound.alert.support;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Base of the receivers that an alarm wakes. A wake lock held for an intent is kept under the id
 * the intent carries, until the receiver completes it.
 */
public abstract class WakefulReceiver extends BroadcastReceiver {
	private static final String EXTRA_WAKE_LOCK_ID = "app.sound.alert.support.wakelockid";
	private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<>();

	/** Releases the wake lock held for this intent, if one is. */
	public static void completeWakefulIntent(Intent intent) {
		// An intent without the id reads as 0; when no lock sits under that id, the call does
		// nothing.
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		// The map is shared across threads, so the lookup, release and removal happen under one
		// lock.
		synchronized (wakeLocks) {
			PowerManager.WakeLock lock = wakeLocks.get(id);
			if (lock != null) {
				lock.release();
				wakeLocks.remove(id);
			}
		}
	}
}
