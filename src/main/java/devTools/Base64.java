package devTools;

/** Base64 text of binary data (photo uploads), without line breaks. */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
