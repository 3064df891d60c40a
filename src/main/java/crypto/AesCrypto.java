/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * Base64 text, and offers a positional byte XOR helper. encrypt and decrypt turn the key and IV
 * strings into raw bytes with getBytes, log any failure through k_2.b and return null.
 * decryptLegacy builds its transformation name by passing a fixed text through xorDecode, caches
 * the result in a static field and initialises the cipher without an IV. xorDecode hands xorBytes
 * a key array that is zero except at three positions.
 */
package crypto;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.component.utils.k_2;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密解密与 XOR 变换工具类
 */
public class AesCrypto {

    // decryptLegacy 使用的变换名，首次使用时由 xorDecode 计算
    private static String cachedTransformation;

    /**
     * AES/CBC 加密，返回 Base64 字符串
     */
    public static String encrypt(String plainText, @NonNull String ivParameter, @NonNull String key) {
        // The key string's bytes are used directly, so they must be 16, 24 or 32 bytes long, or
        // init throws and the method returns null.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // CBC needs a 16-byte IV, so any other byte length makes init throw, which is caught
            // below.
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            // Plaintext is encoded as UTF-8 here, and decrypt rebuilds the text with the platform
            // default charset.
            byte[] encrypted = cipher.doFinal(plainText.getBytes("utf-8"));
            // Base64.DEFAULT inserts line breaks into long output, and decode with the same flag
            // accepts them.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Throwable e) {
            // Any failure, including a null plainText, is logged by its message only, and the
            // method falls through to return null.
            k_2.b(e.getMessage());
        }
        return null;
    }

    /**
     * AES/CBC 解密，Base64 输入，返回明文
     */
    public static String decrypt(String encryptedBase64, @NonNull String ivParameter, @NonNull String key) {
        // Null or empty input returns null before any Base64 or cipher work.
        if (TextUtils.isEmpty(encryptedBase64)) {
            return null;
        }

        try {
            // Malformed Base64 throws IllegalArgumentException, which the Throwable catch turns
            // into a null result.
            byte[] encrypted = Base64.decode(encryptedBase64, Base64.DEFAULT);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            // A wrong key or IV can make doFinal throw a padding error, which also ends in null.
            return new String(cipher.doFinal(encrypted));
        } catch (Throwable e) {
            k_2.b(e.getMessage());
        }
        return null;
    }

    /**
     * 遗留方法：不带 IV 的 AES 解密
     */
    @Deprecated
    @Nullable
    public static String decryptLegacy(String encryptedBase64, String key) {
        if (TextUtils.isEmpty(encryptedBase64)) {
            return null;
        }

        try {
            byte[] encrypted = Base64.decode(encryptedBase64, Base64.DEFAULT);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            // The name is computed once and kept in the static field; concurrent first calls may
            // each compute it, producing the same string.
            if (TextUtils.isEmpty(cachedTransformation)) {
                cachedTransformation = xorDecode("AES/CBC/PKCS5Padding");
            }
            Cipher cipher = Cipher.getInstance(cachedTransformation);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(encrypted));
        } catch (Exception e) {
            // Failures here are printed as a stack trace instead of going through k_2.b, and null
            // is returned.
            e.printStackTrace();
            return null;
        }
    }

    // 对字符串第 4~6 位做 XOR 变换，其余字符不变
    public static String xorDecode(String s) {
        // The key array is as long as the string, so the modulo in xorBytes never wraps; the
        // string needs at least seven bytes or the assignments below throw
        // ArrayIndexOutOfBoundsException.
        int[] key = new int[s.length()];
        // Only indexes 4, 5 and 6 get nonzero values, and XOR with zero leaves every other byte
        // unchanged.
        key[4] = 6;
        key[5] = 1;
        key[6] = 1;
        // Positions are byte positions of the default-charset encoding, which match character
        // positions only for single-byte characters.
        return new String(xorBytes(s.getBytes(), key));
    }

    /**
     * 逐字节 XOR 变换
     * 输入为空或 key 为空时原样返回
     *
     * @param data 输入字节
     * @param key  XOR key 数组
     * @return 变换后的字节数组
     */
    public static byte[] xorBytes(byte[] data, int[] key) {
        // Null or empty data is returned as is, and a null or empty key returns the same input
        // array rather than a copy.
        if (data == null || data.length == 0 || key == null || key.length == 0) {
            return data;
        }

        // The output is a new array, and the input is never modified.
        byte[] result = new byte[data.length];

        // Example: 3 data bytes with key {1, 2} XOR indexes 0, 1 and 2 with 1, 2 and 1.
        for (int i = 0; i < data.length; i++) {
            // index 对 key.length 取模循环取 key
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }

        return result;
    }
}
