/*
 * Shows one wallpaper full screen in a zoomable PhotoView, loading it with Glide. Companion.start
 * packs the required wallpaper and an optional local file into the launch intent. onCreate reads
 * both back, applies immersive and cutout window modes, makes a tap on the image close the screen
 * and a tap on the error text retry, then calls loadImage. loadImage registers the activity as the
 * Glide listener, so onResourceReady and onLoadFailed decide whether the spinner or the error text
 * stays visible. Every view lookup goes through findCachedViewById, which memoizes findViewById
 * results.
 */
package in.eltenix.wa_11_h_a.feature.image_viewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import in.eltenix.wa_11_h_a.R;
import in.eltenix.wa_11_h_a.ViewIds;
import in.eltenix.wa_11_h_a.base.BaseActivity;
import in.eltenix.wa_11_h_a.common.model.entity.Wallpaper;
import in.eltenix.wa_11_h_a.util.glide.GlideApp;
import in.eltenix.wa_11_h_a.util.glide.GlideRequest;
import in.eltenix.wa_11_h_a.util.glide.GlideRequests;
import in.eltenix.wa_11_h_a.util.WindowUtils;

import java.io.File;
import java.util.HashMap;

public final class ImageViewerActivity extends BaseActivity implements RequestListener<Drawable> {
    public static final ImageViewerActivity.Companion companion = new ImageViewerActivity.Companion(null);
    /**
     * Optional local copy of the image, read from the intent in onCreate. When it is non-null,
     * loadImage uses it instead of the wallpaper's path.
     */
    private File file;
    /**
     * Created lazily by findCachedViewById. It maps a view id to the View found for it.
     */
    private HashMap viewCache;
    /**
     * Assigned in onCreate before the first loadImage call. loadImage throws if it is still unset.
     */
    private Wallpaper wallpaper;
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
        /**
         * Only bit value 4 of mask is checked, and it marks the file argument as omitted. With
         * mask 4 the file is replaced by null; with mask 0 it is passed through unchanged.
         */
        public static void startDefault(ImageViewerActivity.Companion companion, Context context, Wallpaper wallpaper, File file, int mask, Object marker) {
            companion.start(context, wallpaper, (mask & 4) != 0 ? null : file);
        }
        /**
         * The file extra is added only when file is non-null. Otherwise onCreate reads null and
         * the viewer loads from the wallpaper path.
         */
        public final void start(Context context, Wallpaper wallpaper, File file) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(wallpaper, "wallpaper");
            Intent intent = new Intent(context, ImageViewerActivity.class);
            intent.putExtra("arg_wallpaper", wallpaper);
            if (file != null) {
                intent.putExtra("arg_wallpaper_file", file);
            }
            context.startActivity(intent);
        }
    }
    /**
     * Puts the screen back into its loading state. A retry therefore hides the error text and
     * shows the progress bar again.
     */
    private final void loadImage() {
        TextView textView = (TextView) findCachedViewById(ViewIds.textView);
        Intrinsics.checkExpressionValueIsNotNull(textView, "textView");
        textView.setVisibility(View.GONE);
        ProgressBar progressBar = (ProgressBar)findCachedViewById(ViewIds.progressBar);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "progressBar");
        progressBar.setVisibility(View.VISIBLE);
        GlideRequest<Drawable> request;
        // A local file takes priority, so no remote path is needed when the image is already on
        // disk.
        if (file == null) {
            GlideRequests requests = GlideApp.with(this);
            Wallpaper current = wallpaper;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("wallpaper");
                throw null;
            }
            request = requests.load(current.getPath());
        } else {
            request = GlideApp.with(this).load(file);
        }
        Intrinsics.checkExpressionValueIsNotNull(request, "if (file == null) {\n    \u2026th(this).load(file)\n    }");

        // Passing this as the listener sends the load outcome to onResourceReady or onLoadFailed.
        request.listener(this).into((PhotoView) this.findCachedViewById(ViewIds.photoView));
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        ProgressBar progressBar = (ProgressBar)findCachedViewById(ViewIds.progressBar);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "progressBar");
        progressBar.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
        ProgressBar progressBar = (ProgressBar)findCachedViewById(ViewIds.progressBar);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "progressBar");
        progressBar.setVisibility(View.GONE);
        TextView textView = (TextView) findCachedViewById(ViewIds.textView);
        Intrinsics.checkExpressionValueIsNotNull(textView, "textView");
        textView.setVisibility(View.VISIBLE);
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.image_viewer_activity);
        Window window = this.getWindow();
        Intrinsics.checkExpressionValueIsNotNull(window, "window");
        WindowUtils.setImmersiveMode(window);
        WindowUtils.setShortEdgesCutoutMode(window);

        // These keys must match the ones used in Companion.start. The file has to be read before
        // loadImage runs, because it decides the load source.
        this.file = (File)this.getIntent().getSerializableExtra("arg_wallpaper_file");
        Parcelable parcelableExtra = this.getIntent().getParcelableExtra("arg_wallpaper");
        Intrinsics.checkExpressionValueIsNotNull(parcelableExtra, "intent.getParcelableExtra(ARG_WALLPAPER)");
        this.wallpaper = (Wallpaper)parcelableExtra;
        this.findCachedViewById(ViewIds.photoView).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                finish();
            }
        });
        ((TextView) findCachedViewById(ViewIds.textView)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Goes through the static retryLoad helper to reach the private loadImage from
                // this anonymous listener.
                retryLoad(ImageViewerActivity.this);
            }
        });
        this.loadImage();
    }

    public static final void retryLoad(ImageViewerActivity activity) {
        activity.loadImage();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Window window = this.getWindow();
        Intrinsics.checkExpressionValueIsNotNull(window, "window");
        // Immersive mode is reapplied each time the activity resumes. Cutout mode is set only
        // once, in onCreate.
        WindowUtils.setImmersiveMode(window);
    }
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // The int id is autoboxed as the map key. A lookup that finds nothing is also stored as
        // null, so get returns null again and findViewById runs again on the next call.
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

}
