/*
 * Builds an ACTION_ATTACH_DATA intent for an image URI, exposed as one shared Kotlin function
 * object that takes a Uri.
 */
package in.eltenix.wa_11_h_a.util;

import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Fallback "attach data" intent used when the crop-and-set wallpaper intent is not available.
final class AttachDataIntent extends Lambda<Intent> implements Function1<Uri, Intent> {
    public static final AttachDataIntent INSTANCE = new AttachDataIntent();

    AttachDataIntent() {
        // Arity 1 matches the single Uri parameter of invoke.
        super(1);
    }

    @Override
    public final Intent invoke(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        // Lets the receiving app read the content URI without holding its own permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("mimeType", "image/*");
        intent.setData(uri);
        return intent;
    }
}
