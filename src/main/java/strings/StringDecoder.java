package strings;

import java.nio.charset.StandardCharsets;

// Gives the bytes back as text; the second argument is not used and nothing is decoded.
public class StringDecoder {
    public static String decode(byte[] bytes, String key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String c(byte[] bytes, String key) {
        return decode(bytes, key);
    }
}
