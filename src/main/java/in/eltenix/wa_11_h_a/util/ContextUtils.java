/*
 * Static Context helpers that launch an intent only when some activity can handle it, build a
 * content Uri for a file through a fixed FileProvider authority, and check whether a package is
 * installed. startActivitySafely and isAppInstalled both ask PackageManager before acting. Callers
 * choose the fallback behaviour by passing a handler.
 */
package in.eltenix.wa_11_h_a.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class ContextUtils {

    public static final void startActivitySafely(
            Context context,
            Intent intent,
            Function0<Unit> handle
    ) {
        Intrinsics.checkParameterIsNotNull(context, "$this$startActivitySafely");
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        Intrinsics.checkParameterIsNotNull(handle, "handler");

        if(!(context.getPackageManager().queryIntentActivities(intent, 0).size() > 0)) {
            handle.invoke();
        } else {
            context.startActivity(intent);
        }
    }


    public static final Uri getUriForFile(File file, Context context) {
        Intrinsics.checkParameterIsNotNull(file, "$this$getUriByProvider");
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The authority must match the FileProvider declared for the app, and the file must lie
        // under one of that provider's configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(
                context,
                "in.eltenix.wa_11_h_a.file_provider",
                file
        );
        Intrinsics.checkExpressionValueIsNotNull(
                uri,
                "FileProvider.getUriForFi\u2026PROVIDER_AUTHORITY, this)"
        );
        return uri;
    }

    public static final boolean isAppInstalled(
            Context context,
            String packageName
    ) {
        Intrinsics.checkParameterIsNotNull(context, "$this$isAppInstalled");
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        try {
            // getApplicationInfo throws NameNotFoundException when the package is not found, and
            // that maps to false; the returned info itself is not used.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }
}
