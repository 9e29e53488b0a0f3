/*
 * Holds copies of the generated R.id values under their own names. Screens can write
 * ViewIds.toolbar where they would write R.id.toolbar and still find the same views, and the class
 * carries nothing but these constants.
 */
package in.eltenix.wa_11_h_a;

/**
 * The view ids the screens look up, under the names the code uses.
 */
public final class ViewIds {
    /**
     * Each field is the same integer as the R.id entry of the same name, so findViewById finds the
     * same view with either. Renaming an id in a layout means renaming its field here too.
     */
    public static final int bottomAppBar = R.id.bottomAppBar;
    public static final int btnOk = R.id.btnOk;
    public static final int chipGroup = R.id.chipGroup;
    public static final int container = R.id.container;
    public static final int dismissLayout = R.id.dismissLayout;
    public static final int emptyContainer = R.id.emptyContainer;
    public static final int etKey = R.id.etKey;
    public static final int fabSet = R.id.fabSet;
    public static final int fragment = R.id.fragment;
    public static final int ibIcon = R.id.ibIcon;
    public static final int inputLayout = R.id.inputLayout;
    public static final int ivImage = R.id.ivImage;
    public static final int ivThumbnail = R.id.ivThumbnail;
    public static final int ivUploader = R.id.ivUploader;
    public static final int keyContainer = R.id.keyContainer;
    public static final int pbImageProgress = R.id.pbImageProgress;
    public static final int photoView = R.id.photoView;
    public static final int progressBar = R.id.progressBar;
    public static final int recyclerView = R.id.recyclerView;
    public static final int refreshLayout = R.id.refreshLayout;
    public static final int snackbarAnchor = R.id.snackbarAnchor;
    public static final int textView = R.id.textView;
    public static final int toolbar = R.id.toolbar;
    public static final int tvCategory = R.id.tvCategory;
    public static final int tvDesc = R.id.tvDesc;
    public static final int tvEmptyAdvice = R.id.tvEmptyAdvice;
    public static final int tvEmptyDesc = R.id.tvEmptyDesc;
    public static final int tvFavCount = R.id.tvFavCount;
    public static final int tvFileType = R.id.tvFileType;
    public static final int tvId = R.id.tvId;
    public static final int tvPurity = R.id.tvPurity;
    public static final int tvRatio = R.id.tvRatio;
    public static final int tvResolution = R.id.tvResolution;
    public static final int tvSize = R.id.tvSize;
    public static final int tvSource = R.id.tvSource;
    public static final int tvTitle = R.id.tvTitle;
    public static final int tvUploadTime = R.id.tvUploadTime;
    public static final int tvUploader = R.id.tvUploader;
    public static final int tvUploaderCaption = R.id.tvUploaderCaption;
    public static final int tvViewCount = R.id.tvViewCount;

    /**
     * The private constructor, together with the final class, means no instance or subclass can be
     * made; only the static fields are ever used.
     */
    private ViewIds() {
    }
}
