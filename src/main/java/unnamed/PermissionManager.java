/*
 * Runs runtime permission requests for camera (1010), write storage (1011) and read storage (1111)
 * through one shared instance. If the permission is already held, the callback hears right away.
 * Otherwise the callback waits in a single pending slot while the system dialog is shown. The
 * hosting activity must later pass the request code to onRequestPermissionsResult for the answer
 * to arrive. Both outcomes reach the callback through a post to the main looper.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionManager {
    private static PermissionManager instance = new PermissionManager();
    /**
     * Holds only one callback. A second request made before the first result replaces it, and the
     * first caller then gets no answer.
     */
    private PermissionCallback pendingCallback;

    public static PermissionManager getInstance() {
        return instance;
    }

    public void requestWriteStorage(Activity activity, PermissionCallback callback) {
        requestPermission(1011, activity, callback);
    }

    // Request codes: 1010 camera, 1011 write storage, 1111 read storage
    public void requestPermission(int permissionId, Activity activity, PermissionCallback callback) {
        String dangerousPermission = null;
        switch (permissionId) {
            case 1010:
                dangerousPermission = Manifest.permission.CAMERA;
                break;
            case 1011:
                dangerousPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case 1111:
                dangerousPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
        }

        if (hasPermission(permissionId, activity)) {
            // Posted rather than called directly, so onGranted runs after requestPermission
            // returns, even when called on the main thread.
            notifyGranted(callback);
        }
        else {
            pendingCallback = callback;
            ActivityCompat.requestPermissions(activity, new String[]{dangerousPermission}, permissionId);
        }
    }

    private boolean hasPermission(int permissionId, Activity activity) {
        boolean result = false;
        switch (permissionId) {
            case 1010:
                result = hasCameraPermission(activity);
                break;
            case 1011:
                result = hasWriteStoragePermission(activity);
                break;
            case 1111:
                result = hasReadStoragePermission(activity);
                break;
        }
        return result;
    }

    public void onRequestPermissionsResult(int requestCode, Activity activity) {
        if (pendingCallback == null) {
            return;
        }

        // The grant is read again from the system, not from the dialog's result arrays. Any code
        // other than 1010, 1011 or 1111 therefore reads as denied.
        if (hasPermission(requestCode, activity)) {
            notifyGranted(pendingCallback);
        }
        else {
            notifyDenied(pendingCallback);
        }

        // Cleared after notifying, so a repeated result for the same request does nothing.
        pendingCallback = null;
    }

    public static boolean hasCameraPermission(Context context) {
        int permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWriteStoragePermission(Context context) {
        int permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadStoragePermission(Context context) {
        int permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    private void notifyGranted(final PermissionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onGranted();
            }
        });
    }

    private void notifyDenied(final PermissionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onDenied();
            }
        });
    }

}
