/*
 * Runs each controller call once in sequence and prints the capability answers, then the shadow's
 * recorded state after every call, asserting nothing. The shadow field must be set in run before
 * print is first used, since print reads it.
 */
package com.example.vibratecontroller;

import android.app.Activity;
import android.os.Vibrator;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

/** The calling app's part: Robolectric stands in for the device and its vibrator. */
@RunWith(RobolectricTestRunner.class)
public class VibrateExample {
    ShadowVibrator shadow;

    /**
     * The segment list comes from the shadow's static field by reflection; the other values come
     * from its getters.
     */
    void print(String call) {
        System.out.println(call + ": " + ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments")
                + " ms=" + shadow.getMilliseconds() + " pattern=" + Arrays.toString(shadow.getPattern())
                + " repeat=" + shadow.getRepeat() + " primitives=" + shadow.getPrimitiveSegmentsInPrimitiveEffects()
                + " cancelled=" + shadow.isCancelled());
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadow = Shadows.shadowOf(activity.getSystemService(Vibrator.class));
        VibrateController controller = new VibrateController(activity);
        System.out.println("HasVibrator: " + controller.HasVibrator()
                + "\nHasAmplitudeControl: " + controller.HasAmplitudeControl()
                + "\nIsVibrationEffectsSupported: " + controller.IsVibrationEffectsSupported()
                + "\nIsPredefinedEffectsSupported: " + controller.IsPredefinedEffectsSupported()
                + "\nIsCompositionsSupported: " + controller.IsCompositionsSupported()
                + "\nEffectSupported: " + Arrays.toString(controller.EffectSupported())
                + "\nPrimitivesSupported: " + Arrays.toString(controller.PrimitivesSupported()));
        // 128 / 255 is about 0.502, the amplitude the printed step segment should show by the
        // scaling the unit test checks.
        controller.Vibrate(300, 128);
        print("Vibrate(300, 128)");
        controller.VibratePredefined(2);
        print("VibratePredefined(2)");
        // Off steps carry amplitude 0 and the on steps 255 and 64; repeat -1 plays the pattern
        // once.
        controller.VibrateWaveform(new long[] {0, 100, 50, 200}, new int[] {0, 255, 0, 64}, -1);
        print("VibrateWaveform(timings, amplitudes, -1)");
        // Repeat index 1 makes the pattern loop back to its 150 ms entry rather than end.
        controller.VibrateWaveform(new long[] {0, 150, 100, 150}, 1);
        print("VibrateWaveform(timings, 1)");
        controller.VibrateComposition(new int[] {1, 4, 7});
        print("VibrateComposition({1, 4, 7})");
        // The cancelled flag printed next should read true, as the unit test checks.
        controller.Cancel();
        print("Cancel()");
    }
}
