/*
 * Shows one wallpaper in a full-screen detail screen with its image, metadata, uploader and tags,
 * and lets the user favorite, download, set, share, copy or open it. The screen starts either
 * through Launcher with a parcelled wallpaper, which is bound at once, or from an ACTION_VIEW link
 * whose last path segment is the wallpaper id. Both paths call fetchWallpaper on DetailViewModel.
 * The LiveData observers registered in observeViewModel then refresh views, swap the favorite
 * icon, show toasts and drive the download-then-crop flow. Views are looked up through
 * findCachedViewById, and the Palette swatch taken from the loaded image tints the bottom bar, the
 * set button and the browser toolbar.
 */
package in.eltenix.wa_11_h_a.feature.detail;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.eltenix.dragtodismiss.ActivityDismissListener;
import in.eltenix.dragtodismiss.DragToDismissCoordinatorLayout;
import in.eltenix.wa_11_h_a.R;
import in.eltenix.wa_11_h_a.ViewIds;
import in.eltenix.wa_11_h_a.common.model.entity.Tag;
import in.eltenix.wa_11_h_a.common.model.entity.Uploader;
import in.eltenix.wa_11_h_a.common.model.entity.Wallpaper;
import in.eltenix.wa_11_h_a.common.widget.AspectRatioImageView;
import in.eltenix.wa_11_h_a.base.BaseActivity;
import in.eltenix.wa_11_h_a.helper.PermissionHelper;
import in.eltenix.wa_11_h_a.feature.image_viewer.ImageViewerActivity;
import in.eltenix.wa_11_h_a.util.ContextUtils;
import in.eltenix.wa_11_h_a.util.EnumUtils;
import in.eltenix.wa_11_h_a.util.MappingsKt;
import in.eltenix.wa_11_h_a.util.WindowUtils;
import in.eltenix.wa_11_h_a.util.glide.GlideApp;
import in.eltenix.wa_11_h_a.util.glide.GlideBitmap;
import in.eltenix.wa_11_h_a.util.glide.GlideRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.koin.androidx.viewmodel.compat.ViewModelCompat;
import org.threeten.bp.format.DateTimeFormatter;

import saschpe.android.customtabs.CustomTabsHelper;

/**
 * Detail activity to show detail info of the wallpaper.
 */
public final class DetailActivity extends BaseActivity {

  /**
   * Single shared instance used to start this screen with a parcelled wallpaper. Launcher's
   * constructor is private, so no other instance can be made.
   */
  public static final Launcher Companion = new Launcher();
  /**
   * Not resolved in the constructor: the first getViewModel call, made in onCreate, creates it
   * through Koin.
   */
  private final Lazy<DetailViewModel> viewModel;
  /**
   * Built from the progress_dialog layout on the first getProgressDialog call. It is shown while a
   * download is pending and dismissed when the file arrives.
   */
  private final Lazy<AlertDialog> progressDialog;
  /**
   * Stays true from the start of a load until the full-size image is ready. Because of this, the
   * thumbnail reaches setResource while the flag is still true, which keeps the set button hidden.
   */
  private boolean imageLoading;
  /**
   * Overwritten in onCreate from the intent action. It selects between the link and
   * parcelled-wallpaper behaviour in the wallpaperLoaded observer, in refreshDetails and in the
   * menu choice.
   */
  private boolean openedFromLink;
  private PermissionHelper permissionHelper;
  /**
   * Created on the first findCachedViewById call. It maps view ids to the views found for them.
   */
  private HashMap viewCache;

  public DetailActivity() {
    viewModel = LazyKt.lazy(() -> ViewModelCompat.getViewModel(this, DetailViewModel.class));
    progressDialog = EnumUtils.lazyNone(() -> new MaterialAlertDialogBuilder(DetailActivity.this)
        .setView(R.layout.progress_dialog)
        .create());
    imageLoading = true;
    openedFromLink = true;
  }

  /**
   * Subscribes to each LiveData this screen reacts to, with this activity as lifecycle owner. It
   * is called once in onCreate before fetchWallpaper, so the observers are in place when the fetch
   * reports back.
   */
  private final void observeViewModel() {
    getViewModel().getWallpaperLoaded()
        .observe(this, new Observer<Boolean>() {
          @Override
          public final void onChanged(Boolean it) {
            // A false value leaves the screen unchanged.
            if (it.booleanValue()) {
              refreshDetails();
              // For link launches the wallpaper is only known once details load, so checkFavorite
              // waits until now.
              if (openedFromLink) {
                getViewModel()
                    .checkFavorite();
              }
            }
          }
        });
    getViewModel().getIsFavorite()
        .observe(this, new Observer<Boolean>() {
          @Override
          public final void onChanged(Boolean it) {
            // True shows the filled heart tinted with favoriteIconTint, and false shows the white
            // outline heart.
            if (it.booleanValue()) {
              setFavoriteNavIcon();
            } else {
              setUnfavoriteNavIcon();
            }
          }
        });
    getViewModel().getFavoriteState()
        .observe(this, new Observer<Boolean>() {
          @Override
          public final void onChanged(Boolean it) {
            // Each emission shows one toast: true means the wallpaper was added to favorites,
            // false that it was removed.
            boolean isAdded = it.booleanValue();
            Toast.makeText(
                DetailActivity.this,
                isAdded ? R.string.text_favorite_added : R.string.text_favorite_removed,
                Toast.LENGTH_SHORT).show();
          }
        });
    getViewModel().getSavedTag()
        .observe(this, new Observer<Tag>() {
          @Override
          public final void onChanged(Tag it) {
            // The saved tag's name is filled into the toast string.
            showToast(R.string.toast_tag_saved_to_main_screen, it.getName());
          }
        });
    getViewModel().getDownloadedFile()
        .observe(this, new Observer<File>() {
          @Override
          public final void onChanged(File file) {
            // Null shows the progress dialog. A file dismisses the dialog and passes a content URI
            // for that file to a crop intent.
            if (file == null) {
              getProgressDialog()
                  .show();
            } else {
              getProgressDialog()
                  .dismiss();
              DetailActivity activity = DetailActivity.this;
              // The lambda is the fallback given to startActivitySafely, and it shows a toast
              // saying no activity can set the wallpaper.
              ContextUtils.startActivitySafely(
                  activity,
                  MappingsKt.createCropIntent(activity, ContextUtils.getUriForFile(file, activity)),
                  () -> {
                    activity.showToast(R.string.no_set_wallpaper_activity);
                    return Unit.INSTANCE;
                  });
            }
          }
        });
  }

  /**
   * Nothing is copied when the clipboard service is unavailable. The app name serves as the clip
   * label.
   */
  private final void copyToClipboard(String str) {
    ClipData clip;
    ClipboardManager clipboardManager = ContextCompat.getSystemService(this, ClipboardManager.class);
    if (clipboardManager != null) {
      clip = ClipData.newPlainText(getString(R.string.app_name), str);
      clipboardManager.setPrimaryClip(clip);
    }
  }

  /**
   * Sets the bottom bar's navigation button, which toggles favorite, to the filled heart.
   */
  private final void setFavoriteNavIcon() {
    Resources resources = getResources();
    Drawable icon = ResourcesCompat.getDrawable(resources, R.drawable.favorite_full_white_ic, null);
    // The tint is applied to a mutated copy taken from the constant state, so the drawable loaded
    // from resources is not tinted directly.
    Drawable mutated = DrawableCompat.wrap(icon).mutate();
    Drawable.ConstantState state = mutated.getConstantState();
    Drawable drawable = state != null ? state.newDrawable() : null;
    // If there is no constant state, null is passed on and the navigation icon is cleared.
    if (drawable != null) {
      DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.favoriteIconTint));
    }

    BottomAppBar bottomAppBar = (BottomAppBar) findCachedViewById(ViewIds.bottomAppBar);
    bottomAppBar.setNavigationIcon(drawable);
  }

  /**
   * Hides the set button and shows the spinner, then asks Glide for the full image with the large
   * thumbnail as a quick preview. The custom target paints both images but wires up the set button
   * only for the full one.
   */
  private final void loadWallpaperImage(Wallpaper wallpaper) {
    ((FloatingActionButton) findCachedViewById(ViewIds.fabSet)).hide();
    ProgressBar pbImageProgress = (ProgressBar) findCachedViewById(ViewIds.pbImageProgress);
    pbImageProgress.setVisibility(View.VISIBLE);
    imageLoading = true;
    // If the full-size load fails, the error drawable is shown in place of the image.
    GlideApp.with(this).as(GlideBitmap.class).load(wallpaper.getPath())
        .error(R.drawable.loading_failed)
        .thumbnail(GlideApp.with(this).as(GlideBitmap.class).load(wallpaper.getThumb().getLarge()))
        .listener(new RequestListener<GlideBitmap>() {
          // On failure the spinner is hidden but imageLoading stays true, so the set button is
          // never shown.
          @Override
          public boolean onLoadFailed(GlideException e, Object model, Target<GlideBitmap> target,
              boolean isFirstResource) {
            ((ProgressBar) findCachedViewById(ViewIds.pbImageProgress)).setVisibility(View.GONE);
            // Returning false lets Glide continue with its own handling, which shows the error
            // drawable.
            return false;
          }

          @Override
          public boolean onResourceReady(GlideBitmap resource, Object model, Target<GlideBitmap> target,
              DataSource dataSource, boolean isFirstResource) {
            ((ProgressBar) findCachedViewById(ViewIds.pbImageProgress)).setVisibility(View.GONE);
            // This runs before the target receives the full image, so setResource sees false for
            // it. The thumbnail request has no listener, so its result arrives while the flag is
            // still true.
            imageLoading = false;
            // Returning false lets Glide still deliver the resource to the target below.
            return false;
          }
        })
        .into(new ImageViewTarget<GlideBitmap>((AspectRatioImageView) findCachedViewById(ViewIds.ivImage)) {
          @Override
          protected void setResource(GlideBitmap resource) {
            if (resource == null) {
              return;
            }
            Palette palette = resource.getPalette();
            // Dark vibrant is preferred, with dark muted as the fallback. The chosen swatch,
            // possibly null, is stored in the view model, where openInBrowser reads it back for
            // the toolbar color.
            Palette.Swatch swatch = palette.getDarkVibrantSwatch();
            if (swatch == null) {
              swatch = palette.getDarkMutedSwatch();
            }
            getViewModel().setSwatch(swatch);
            if (swatch != null) {
              BottomAppBar bottomAppBar = (BottomAppBar) findCachedViewById(ViewIds.bottomAppBar);
              // The bottom bar is tinted only when a swatch was found; otherwise it keeps its
              // current tint.
              bottomAppBar.setBackgroundTint(ColorStateList.valueOf(swatch.getRgb()));
            }
            ((AspectRatioImageView) findCachedViewById(ViewIds.ivImage)).setImageBitmap(resource.getBitmap());
            // The set-wallpaper button appears only once the full image, not the thumbnail, is shown.
            if (!imageLoading) {
              FloatingActionButton fabSet = (FloatingActionButton) findCachedViewById(ViewIds.fabSet);
              fabSet.setImageResource(R.drawable.wallpaper_white_ic);
              fabSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                  setWallpaper();
                }
              });
              // The button background uses the vibrant swatch, or light vibrant if there is none,
              // and the icon takes that swatch's body text color so it stays readable. When
              // neither swatch exists, the button keeps its default tint and the plain white icon
              // set above.
              Palette.Swatch fabSwatch = palette.getVibrantSwatch();
              if (fabSwatch == null) {
                fabSwatch = palette.getLightVibrantSwatch();
              }
              if (fabSwatch != null) {
                fabSet.setBackgroundTintList(ColorStateList.valueOf(fabSwatch.getRgb()));
                Resources resources = getResources();
                Drawable icon = ResourcesCompat.getDrawable(resources, R.drawable.wallpaper_white_ic, null);
                Drawable mutated = DrawableCompat.wrap(icon).mutate();
                Drawable drawable = mutated.getConstantState().newDrawable();
                DrawableCompat.setTint(drawable, fabSwatch.getBodyTextColor());
                fabSet.setImageDrawable(drawable);
              }
              fabSet.show();
            }
          }
        });
  }

  /**
   * Opens the wallpaper's page URL in a Custom Tab with a share item and URL-bar hiding. The
   * toolbar matches the image swatch, or uses colorPrimary when no swatch is stored.
   */
  private final void openInBrowser() {
    final Uri url = Uri.parse(getViewModel().getWallpaper().getUrl());
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
    builder.addDefaultShareMenuItem();
    Palette.Swatch swatch = getViewModel().getSwatch();
    builder.setToolbarColor(swatch != null ? swatch.getRgb() : ContextCompat.getColor(this, R.color.colorPrimary));
    builder.enableUrlBarHiding();
    CustomTabsIntent customTabsIntent = builder.build();
    CustomTabsHelper.addKeepAliveExtra(this, customTabsIntent.intent);
    // The fallback builds its own VIEW intent from url, not from the uri argument it receives.
    CustomTabsHelper.openCustomTab(this, customTabsIntent, url, new CustomTabsHelper.CustomTabFallback() {
      @Override
      public final void openUri(Context context, Uri uri) {
        final Intent viewIntent = new Intent(Intent.ACTION_VIEW, url);
        // Activities are queried first so no intent is started that nothing can handle. With zero
        // matches, only a toast appears.
        if (getPackageManager().queryIntentActivities(viewIntent, 0)
                .size()
            > 0) {
          startActivity(viewIntent);
        } else {
          DetailActivity.this.showToast(R.string.toast_no_browser_available);
        }
      }
    });
  }

  /**
   * Sizes above 1048576 (1024 × 1024) bytes are shown in MB, others in KB, both with two decimals
   * in the default locale. For example, 2621440 gives 2621440 / 1024 / 1024 = 2.50MB, while
   * exactly 1048576 is not greater and gives 1024.00KB.
   */
  private final String formatFileSize(int size) {
    String fileSize;
    if (size > 1048576) {
      fileSize = String.format("%.2fMB", size / 1024f / 1024f);
    } else {
      fileSize = String.format("%.2fKB", size / 1024f);
    }

    return fileSize;
  }

  /**
   * Bound to the set button only after the full-size image is displayed.
   */
  private final void setWallpaper() {
    this.getViewModel()
        .getAndSetWallpaper(this);
  }

  /**
   * For link launches, the wallpaper is bound here for the first time and the menu is rebuilt so
   * onCreateOptionsMenu can switch to the download menu. Uploader and tags are bound only here,
   * after details load, on both paths.
   */
  private final void refreshDetails() {
    if (this.openedFromLink) {
      this.bindWallpaper(this.getViewModel()
          .getWallpaper());
      this.invalidateOptionsMenu();
    }

    this.bindUploader(this.getViewModel()
        .getWallpaper());
    this.bindTags(this.getViewModel()
        .getWallpaper());
  }

  /**
   * Sets the image view's aspect ratio from the ratio string before the image loads, so "1.78"
   * becomes 1.78f. It then starts the image load and fills the text fields.
   */
  private final void bindWallpaper(Wallpaper wallpaper) {
    ((AspectRatioImageView) this.findCachedViewById(ViewIds.ivImage))
        .setRatio(Float.parseFloat(wallpaper.getRatio()));
    this.bindDetailViews(wallpaper);
  }

  /**
   * Adds one chip per tag, colored by the tag's purity. With a null or empty list nothing is added
   * and the group keeps its earlier visibility.
   */
  @SuppressLint({"SetTextI18n"})
  private final void bindTags(Wallpaper wallpaper) {
    List<Tag> tags = wallpaper.getTags();
    if (tags != null && !tags.isEmpty()) {
      for (final Tag tag : tags) {
        Chip chip = new Chip(this);
        chip.setText(this.getString(R.string.text_tag_name, tag.getName()));
        chip.setTextAppearanceResource(R.style.TextAppearance_Wa11ha_Chip);
        chip.setChipBackgroundColorResource(MappingsKt.getColorRes(tag.getPurity()));
        chip.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
            // A tap saves the tag. The savedTag observer then shows the confirmation toast.
            getViewModel().addSavedTag(tag);
          }
        });
        // A long press copies the tag name. Returning true consumes the press, so the tap handler
        // does not also save the tag.
        chip.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public final boolean onLongClick(View it) {
            copyToClipboard(tag.getName());
            showToast(R.string.tag_name_copied);
            return true;
          }
        });
        ((ChipGroup) this.findCachedViewById(ViewIds.chipGroup)).addView(chip);
      }

      ChipGroup chipGroup = (ChipGroup) this.findCachedViewById(ViewIds.chipGroup);
      chipGroup.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Starts the image load, then writes each metadata field. Counts appear as plain numbers and the
   * purity as its enum constant name.
   */
  private final void bindDetailViews(Wallpaper wallpaper) {
    this.loadWallpaperImage(wallpaper);
    TextView tvId = (TextView) this.findCachedViewById(ViewIds.tvId);
    tvId.setText(wallpaper.getId());
    TextView tvSize = (TextView) this.findCachedViewById(ViewIds.tvSize);
    tvSize.setText(this.formatFileSize(wallpaper.getFileSize()));
    TextView tvResolution = (TextView) this.findCachedViewById(ViewIds.tvResolution);
    tvResolution.setText(wallpaper.getResolution());
    TextView tvRatio = (TextView) this.findCachedViewById(ViewIds.tvRatio);
    tvRatio.setText(wallpaper.getRatio());
    TextView tvCategory = (TextView) this.findCachedViewById(ViewIds.tvCategory);
    tvCategory.setText(this.getString(MappingsKt.getCategoryStringRes(wallpaper.getCategory())));
    TextView tvPurity = (TextView) this.findCachedViewById(ViewIds.tvPurity);
    tvPurity.setText(wallpaper.getPurity().name());
    TextView tvViewCount = (TextView) this.findCachedViewById(ViewIds.tvViewCount);
    tvViewCount.setText(String.valueOf(wallpaper.getViews()));
    TextView tvFavCount = (TextView) this.findCachedViewById(ViewIds.tvFavCount);
    tvFavCount.setText(String.valueOf(wallpaper.getFavorites()));
    TextView tvFileType = (TextView) this.findCachedViewById(ViewIds.tvFileType);
    tvFileType.setText(wallpaper.getFileType());
    TextView tvSource = (TextView) this.findCachedViewById(ViewIds.tvSource);
    String source = wallpaper.getSource();
    // A blank or whitespace-only source is shown as the common unknown text.
    if (StringsKt.isBlank(source)) {
      source = this.getString(R.string.common_unknown);
    }

    tvSource.setText(source);
    TextView tvUploadTime = (TextView) this.findCachedViewById(ViewIds.tvUploadTime);
    // The upload time uses a fixed year-to-second pattern, independent of locale settings.
    tvUploadTime.setText(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(wallpaper.getCreatedAt()));
  }

  /**
   * When the wallpaper has no uploader, the uploader views stay as the layout left them. Otherwise
   * the avatar, caption and name are made visible and filled in.
   */
  private final void bindUploader(Wallpaper wallpaper) {
    Uploader uploader = wallpaper.getUploader();
    if (uploader != null) {
      ImageView ivUploader = (ImageView) this.findCachedViewById(ViewIds.ivUploader);
      ivUploader.setVisibility(View.VISIBLE);
      GlideRequest<Drawable> request = GlideApp.with(this)
          .load(uploader.getAvatar().getPx128());
      Resources resources = getResources();
      // Converts 40 dp to pixels for the avatar's corner radius, giving 80 px at density 2.0 and
      // 120 px at density 3.0.
      int radius = Math.round(40 * resources.getDisplayMetrics().density);
      request.transform(new RoundedCorners(radius)).error(R.drawable.loading_failed)
          .into((ImageView) this.findCachedViewById(ViewIds.ivUploader));
      TextView tvUploaderCaption = (TextView) this.findCachedViewById(ViewIds.tvUploaderCaption);
      tvUploaderCaption.setVisibility(View.VISIBLE);
      TextView tvUploader = (TextView) this.findCachedViewById(ViewIds.tvUploader);
      tvUploader.setVisibility(View.VISIBLE);
      tvUploader.setText(uploader.getUsername());
    }
  }

  /**
   * Reached only through the permission helper callbacks. It shows a start toast before asking the
   * view model to download.
   */
  private final void startDownload() {
    this.showToast(R.string.start_downloading);
    this.getViewModel()
        .download(this);
  }

  /**
   * Sets the navigation button to the white outline heart used for a wallpaper that is not a
   * favorite.
   */
  private final void setUnfavoriteNavIcon() {
    Resources resources = getResources();
    Drawable icon = ResourcesCompat.getDrawable(resources, R.drawable.favorite_border_white_ic, null);
    Drawable mutated = DrawableCompat.wrap(icon).mutate();
    Drawable.ConstantState state = mutated.getConstantState();
    Drawable drawable = state != null ? state.newDrawable() : null;
    if (drawable != null) {
      DrawableCompat.setTint(drawable, Color.WHITE);
    }

    BottomAppBar bottomAppBar = (BottomAppBar) this.findCachedViewById(ViewIds.bottomAppBar);
    bottomAppBar.setNavigationIcon(drawable);
  }

  /**
   * The bottom bar becomes the action bar before its icon, insets and click handler are set, and
   * the observers are registered before the fetch starts.
   */
  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    this.setContentView(R.layout.detail_activity);
    WindowUtils.setImmersiveMode(this.getWindow());
    WindowUtils.setShortEdgesCutoutMode(this.getWindow());
    this.permissionHelper = new PermissionHelper(this);
    this.setSupportActionBar((BottomAppBar) this.findCachedViewById(ViewIds.bottomAppBar));
    // The outline icon is the initial state until isFavorite emits.
    this.setUnfavoriteNavIcon();
    ViewCompat.setOnApplyWindowInsetsListener(
        (BottomAppBar) this.findCachedViewById(ViewIds.bottomAppBar),
        (view, insets) -> {
          ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
          // The bottom margin follows the bottom system inset so the bar sits above that area. The
          // insets are returned unchanged for other views.
          params.bottomMargin = insets.getSystemWindowInsetBottom();
          view.setLayoutParams(params);
          return insets;
        });
    ((BottomAppBar) this.findCachedViewById(ViewIds.bottomAppBar))
            .setNavigationOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
            // The isFavorite and favoriteState observers then update the icon and show the toast.
            getViewModel().toggleFavorite();
          }
        });
    ((DragToDismissCoordinatorLayout) this.findCachedViewById(ViewIds.dismissLayout))
            .addDismissListener(new ActivityDismissListener(this));
    ((AspectRatioImageView) this.findCachedViewById(ViewIds.ivImage))
            .setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
            // Tapping the image opens the viewer for the wallpaper currently held by the view
            // model.
            ImageViewerActivity.companion.start(DetailActivity.this, getViewModel().getWallpaper(), null);
          }
        });
    this.observeViewModel();
    Intent intent = this.getIntent();
    String wallpaperId;
    // On the link path, segments [w, abc123] give the id "abc123". Nothing is bound yet: the image
    // and fields wait for refreshDetails.
    if (Intent.ACTION_VIEW.equals(intent.getAction())) {
      this.openedFromLink = true;
      Uri url = this.getIntent().getData();
      List<String> pathSegments = url.getPathSegments();
      wallpaperId = CollectionsKt.last(pathSegments);
    } else {
      // When launched through Launcher, the parcelled wallpaper is bound at once, and
      // checkFavorite runs before details load.
      this.openedFromLink = false;
      // The wallpaper must be present under "arg_wallpaper", the key Launcher writes.
      Wallpaper wallpaper = getIntent().getParcelableExtra("arg_wallpaper");
      wallpaperId = wallpaper.getId();
      this.getViewModel().setWallpaper(wallpaper);
      this.bindWallpaper(wallpaper);
      this.getViewModel().checkFavorite();
    }

    // Full details are fetched on both paths. Their arrival triggers refreshDetails through the
    // wallpaperLoaded observer.
    this.getViewModel().fetchWallpaper(wallpaperId);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // With a parcelled wallpaper, the download menu is used at once. From a link, it is used only
    // once wallpaperLoaded holds true, so an inflation before details arrive gets the basic menu
    // and the rebuild from refreshDetails gets the download menu.
    int menuResId = !this.openedFromLink || Boolean.TRUE.equals(this.getViewModel().getWallpaperLoaded().getValue()) ? R.menu.menu_detail_activity_with_download : R.menu.menu_detail_activity;
    this.getMenuInflater().inflate(menuResId, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    switch (item.getItemId()) {
    case R.id.menu_copy_short_link:
      this.copyToClipboard(this.getViewModel().getWallpaper().getShortUrl());
      break;
    case R.id.menu_download:
      // The helper gets startDownload as the callback to run when write-storage permission is
      // available.
      this.permissionHelper.ensureWriteStorage(() -> {
        startDownload();
        return Unit.INSTANCE;
      });
      break;
    case R.id.menu_open_in_browser:
      this.openInBrowser();
      break;
    case R.id.menu_share:
      // The share is logged through shareWallpaper before the share intent is started.
      this.getViewModel()
          .shareWallpaper();
      Intent shareIntent = MappingsKt.createShareIntent(this, this.getViewModel()
          .getWallpaper()
          .getUrl());
      this.startActivity(shareIntent);
      break;
    // The home item behaves like the back button.
    case android.R.id.home:
      this.onBackPressed();
      break;
    default:
      // Unknown items go to the superclass, and its result is returned.
      handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Forwards permission results to the helper with the same startDownload callback the menu
    // uses.
    this.permissionHelper.onPermissionResult(requestCode, permissions, grantResults, () -> {
      startDownload();
      return Unit.INSTANCE;
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Immersive mode is applied again each time the screen resumes, not only in onCreate.
    WindowUtils.setImmersiveMode(this.getWindow());
  }

  private final AlertDialog getProgressDialog() {
    return this.progressDialog.getValue();
  }

  private final DetailViewModel getViewModel() {
    return this.viewModel.getValue();
  }

  /**
   * Each id is looked up with findViewById once and the view is kept in viewCache. A null result
   * is stored too, but because get then returns null, the id is looked up again on the next call.
   */
  public View findCachedViewById(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }

  public static final class Launcher {
    private Launcher() {
    }

    /**
     * The intent carries no action, so onCreate takes the parcelled-wallpaper path.
     */
    public final void launch(Context context, Wallpaper wallpaper) {
      Intent intent = new Intent(context, DetailActivity.class);
      intent.putExtra("arg_wallpaper", wallpaper);
      context.startActivity(intent);
    }
  }

}
