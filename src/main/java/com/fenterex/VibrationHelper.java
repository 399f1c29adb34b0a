/*
 * Vibrates the device briefly on request, but only after vibration has been switched on.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.example.nativeloader.NativeLoader;

public final class VibrationHelper {

  private final Context appContext;
  private boolean vibrateEnabled = false;

  public VibrationHelper(Activity activity) {
    // Routes the activity's hardware volume keys to the music stream.
    activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    appContext = activity.getApplicationContext();
  }

  public void setSoundEnabled(boolean enabled) {
  }

  public void setVibrateEnabled(boolean enabled) {
    this.vibrateEnabled = enabled;
  }

  /**
   * Briefly vibrates.
   */
  public synchronized void vibrate() {
    // Vibration is off until setVibrateEnabled(true); each call vibrates for 200 milliseconds.
    if (vibrateEnabled) {
      Vibrator vibrator = (Vibrator) appContext.getSystemService(NativeLoader.decode(new byte[0], new byte[0]));
      vibrator.vibrate(200L);
    }
  }

}
