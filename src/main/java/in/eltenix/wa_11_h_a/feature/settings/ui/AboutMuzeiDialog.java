package in.eltenix.wa_11_h_a.feature.settings.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import in.eltenix.wa_11_h_a.R;
import in.eltenix.wa_11_h_a.util.ContextUtils;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class AboutMuzeiDialog extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(
            @NotNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {

        // The Kotlin intrinsic throws at once if the framework passes a null inflater, so a null
        // fails here and not later inside inflate.
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View view = inflater.inflate(R.layout.about_muzei_dialog, container);
        View found = view.findViewById(R.id.tvMuzeiStatus);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.tvMuzeiStatus)");
        // Both views are stored in fields before the branch below, because each branch reads them
        // back through the fields, guarded by an uninitialized-property check.
        this.statusView = (TextView) found;
        found = view.findViewById(R.id.btnInstall);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.btnInstall)");
        this.installButton = (Button) found;

        // getContext() returns null while the fragment is not attached; throwNpe turns that into a
        // NullPointerException here and not inside the package lookup.
        Context context = getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(context, "context!!");

        // This single lookup sets the whole UI: true gives the installed label and an Open button,
        // false gives the not-installed label and an Install button.
        if (ContextUtils.isAppInstalled(context, "net.nurik.roman.muzei")) {
            TextView status = this.statusView;
            if (this.statusView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
            }

            status.setText(this.getString(R.string.text_installed));
            Button button = this.installButton;
            if (this.installButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnInstall");
            }

            button.setText(this.getString(R.string.text_open));
            button = this.installButton;
            if (this.installButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnInstall");
            }

            button.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public final void onClick(View it) {
                            Intent intent = new Intent();
                            // An explicit ComponentName targets the named activity inside that
                            // package directly. Unlike the install branch, this launch is not
                            // routed through startActivitySafely.
                            intent.setComponent(
                                    new ComponentName(
                                            "net.nurik.roman.muzei",
                                            "com.google.android.apps.muzei.MuzeiActivity"
                                    )
                            );

                            AboutMuzeiDialog.this.startActivity(intent);
                        }
                    }
            );
        } else {
            TextView status = this.statusView;
            if (this.statusView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
            }

            status.setText(this.getString(R.string.text_not_installed));
            Button button = this.installButton;
            if (this.installButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnInstall");
            }

            button.setText(this.getString(R.string.text_install));
            button = this.installButton;
            if (this.installButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnInstall");
            }

            button.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public final void onClick(View it) {
                            final Intent intent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=net.nurik.roman.muzei")
                            );

                            // The context is read again at click time, because the fragment may
                            // have been detached since onCreateView; a null context throws here.
                            Context context = AboutMuzeiDialog.this.getContext();
                            if (context == null) {
                                Intrinsics.throwNpe();
                            }
                            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");

                            // Fallback passed to startActivitySafely, which runs it only when no
                            // activity resolves the intent; it shows a long toast and returns
                            // Unit, as Function0 requires.
                            Function0<Unit> noStoreInstalled = new Function0<Unit>() {

                                @Override
                                public Unit invoke() {
                                    Toast.makeText(
                                            AboutMuzeiDialog.this.getContext(),
                                            R.string.text_no_app_store_installed,
                                            Toast.LENGTH_LONG
                                    ).show();
                                    return Unit.INSTANCE;
                                }
                            };

                            ContextUtils.startActivitySafely(context, intent, noStoreInstalled);
                        }
                    }
            );
        }

        return view;
    }

    /**
     * Empties viewCache when the map has been created; a null map is left alone.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // The superclass teardown runs first, and the cache is emptied after it.
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * Assigned in onCreateView and read back when the branch configures the views; null before the
     * first view creation.
     */
    private TextView statusView;
    private Button installButton;
    private HashMap viewCache;
}
