/*
 * Checks AesCrypto's round trip with a 16-byte key and IV. It also checks that decrypt returns
 * null for a wrong key, for text that is not Base64 and for empty input, that decryptLegacy reads
 * Base64 AES/ECB/PKCS5Padding ciphertext, and that XOR with an empty key leaves data as it is.
 */
package crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCryptoTest {

    /**
     * Sixteen ASCII characters give 16 bytes in UTF-8, which is the AES-128 key size and the block
     * size an IV needs.
     */
    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    @Test
    public void encryptThenDecryptGivesTextBack() {
        // Non-ASCII characters check that the text survives encoding to bytes and back.
        String encrypted = AesCrypto.encrypt("hello, 世界", IV, KEY);
        assertNotNull(encrypted);
        assertEquals("hello, 世界", AesCrypto.decrypt(encrypted, IV, KEY));
    }

    @Test
    public void decryptReturnsNullOnBadInput() {
        String encrypted = AesCrypto.encrypt("secret text", IV, KEY);
        // A different key, non-Base64 text and an empty string each give null instead of an
        // exception.
        assertNull(AesCrypto.decrypt(encrypted, IV, "ffffffffffffffff"));
        assertNull(AesCrypto.decrypt("not base64 !!!", IV, KEY));
        assertNull(AesCrypto.decrypt("", IV, KEY));
    }

    @Test
    public void decryptLegacyUsesEcbTransformation() throws Exception {
        // Builds the expected ciphertext with the JDK cipher directly, with no IV because ECB
        // takes none.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] encrypted = cipher.doFinal("legacy text".getBytes(StandardCharsets.UTF_8));
        String base64 = Base64.getEncoder().encodeToString(encrypted);
        assertEquals("legacy text", AesCrypto.decryptLegacy(base64, KEY));
    }

    @Test
    public void xorBytesWithEmptyKeyLeavesDataUnchanged() {
        byte[] data = {1, 2, 3};
        // An empty key array returns bytes equal to the input.
        assertArrayEquals(new byte[]{1, 2, 3}, AesCrypto.xorBytes(data, new int[0]));
    }
}
