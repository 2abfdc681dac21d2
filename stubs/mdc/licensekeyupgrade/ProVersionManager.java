// Stand-in for the maker's licence-key and purchase service (mdc.licensekeyupgrade), which can't
// be had. Its licence server refuses every device and key and its store answers unpaid, so bPro
// stays false; only a test's own assignment may set it.
package mdc.licensekeyupgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import java.util.UUID;

public class ProVersionManager {
    private static ProVersionManager instant;

    public boolean bPro;

    public static ProVersionManager getInstant() {
        if (instant == null) {
            instant = new ProVersionManager();
        }
        return instant;
    }

    public interface IProVersionDelegate {
        void onCheckKeyComplete(ProVersionManager instant);
    }

    /**
     * A random id made on the first call and kept in preferences, so it stays the same on this
     * device.
     */
    public String getUUID(Context context) {
        SharedPreferences pref = context.getSharedPreferences(ProVersionManager.class.getName(), Context.MODE_PRIVATE);
        String uuid = pref.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            pref.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    public void checkProVersionInAsyncTask(Context context, boolean showDialog, String customerName, String productId, String appName, String pkg, IProVersionDelegate delegate) {
        // The licence server refuses this device: bPro stays as it is.
        if (delegate != null) {
            delegate.onCheckKeyComplete(this);
        }
    }

    public void showUpgradeKeyDialog(final Activity activity, final String uuid, String productId, String version, String appName, final IProVersionDelegate delegate) {
        final EditText etKey = new EditText(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Enter code");
        builder.setView(etKey);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String key = etKey.getText().toString().trim();
                if (key.length() == 0) {
                    Toast.makeText(activity, "The key is empty", Toast.LENGTH_LONG).show();
                    return;
                }
                // The licence server refuses every key.
                Toast.makeText(activity, "The key is invalid", Toast.LENGTH_LONG).show();
                if (delegate != null) {
                    delegate.onCheckKeyComplete(ProVersionManager.this);
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    public void buyLicenseKey(Activity activity, String productId, String pkg) {
        Toast.makeText(activity, "The purchase was not paid", Toast.LENGTH_LONG).show();
    }
}
