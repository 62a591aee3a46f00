/*
 * Wraps the system vibrator behind capability queries and play methods, checking
 * Build.VERSION.SDK_INT on each call to choose between VibrationEffect APIs and older duration or
 * pattern calls. The constructor fetches one Vibrator from the given activity, and every other
 * method uses that shared instance. Capability methods return fixed "unsupported" answers on
 * releases that lack the queried API.
 */
package com.example.vibratecontroller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

public class VibrateController {
    private Activity mActivity;
    /**
     * Set once in the constructor and never reassigned; every query and play method reads it.
     */
    private Vibrator vibrator;

    public VibrateController(Activity activity) {
        Log.i("VibrateController", "Constructor called with currentActivity = " + activity);
        mActivity = activity;
        vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        Log.i("Has vibrator: ", vibrator.hasVibrator()? "true" : "false");
    }

    public boolean HasVibrator() {
        return vibrator.hasVibrator();
    }

    public boolean HasAmplitudeControl() {
        // hasAmplitudeControl is only called from API 26 up; earlier releases report false.
        if(Build.VERSION.SDK_INT >= 26) {
            return vibrator.hasAmplitudeControl();
        }
        return false;
    }

    public boolean IsVibrationEffectsSupported() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public boolean IsPredefinedEffectsSupported() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public boolean IsCompositionsSupported() {
        return Build.VERSION.SDK_INT >= 30;
    }

    /**
     * Entries follow the argument order (click, double click, tick, heavy click), so index 0 is
     * click, and the fallback keeps the same length of four.
     */
    public int[] EffectSupported() {
        if(Build.VERSION.SDK_INT >= 30) {
            return vibrator.areEffectsSupported(VibrationEffect.EFFECT_CLICK, VibrationEffect.EFFECT_DOUBLE_CLICK, VibrationEffect.EFFECT_TICK, VibrationEffect.EFFECT_HEAVY_CLICK);
        }
        // 2 = VIBRATION_EFFECT_SUPPORT_NO
        return new int[] {2, 2, 2, 2};
    }

    /**
     * Indexes follow the argument order (click, quick rise, slow rise, quick fall, tick); below
     * API 30 all five are false.
     */
    public boolean[] PrimitivesSupported() {
        if(Build.VERSION.SDK_INT >= 30) {
            return vibrator.arePrimitivesSupported(VibrationEffect.Composition.PRIMITIVE_CLICK, VibrationEffect.Composition.PRIMITIVE_QUICK_RISE,
                    VibrationEffect.Composition.PRIMITIVE_SLOW_RISE, VibrationEffect.Composition.PRIMITIVE_QUICK_FALL, VibrationEffect.Composition.PRIMITIVE_TICK);
        }
        return new boolean[]{false, false, false, false, false};
    }

    @SuppressLint("MissingPermission")
    public void Vibrate(long milliseconds, int amplitude) {
        // Below API 26 the amplitude argument is dropped and only the duration plays.
        if(Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
        }
        else {
            vibrator.vibrate(milliseconds);
        }
    }
    @SuppressLint("MissingPermission")
    public void VibratePredefined(int effectId) {
        // Below API 29 any effect id plays as a fixed 125 ms buzz.
        if(Build.VERSION.SDK_INT >= 29) {
            vibrator.vibrate(VibrationEffect.createPredefined(effectId));
        }
        else {
            vibrator.vibrate(125);
        }
    }
    @SuppressLint("MissingPermission")
    public void VibrateWaveform(long[] timings, int[] amplitudes, int repeat) {
        // Repeat is an index into timings to loop from, or -1 to play once.
        if(Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, repeat));
        }
        else {
            // This path plays timings only, so the amplitudes array has no effect here.
            vibrator.vibrate(timings, repeat);
        }
    }

    @SuppressLint("MissingPermission")
    public void VibrateWaveform(long[] timings, int repeat) {
        if(Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createWaveform(timings, repeat));
        }
        else {
            vibrator.vibrate(timings, repeat);
        }
    }

    @SuppressLint("MissingPermission")
    public void VibrateComposition(int[] primitiveCompositionIds) {
        if(Build.VERSION.SDK_INT >= 30) {
            VibrationEffect.Composition composition = VibrationEffect.startComposition();

            for(int i=0;i<primitiveCompositionIds.length;i++) {
                // addPrimitive returns the composition, so reassigning keeps the chain.
                composition = composition.addPrimitive(primitiveCompositionIds[i]);
            }

            // An empty id array leaves nothing to play, so no vibration starts; ids for click then
            // tick play those two primitives in sequence.
            if(primitiveCompositionIds.length > 0) {
                vibrator.vibrate(composition.compose());
            }
        }
        else {
            // Releases below API 30 ignore the ids and play a 125 ms buzz, even for an empty
            // array.
            vibrator.vibrate(125);
        }
    }

    /**
     * Stops what the shared vibrator is playing, including a repeating waveform.
     */
    public void Cancel() {
        vibrator.cancel();
    }
}
