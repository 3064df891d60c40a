/*
 * Static helpers that read facts about the running app and device from the platform: the installed
 * APK's archive comment, the OS release, the default language, the app's version name and code,
 * and its debuggable flag. The version accessors share getPackageInfo, which looks up the
 * context's own package name with no extra flags.
 */
package app.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.appsflyer.o_2;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

import strings.StringDecoder;

public class DeviceInfo {
    public static String getApkComment(Context context) {
        // The package code path is the installed APK, a zip archive, so ZipFile can read its
        // archive-level comment.
        File sourceFile = new File(context.getPackageCodePath());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try (ZipFile zipFile = new ZipFile(sourceFile)) {
                    return zipFile.getComment();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached below KitKat or when opening the archive throws; the fallback string comes from
        // the decoder.
        return StringDecoder.decode(new byte[]{
        }, "");
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        // On P and later the long version code goes through a string and is parsed as an int, so a
        // code above Integer.MAX_VALUE throws NumberFormatException.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode())) : Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
    }

    public static String getPackageName(Context context) {
        // When o_2.af returns true, a decoded constant is returned in place of the real package
        // name.
        if (o_2.af(context)) {
            return StringDecoder.decode(new byte[]{
            }, "");
        }
        return context.getPackageName();
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers receive null when the package lookup fails.
            packageInfo = null;
        }
        return packageInfo;
    }

    public static boolean isDebug(Context context) {
        // FLAG_DEBUGGABLE is set when the installed app was built with the debuggable attribute.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
