/*
 * Robolectric tests drive VibrateController against a ShadowVibrator and check what each call
 * records: capability answers, durations, patterns, repeat indices, amplitudes and primitive ids.
 * One test lowers Build.VERSION.SDK_INT to 29, 28 and then 25 to reach the fallback paths, and the
 * After hook sets it back to 35.
 */
package com.example.vibratecontroller;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.*;

import android.app.Activity;
import android.os.Build;
import android.os.Vibrator;
import android.os.vibrator.PrebakedSegment;
import android.os.vibrator.StepSegment;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class VibrateControllerTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own activity, shadow and
     * controller.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ShadowVibrator shadow = Shadows.shadowOf(activity.getSystemService(Vibrator.class));
    VibrateController controller = new VibrateController(activity);

    @After
    public void restoreSdk() {
        // SDK_INT is static, so without this a level lowered in one test would carry into the
        // next.
        setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /**
     * Returns entry i of the shadow's static segment list, which is read by reflection.
     */
    static Object segment(int i) {
        return ((List<?>) getStaticField(ShadowVibrator.class, "vibrationEffectSegments")).get(i);
    }

    static float amplitude(int i) {
        // Only valid when entry i is a StepSegment; a prebaked entry would fail this cast.
        return ((StepSegment) segment(i)).getAmplitude();
    }

    @Test
    public void capabilities() {
        shadow.setHasVibrator(false);
        assertFalse(controller.HasVibrator());
        shadow.setHasVibrator(true);
        assertTrue(controller.HasVibrator());
        shadow.setHasAmplitudeControl(true);
        assertTrue(controller.HasAmplitudeControl());
        assertTrue(controller.IsVibrationEffectsSupported() && controller.IsPredefinedEffectsSupported()
                && controller.IsCompositionsSupported());
    }

    @Test
    public void supportLists() {
        assertEquals(4, controller.EffectSupported().length);
        assertEquals(5, controller.PrimitivesSupported().length);
    }

    @Test
    public void oneShot() {
        controller.Vibrate(300, 51);
        assertEquals(300, shadow.getMilliseconds());
        // 51 on the 0 to 255 scale is 51 / 255 = 0.2 on the segment's 0 to 1 scale.
        assertEquals(0.2f, amplitude(0), 0.001f);
    }

    @Test
    public void predefined() {
        controller.VibratePredefined(2);
        assertEquals(2, ((PrebakedSegment) segment(0)).getEffectId());
    }

    @Test
    public void waveforms() {
        controller.VibrateWaveform(new long[] {0, 100}, new int[] {0, 51}, -1);
        assertArrayEquals(new long[] {0, 100}, shadow.getPattern());
        assertEquals(-1, shadow.getRepeat());
        // Entry 1 is the 100 ms step, so its 51 scales to 0.2.
        assertEquals(0.2f, amplitude(1), 0.001f);
        controller.VibrateWaveform(new long[] {0, 150, 100}, 1);
        assertArrayEquals(new long[] {0, 150, 100}, shadow.getPattern());
        assertEquals(1, shadow.getRepeat());
    }

    @Test
    public void composition() {
        // This call must record no primitive, since the assertion expects exactly the second
        // call's three ids in order.
        controller.VibrateComposition(new int[0]);
        controller.VibrateComposition(new int[] {7, 1, 4});
        assertArrayEquals(new int[] {7, 1, 4},
                shadow.getPrimitiveSegmentsInPrimitiveEffects().stream().mapToInt(e -> e.id).toArray());
    }

    @Test
    public void cancel() {
        controller.Vibrate(1000, 255);
        controller.Cancel();
        assertTrue(shadow.isCancelled() && !shadow.isVibrating());
    }

    @Test
    public void fallbacksBelowEachSdkLevel() {
        setStaticField(Build.VERSION.class, "SDK_INT", 29);
        // At 29 every effect reports 2, no primitive is supported, and a one-primitive composition
        // becomes a 125 ms one-shot.
        assertArrayEquals(new int[] {2, 2, 2, 2}, controller.EffectSupported());
        assertArrayEquals(new boolean[5], controller.PrimitivesSupported());
        controller.VibrateComposition(new int[] {1});
        assertEquals(125, shadow.getMilliseconds());
        setStaticField(Build.VERSION.class, "SDK_INT", 28);
        // At 28 a predefined effect becomes a plain 125 ms step instead of a prebaked segment.
        controller.VibratePredefined(2);
        assertEquals(125, ((StepSegment) segment(0)).getDuration());
        setStaticField(Build.VERSION.class, "SDK_INT", 25);
        // The shadow claims amplitude control, yet at 25 the controller must report none.
        shadow.setHasAmplitudeControl(true);
        assertFalse(controller.HasAmplitudeControl() || controller.IsVibrationEffectsSupported());
        controller.Vibrate(300, 51);
        assertEquals(300, shadow.getMilliseconds());
        // -1 is VibrationEffect.DEFAULT_AMPLITUDE, so the requested 51 is dropped at this level.
        assertEquals(-1f, amplitude(0), 0f);
        controller.VibrateWaveform(new long[] {0, 90}, new int[] {0, 51}, 0);
        assertArrayEquals(new long[] {0, 90}, shadow.getPattern());
        assertEquals(-1f, amplitude(1), 0f);
    }
}
