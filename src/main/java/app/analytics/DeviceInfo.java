/*
 * Static helpers that collect device and app facts: the Settings.Secure id, manufacturer and
 * model, network type and connectivity, screen resolution, a root check and a Base64 digest of the
 * app's first signing certificate. Most lookups catch failures and fall back to a default string,
 * -1 or false instead of throwing. getAndroidIdSafe and getSigningCertHash use the Context stored
 * in AppContext, so AppContext.init must run first; the other helpers take a Context argument.
 */
package app.analytics;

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

import strings.StringDecoder;

class DeviceInfo {
    /**
     * A non-empty setting is returned as is; a null or empty value and any exception both produce
     * the fallback string.
     */
    public static String getAndroidId(Context ctx) {
        try {
            String androidId = Settings.Secure.getString(ctx.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
            return StringDecoder.decode(new byte[]{}, "");
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static String getManufacturer() {
        // Whitespace is normalized by AppHelper, so the result can differ from the raw Build
        // field.
        return AppHelper.normalizeSpaces(Build.MANUFACTURER);
    }

    public static String getModel() {
        return AppHelper.normalizeSpaces(Build.MODEL);
    }

    public static String getNetworkName(Context ctx) {
        return AppHelper.getNetworkName(ctx);
    }

    /**
     * Returns -1 when the system service or the active network info is missing; otherwise it
     * returns the ConnectivityManager type constant of the active network.
     */
    public static int getNetworkType(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (null == connectivityManager) {
            return -1;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (null == networkInfo) {
                return -1;
            } else {
                return networkInfo.getType();
            }
        }
    }

    /**
     * Three checks run in order and stop at the first hit: a substring of Build.TAGS, the
     * existence of any of ten file paths, and whether a command prints at least one line.
     */
    public static boolean isRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        } else {
            String[] paths = {StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, "")};
            // An exception while checking the files is only logged, and control falls through to
            // the command check.
            try {
                int count = paths.length;

                for (int i = 0; i < count; ++i) {
                    String path = paths[i];
                    File file = new File(path);
                    if (file.exists()) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String[] command = {StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")};
            ArrayList<String> output = runCommand(command);
            // A null result (the command could not start) and empty output both count as not
            // rooted.
            return output != null && output.size() > 0;
        }
    }

    /**
     * Collects the command's standard output line by line; returns null only when exec throws, and
     * otherwise returns the lines read so far, even if reading failed partway.
     */
    private static ArrayList<String> runCommand(String[] command) {
        ArrayList<String> lines = new ArrayList();

        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }

        new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the process is ended both after normal reading and after a read
            // error.
            process.destroy();
        }

        return lines;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (null == connectivityManager) {
            return false;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (null == networkInfo) {
                return false;
            } else if (!networkInfo.isAvailable()) {
                return false;
            } else {
                int i;
                // On API 21 and above, VPN networks are skipped, so only a non-VPN network in the
                // CONNECTED state gives true; older devices accept any connected entry.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Network[] networks = connectivityManager.getAllNetworks();
                    int count = networks.length;

                    for (i = 0; i < count; ++i) {
                        Network network = networks[i];
                        NetworkInfo info = connectivityManager.getNetworkInfo(network);
                        if (info != null && info.getType() != ConnectivityManager.TYPE_VPN && info.getState().equals(NetworkInfo.State.CONNECTED)) {
                            return true;
                        }
                    }
                } else {
                    NetworkInfo[] all = connectivityManager.getAllNetworkInfo();
                    if (null == all) {
                        return false;
                    }

                    for (i = 0; i < all.length; ++i) {
                        if (all[i].isConnected()) {
                            return true;
                        }
                    }
                }

                return false;
            }
        }
    }

    /**
     * getRealMetrics reports the full display size, including system bars. The result is width, a
     * separator string, then height; for example, 1080 by 2340 gives "1080", the separator, then
     * "2340".
     */
    public static String getScreenSize(Context ctx) {
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(StringDecoder.decode(new byte[]{}, ""))).getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        int width = realDisplayMetrics.widthPixels;
        int height = realDisplayMetrics.heightPixels;
        return width + StringDecoder.decode(new byte[]{}, "") + height;
    }

    /**
     * Same lookup as getAndroidId but uses AppContext's context; if init has not run, the
     * resulting exception is caught and the fallback string is returned.
     */
    public static String getAndroidIdSafe() {
        try {
            String androidId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            } else {
                return StringDecoder.decode(new byte[]{}, "");
            }
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    /**
     * Returns an empty string for debug builds, as reported by app.device.DeviceInfo.isDebug, and
     * when no context is stored.
     */
    public static String getSigningCertHash() {
        boolean isDebug = app.device.DeviceInfo.isDebug(AppContext.getContext());
        if (isDebug) {
            return "";
        }

        try {
            Context context = AppContext.getContext();
            if (context == null) {
                return "";
            } else {
                PackageManager manager = context.getPackageManager();
                String packageName = context.getPackageName();
                PackageInfo packageInfo = null;

                try {
                    // Flag 64 is PackageManager.GET_SIGNATURES, which fills
                    // packageInfo.signatures.
                    packageInfo = manager.getPackageInfo(packageName, 64);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // If the package lookup failed, packageInfo is still null here; the exception this
                // throws is caught by the outer handler, which returns an empty string.
                byte[] bytes = packageInfo.signatures[0].toByteArray();
                ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                CertificateFactory factory = null;

                try {
                    factory = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
                } catch (CertificateException e) {
                    e.printStackTrace();
                }

                X509Certificate certificate = null;

                try {
                    certificate = (X509Certificate) factory.generateCertificate(inputStream);
                } catch (CertificateException e) {
                    e.printStackTrace();
                }

                MessageDigest messageDigest;
                String result = null;

                try {
                    // If the digest algorithm or certificate encoding fails, result stays null, so
                    // this path returns null rather than an empty string.
                    messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
                    byte[] digest = messageDigest.digest(certificate.getEncoded());
                    // Flag 2 is Base64.NO_WRAP, so the encoded digest contains no line breaks.
                    result = Base64.encodeToString(digest, 2);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (CertificateEncodingException e) {
                    e.printStackTrace();
                }
                return result;
            }
        } catch (Exception e) {
            return "";
        }
    }
}
