/*
 * Wraps the shared PermissionManager for one activity, to ask for write-storage access and report
 * yes or no through a BooleanCallback. On a grant the callback gets true. On a denial a dialog
 * that cannot be cancelled offers either this app's settings page or closing, and only the close
 * button reports false. The activity must forward its permission result to
 * onRequestPermissionsResult. After release drops the activity reference, the helper must not be
 * used again.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.brilaro.alarmclock.R;

public class StoragePermissionHelper {

    private Activity activity;

    public StoragePermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void release() {
        activity = null;
    }

    public void requestStoragePermission(final BooleanCallback callback) {
        PermissionManager.getInstance().requestWriteStorage(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (callback != null)
                    callback.onResult(true);
            }

            @Override
            public void onDenied() {

                showPermissionDialog(activity.getString(R.string.permission_denied_title_storage), activity.getString(R.string.permission_denied), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The package: scheme with this app's package name opens the settings
                        // screen on this app's details page.
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the
                        // back stack and the recents list once the user leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        activity.startActivityForResult(intent, 2);
                    }
                }, callback);
            }
        });
    }

    // Passes a permission request result on to the permission manager
    public void onRequestPermissionsResult(int requestId) {
        PermissionManager.getInstance().onRequestPermissionsResult(requestId, activity);
    }

    private void showPermissionDialog(String title, String text, DialogInterface.OnClickListener positiveListener, final BooleanCallback callback) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(title);
        dialog.setMessage(text);
        // Back presses and outside touches do not dismiss it, so the user must pick one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.setPositiveButton(activity.getResources().getString(R.string.permission_settings), positiveListener)
                .setNegativeButton(activity.getResources().getString(R.string.permission_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The callback may be null. The dialog is cancelled either way.
                        if (callback != null)
                            callback.onResult(false);
                        dialog.cancel();
                    }
                });
        dialog.show();
    }
}
