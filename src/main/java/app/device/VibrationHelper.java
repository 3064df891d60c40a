/*
 * Plays one-shot and patterned vibrations through one Vibrator, cached in a static field from the
 * application context. Each public entry point turns its input into a duration or a long array,
 * then calls vibrateWithAmplitude, vibrateWaveform or the amplitude-aware waveform call. These use
 * the VibrationEffect API on Oreo and newer and the older Vibrator calls otherwise. Exceptions are
 * swallowed so a vibration request never interrupts the caller.
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import strings.StringDecoder;

public class VibrationHelper {
    /**
     * Set on the first call and reused for the life of the process. Fetching it from the
     * application context keeps no reference to the caller's own context.
     */
    private static Vibrator vibrator;

    private static Vibrator getVibrator(Context context) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{
            }, ""));
        }
        return vibrator;
    }

    public static void vibrate(Context context, long duration) {
        vibrateWithAmplitude(context, duration, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static void vibrateWithAmplitude(Context context, long duration, int amplitude) {
        try {
            Vibrator vibrator = getVibrator(context);
            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On Oreo and newer, the amplitude must be 1 to 255 or DEFAULT_AMPLITUDE and
                    // the duration must be positive, or createOneShot throws and the catch
                    // swallows it. Older releases ignore the amplitude.
                    vibrator.vibrate(VibrationEffect.createOneShot(duration, amplitude == VibrationEffect.DEFAULT_AMPLITUDE ? VibrationEffect.DEFAULT_AMPLITUDE : amplitude));
                } else {
                    vibrator.vibrate(duration);
                }
            }
        } catch (Exception e) {
            // Vibration is best-effort; failures are ignored.
        }
    }

    public static void vibratePattern(Context context, long[] pattern) {
        // A repeat index of -1 plays the pattern once.
        vibrateWaveform(context, pattern, -1);
    }

    public static void vibratePatternJson(Context context, String json, int repeat) {
        try {
            // Each array element is parsed from its toString form, so numbers and numeric strings
            // both work; for example, 0 and "200" become 0 and 200. Malformed JSON or a
            // non-numeric entry prints the error and nothing vibrates.
            JSONArray jsonArray = new JSONObject(json).getJSONArray(StringDecoder.decode(new byte[]{
                    0x13, 0x05, 0x15, 0x47, 0x50, 0x41, 0x0D
            }, ""));
            long[] pattern = new long[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                pattern[i] = Long.parseLong(jsonArray.get(i).toString());
            }
            vibrateWaveform(context, pattern, repeat);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void vibratePatternInts(Context context, int[] pattern, int repeat) {
        // A null or empty array returns early; ints widen to long without loss.
        if (pattern == null || pattern.length <= 0) {
            return;
        }
        long[] longPattern = new long[pattern.length];
        for (int i = 0; i < pattern.length; i++) {
            longPattern[i] = pattern[i];
        }
        vibrateWaveform(context, longPattern, repeat);
    }

    public static void vibrateWaveform(Context context, long[] pattern, int repeat) {
        try {
            Vibrator vibrator = getVibrator(context);
            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Pattern entries alternate off and on durations, starting with an initial
                    // delay. repeat is the index to loop back to, or -1 to play once.
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat));
                } else {
                    vibrator.vibrate(pattern, repeat);
                }
            }
        } catch (Exception e) {
            // Vibration is best-effort; failures are ignored.
        }
    }

    public static void vibrateWaveformAmplitudes(Context context, long[] pattern, int[] amplitudes, int repeat) {
        try {
            Vibrator vibrator = getVibrator(context);
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Oreo and newer, amplitudes must match the pattern's length or an
                // IllegalArgumentException is swallowed. Older releases ignore the amplitudes.
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitudes, repeat == -1 ? -1 : repeat));
            } else {
                vibrator.vibrate(pattern, repeat);
            }
        } catch (Exception e) {
            // Vibration is best-effort; failures are ignored.
        }
    }

    public static void cancelVibration(Context context) {
        try {
            // Stops any ongoing vibration, including a repeating waveform. If no vibrator service
            // exists, the resulting exception is swallowed.
            getVibrator(context).cancel();
        } catch (Exception e) {
            // Vibration is best-effort; failures are ignored.
        }
    }
}
