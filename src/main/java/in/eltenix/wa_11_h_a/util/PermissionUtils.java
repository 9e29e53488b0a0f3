/*
 * Handles a runtime permission for an activity by calling one of three callbacks. If the
 * permission is already granted, permissionGranted runs at once. If it is missing and the platform
 * asks for a rationale, a ConfirmDialogFragment shows the rationale text. Its confirm calls
 * requestPermission and its cancel calls permissionDenied. In every other missing case,
 * requestPermission runs directly. Making the permission request and handling its result are both
 * left to the caller's requestPermission callback.
 */
package in.eltenix.wa_11_h_a.util;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import in.eltenix.wa_11_h_a.base.dialog.ConfirmDialogFragment;

public final class PermissionUtils {

    public static final void checkPermission(
            final AppCompatActivity activity,
            final String permission,
            final String rationalMessage,
            final Function0<Unit> requestPermission,
            final Function0<Unit> permissionDenied,
            final Function0<Unit> permissionGranted
    ) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$checkPermission");
        Intrinsics.checkParameterIsNotNull(permission, "permission");
        Intrinsics.checkParameterIsNotNull(rationalMessage, "rationalMessage");
        Intrinsics.checkParameterIsNotNull(requestPermission, "requestPermission");
        Intrinsics.checkParameterIsNotNull(permissionDenied, "permissionDenied");
        Intrinsics.checkParameterIsNotNull(permissionGranted, "permissionGranted");

        final boolean permissionMissing = !(
                ContextCompat.checkSelfPermission(
                        activity,
                        permission
                ) == PackageManager.PERMISSION_GRANTED
        );

        if (permissionMissing) {
            // shouldShowRequestPermissionRationale is false on a first request, so the request
            // goes out directly without the dialog; it becomes true after an earlier denial.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {

                final ConfirmDialogFragment dialogFragment =
                        ConfirmDialogFragment.companion.newInstance(rationalMessage);

                dialogFragment.setCallback(new ConfirmDialogFragment.Callback() {

                    @Override
                    public void onConfirm() {
                        requestPermission.invoke();
                    }

                    @Override
                    public void onCancel() {
                        permissionDenied.invoke();
                    }
                });

                // The dialog is shown with a null tag, so it cannot be found later by tag; the
                // callbacks only fire once the user responds.
                dialogFragment.show(activity.getSupportFragmentManager(), null);
            } else {
                requestPermission.invoke();
            }
        } else {
            permissionGranted.invoke();
        }
    }
}
