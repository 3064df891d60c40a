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
    protected static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String getAndroidIdOrDefault(Context context) {
        String string;
        try {
            string = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{
            }, ""));
            if (TextUtils.isEmpty(string)) {
                string = StringDecoder.decode(new byte[]{
                }, "");
            }
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{
            }, "");
        }
        return string;
    }

    public static String getManufacturer() {
        return CommonUtils.collapseWhitespace(Build.MANUFACTURER);
    }

    public static String getModel() {
        return CommonUtils.collapseWhitespace(Build.MODEL);
    }


    public static String getStoredDeviceId(Context context) {
        return CommonUtils.getNetworkName(context);
    }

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

    public static boolean isRooted() {
        String str = Build.TAGS;
        if (str != null && str.contains(StringDecoder.decode(new byte[]{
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
        try {
            for (String str2 : paths) {
                if (new File(str2).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> runCommand = runCommand(new String[]{StringDecoder.decode(new byte[]{
        }, ""), StringDecoder.decode(new byte[]{
        }, "")});
        return runCommand != null && runCommand.size() > 0;
    }

    // Returns the command's output lines, or null if it could not be started.
    private static ArrayList<String> runCommand(String[] strArr) {
        ArrayList<String> arrayList = new ArrayList<>();
        Process exec;
        try {
            exec = Runtime.getRuntime().exec(strArr);
        } catch (Exception e) {
            return null;
        }
        new BufferedWriter(new OutputStreamWriter(exec.getOutputStream()));
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream()));
        try {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    arrayList.add(readLine);
                } else {
                    return arrayList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exec.destroy();
        }
        return arrayList;
    }

    @TargetApi(21)
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{
        }, ""));
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        if (!activeNetworkInfo.isAvailable()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            for (Network network : connectivityManager.getAllNetworks()) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                // 17 is ConnectivityManager.TYPE_VPN
                if (networkInfo != null && networkInfo.getType() != 17 && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo == null) {
                return false;
            }
            for (NetworkInfo networkInfo2 : allNetworkInfo) {
                if (networkInfo2.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }


    public static String getScreenSize(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{
        }, ""))).getDefaultDisplay().getRealMetrics(displayMetrics);
        int i = displayMetrics.widthPixels;
        int i2 = displayMetrics.heightPixels;
        return i + StringDecoder.decode(new byte[]{
        }, "") + i2;
    }

    public static String getSettingsAndroidId() {
        try {
            String string = Settings.Secure.getString(AppContext.getContext().getContentResolver(), StringDecoder.decode(new byte[]{
            }, ""));
            if (TextUtils.isEmpty(string)) {
                return StringDecoder.decode(new byte[]{
                }, "");
            }
            return string;
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{
            }, "");
        }
    }

    public static String getCachedInstallId() {
        return CommonUtils.getSecureString(AppContext.getContext(), StringDecoder.decode(new byte[]{
        }, ""), "");
    }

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
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            byte[] byteArray = packageInfo.signatures[0].toByteArray();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
            CertificateFactory certificateFactory = null;
            try {
                certificateFactory = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{
                }, ""));
            } catch (CertificateException e2) {
                e2.printStackTrace();
            }
            X509Certificate x509Certificate = null;
            try {
                x509Certificate = (X509Certificate) certificateFactory.generateCertificate(byteArrayInputStream);
            } catch (CertificateException e3) {
                e3.printStackTrace();
            }
            String str2 = null;
            try {
                str2 = Base64.encodeToString(MessageDigest.getInstance(StringDecoder.decode(new byte[]{
                }, "")).digest(x509Certificate.getEncoded()), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e4) {
                e4.printStackTrace();
            } catch (CertificateEncodingException e5) {
                e5.printStackTrace();
            }
            return str2;
        } catch (Exception e) {
            return "";
        }
    }

    public static String hashString(String value) {
        return hashBytes(value.getBytes());
    }

    public static String hashBytes(byte[] bytes) {
        return toHexString(digest(bytes));
    }

    private static byte[] digestString(String str) {
        return digest(str.getBytes());
    }

    private static byte[] digest(byte[] bArr) {
        try {
            MessageDigest instance = MessageDigest.getInstance(StringDecoder.decode(new byte[]{
            }, ""));
            instance.update(bArr);
            return instance.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return bArr;
        }
    }

    private static String toHexString(byte[] bArr) {
        char[] cArr = HEX_DIGITS;
        char[] cArr2 = new char[bArr.length * 2];
        int i = 0;
        for (byte b : bArr) {
            int i2 = i + 1;
            cArr2[i] = cArr[(b >>> 4) & 15];
            i = i2 + 1;
            cArr2[i2] = cArr[b & 15];
        }
        return new String(cArr2);
    }

    public static String getIdSuffix() {
        String secureString = CommonUtils.getSecureString(AppContext.getContext(), StringDecoder.decode(new byte[]{
        }, ""), "");
        if (TextUtils.isEmpty(secureString)) {
            String hashString = hashString(getSettingsAndroidId());
            if (!TextUtils.isEmpty(hashString)) {
                secureString = hashString.substring(hashString.length() - 1).toLowerCase();
                CommonUtils.putSecureString(AppContext.getContext(), StringDecoder.decode(new byte[]{
                }, ""), secureString);
            } else {
                secureString = "";
            }
        }
        return secureString;
    }

    public static boolean isValidHexSuffix(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        if (str.length() > 2) {
            return false;
        }
        String valueOf = String.valueOf(HEX_DIGITS);
        for (int i = 0; i < str.length(); i++) {
            if (!valueOf.contains(String.valueOf(str.charAt(i)))) {
                return false;
            }
        }
        return true;
    }
}
