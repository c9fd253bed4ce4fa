package cn.com.johnson.lib.until;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /** MD5 of the text's UTF-8 bytes, as lower-case hex. */
    public static String digest(String text) {
        return hex("MD5", text);
    }

    /** SHA-256 of the text's UTF-8 bytes, as lower-case hex: the request signature. */
    public static String signDigest(String text) {
        return hex("SHA-256", text);
    }

    private static String hex(String algorithm, String text) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
