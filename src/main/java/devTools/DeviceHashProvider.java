package devTools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's hash for SMS verification: an SMS that ends with this hash is handed to the app by
 * the SMS retriever. One hash per signing certificate: the first 11 characters of the Base64 of
 * SHA-256 over "<package> <certificate as hex chars>".
 */
public class DeviceHashProvider {

    private final Context context;

    public DeviceHashProvider(Context context) {
        this.context = context;
    }

    public List<Object> getHashes() {
        List<Object> hashes = new ArrayList<>();
        try {
            String packageName = context.getPackageName();
            Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    String appInfo = packageName + " " + signature.toCharsString();
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    byte[] hash = digest.digest(appInfo.getBytes(StandardCharsets.UTF_8));
                    byte[] truncated = new byte[9];
                    System.arraycopy(hash, 0, truncated, 0, 9);
                    hashes.add(Base64.encodeToString(truncated, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11));
                }
            }
        } catch (Exception e) {
            Log.e("DeviceHashProvider", "no app hash", e);
        }
        return hashes;
    }
}
