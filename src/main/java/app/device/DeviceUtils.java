/*
 * Static helpers gather device identifiers, network state, screen size and root indicators, and
 * build hashes from them. The android ID readers fall back to decoded constants when the setting
 * is empty or reading it throws. hashString and hashBytes pass bytes through digest and then
 * toHexString. getIdSuffix uses that chain on the android ID to derive a one-character suffix,
 * which it stores through CommonUtils so later calls return the stored value. getAppSignatureHash
 * digests the first signing certificate and Base64-encodes the result.
 */
package app.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.ut.device.UTDevice;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.analytics.AppContext;
import strings.StringDecoder;

public class DeviceUtils {
    /**
     * Lowercase hex alphabet shared by toHexString for encoding and isValidHexSuffix for checking,
     * so both agree on which characters count as hex.
     */
    protected static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String getAndroidIdOrDefault(Context context) {
        String androidId;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{
            }, ""));
            // A null or empty setting is replaced by a decoded default rather than returned.
            if (TextUtils.isEmpty(androidId)) {
                androidId = StringDecoder.decode(new byte[]{
                }, "");
            }
        } catch (Exception e) {
            // Any exception while reading the setting returns a decoded fallback instead of
            // propagating.
            return StringDecoder.decode(new byte[]{
            }, "");
        }
        return androidId;
    }

    public static String getManufacturer() {
        return CommonUtils.collapseWhitespace(Build.MANUFACTURER);
    }

    public static String getModel() {
        return CommonUtils.collapseWhitespace(Build.MODEL);
    }


    public static String getNetworkName(Context context) {
        return CommonUtils.getNetworkName(context);
    }

    /**
     * Returns -1 when the service is missing or there is no active network; otherwise returns a
     * ConnectivityManager type constant taken from NetworkInfo.getType.
     */
    public static int getActiveNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{
        }, ""));
        if (connectivityManager == null) {
            return -1;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return -1;
        }
        return activeNetworkInfo.getType();
    }

    /**
     * Runs three checks in order, and any one of them returns true: Build.TAGS containing a
     * decoded marker, any of ten decoded paths existing, or a decoded two-element command printing
     * at least one line. If the command cannot be started, runCommand returns null, and that
     * counts as not rooted.
     */
    public static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains(StringDecoder.decode(new byte[]{
        }, ""))) {
            return true;
        }
        String[] paths = {StringDecoder.decode(new byte[]{
        }, ""), StringDecoder.decode(new byte[]{
        }, ""), StringDecoder.decode(new byte[]{
        }, ""), StringDecoder.decode(new byte[]{
        }, ""), StringDecoder.decode(new byte[]{
        }, ""), StringDecoder.decode(new byte[]{
        }, ""), StringDecoder.decode(new byte[]{
        }, ""), StringDecoder.decode(new byte[]{
        }, ""), StringDecoder.decode(new byte[]{
        }, ""), StringDecoder.decode(new byte[]{
        }, "")};
        // An exception from File.exists ends the path loop early, but control still falls through
        // to the command check.
        try {
            for (String path : paths) {
                if (new File(path).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> output = runCommand(new String[]{StringDecoder.decode(new byte[]{
        }, ""), StringDecoder.decode(new byte[]{
        }, "")});
        return output != null && output.size() > 0;
    }

    // Returns the command's output lines, or null if it could not be started.
    private static ArrayList<String> runCommand(String[] command) {
        ArrayList<String> lines = new ArrayList<>();
        Process process;
        try {
            // exec throws when the program cannot be started, and returning null tells the caller
            // that the command never ran.
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            // Reads stdout until end of stream. The finally block destroys the process on both the
            // normal return and an exception. After an exception, the lines read so far are
            // returned.
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    lines.add(line);
                } else {
                    return lines;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            process.destroy();
        }
        return lines;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{
        }, ""));
        if (connectivityManager == null) {
            return false;
        }
        // The active network must exist and report itself available before the per-network scan
        // runs.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        if (!activeNetworkInfo.isAvailable()) {
            return false;
        }
        // On Lollipop and newer, only a CONNECTED network that is not a VPN counts, so a device
        // whose only connection is a VPN gets false. Older releases accept any connected
        // NetworkInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (Network network : connectivityManager.getAllNetworks()) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo == null) {
                return false;
            }
            for (NetworkInfo networkInfo : allNetworkInfo) {
                if (networkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }


    public static String getScreenSize(Context context) {
        // getRealMetrics measures the full display, including areas used by system bars. The
        // result is width, a decoded separator, then height; for example, 1080 and 2400 give
        // "1080", the separator, and "2400".
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{
        }, ""))).getDefaultDisplay().getRealMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return width + StringDecoder.decode(new byte[]{
        }, "") + height;
    }

    /**
     * Same setting lookup as getAndroidIdOrDefault, but it uses the context held by AppContext. An
     * empty value and an exception both yield a decoded fallback.
     */
    public static String getSettingsAndroidId() {
        try {
            String androidId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), StringDecoder.decode(new byte[]{
            }, ""));
            if (TextUtils.isEmpty(androidId)) {
                return StringDecoder.decode(new byte[]{
                }, "");
            }
            return androidId;
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{
            }, "");
        }
    }

    public static String getCachedInstallId() {
        return CommonUtils.getSecureString(AppContext.getContext(), StringDecoder.decode(new byte[]{
        }, ""), "");
    }

    /**
     * Builds a two-entry map under decoded keys: the Adjust adid and the settings android ID. It
     * returns null only if building the map throws.
     */
    public static Map<String, String> getAdvertisingInfo() {
        try {
            String adid = Adjust.getAdid();
            String settingsAndroidId = getSettingsAndroidId();
            Map<String, String> map = new HashMap<>();
            map.put(StringDecoder.decode(new byte[]{
            }, ""), adid);
            map.put(StringDecoder.decode(new byte[]{
            }, ""), settingsAndroidId);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(AppContext.getContext());
    }

    public static String getAppSignatureHash() {
        // Debuggable builds skip the work and return an empty string.
        if (DeviceInfo.isDebug(AppContext.getContext())) {
            return "";
        }
        try {
            Context context = AppContext.getContext();
            if (context == null) {
                return "";
            }
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = null;
            try {
                // Each step that fails only prints its exception and leaves its variable null. The
                // next step then throws, and the outer catch returns an empty string.
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            byte[] signature = packageInfo.signatures[0].toByteArray();
            ByteArrayInputStream certificateStream = new ByteArrayInputStream(signature);
            CertificateFactory certificateFactory = null;
            try {
                certificateFactory = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{
                }, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            X509Certificate x509Certificate = null;
            try {
                x509Certificate = (X509Certificate) certificateFactory.generateCertificate(certificateStream);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            String hash = null;
            try {
                // Digests the DER encoding of the certificate and Base64-encodes it without line
                // breaks. A missing algorithm or an encoding failure returns null here, not an
                // empty string.
                hash = Base64.encodeToString(MessageDigest.getInstance(StringDecoder.decode(new byte[]{
                }, "")).digest(x509Certificate.getEncoded()), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            return hash;
        } catch (Exception e) {
            return "";
        }
    }

    public static String hashString(String value) {
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return hashBytes(value.getBytes());
    }

    public static String hashBytes(byte[] bytes) {
        return toHexString(digest(bytes));
    }

    private static byte[] digestString(String value) {
        return digest(value.getBytes());
    }

    /**
     * If the decoded algorithm name is unknown, the input bytes come back unchanged, so hashBytes
     * then returns the hex of the input itself.
     */
    private static byte[] digest(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{
            }, ""));
            messageDigest.update(bytes);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return bytes;
        }
    }

    /**
     * Each byte becomes two characters, high nibble first. For example, 0x3C gives "3c". -1 gives
     * "ff" because each nibble is masked with 15 after the shift drops the sign extension.
     */
    private static String toHexString(byte[] bytes) {
        char[] digits = HEX_DIGITS;
        char[] hex = new char[bytes.length * 2];
        int index = 0;
        for (byte b : bytes) {
            int nextIndex = index + 1;
            hex[index] = digits[(b >>> 4) & 15];
            index = nextIndex + 1;
            hex[nextIndex] = digits[b & 15];
        }
        return new String(hex);
    }

    /**
     * Returns the stored suffix if there is one. Otherwise it takes the last character of the hex
     * hash of the settings android ID, stores it with putSecureString, and returns it. A hash
     * ending in "7e" yields "e".
     */
    public static String getIdSuffix() {
        String suffix = CommonUtils.getSecureString(AppContext.getContext(), StringDecoder.decode(new byte[]{
        }, ""), "");
        if (TextUtils.isEmpty(suffix)) {
            String hash = hashString(getSettingsAndroidId());
            if (!TextUtils.isEmpty(hash)) {
                suffix = hash.substring(hash.length() - 1).toLowerCase();
                CommonUtils.putSecureString(AppContext.getContext(), StringDecoder.decode(new byte[]{
                }, ""), suffix);
            } else {
                suffix = "";
            }
        }
        return suffix;
    }

    /**
     * A null or empty suffix counts as valid. Otherwise the suffix must be one or two characters,
     * each from HEX_DIGITS. For example, "a3" passes, while "A3" and "abc" fail.
     */
    public static boolean isValidHexSuffix(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return true;
        }
        if (suffix.length() > 2) {
            return false;
        }
        String hexDigits = String.valueOf(HEX_DIGITS);
        for (int i = 0; i < suffix.length(); i++) {
            if (!hexDigits.contains(String.valueOf(suffix.charAt(i)))) {
                return false;
            }
        }
        return true;
    }
}
