/*
 * A wallpaper record that Moshi parses from the API, Room stores as one row and Android passes
 * between components as a Parcelable. The constructor takes every stored field. Tags and the
 * uploader are set afterwards through their setters and are kept out of the table by @Ignore. The
 * Parcel constructor and writeToParcel must keep the same field order, and equals and hashCode
 * cover only the stored fields.
 */
package in.eltenix.wa_11_h_a.common.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.squareup.moshi.Json;

import in.eltenix.wa_11_h_a.common.model.enums.Category;
import in.eltenix.wa_11_h_a.common.model.enums.Purity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.threeten.bp.LocalDateTime;

/**
 * A wallpaper as the API describes it. Search results carry no tags and no uploader; the detail
 * request fills both.
 */
@Entity
public final class Wallpaper implements Parcelable {
    @PrimaryKey @NonNull private final String id;
    private final String url;
    @Json(name = "short_url") private final String shortUrl;
    private final int views;
    private final int favorites;
    private final String source;
    private final Purity purity;
    private final Category category;
    @Json(name = "dimension_x") private final int dimensionX;
    @Json(name = "dimension_y") private final int dimensionY;
    private final String resolution;
    private final String ratio;
    @Json(name = "file_size") private final int fileSize;
    @Json(name = "file_type") private final String fileType;
    @Json(name = "created_at") private final LocalDateTime createdAt;
    private final List<Integer> colors;
    private final String path;
    @Json(name = "thumbs") @Embedded private final Thumb thumb;
    /**
     * These two are not columns. They stay null until setTags and setUploader are called, and
     * equals and hashCode ignore them.
     */
    @Ignore private List<Tag> tags;
    @Ignore private Uploader uploader;

    public Wallpaper(@NonNull String id, String url, String shortUrl, int views, int favorites, String source,
            Purity purity, Category category, int dimensionX, int dimensionY, String resolution, String ratio,
            int fileSize, String fileType, LocalDateTime createdAt, List<Integer> colors, String path, Thumb thumb) {
        this.id = id;
        this.url = url;
        this.shortUrl = shortUrl;
        this.views = views;
        this.favorites = favorites;
        this.source = source;
        this.purity = purity;
        this.category = category;
        this.dimensionX = dimensionX;
        this.dimensionY = dimensionY;
        this.resolution = resolution;
        this.ratio = ratio;
        this.fileSize = fileSize;
        this.fileType = fileType;
        this.createdAt = createdAt;
        this.colors = colors;
        this.path = path;
        this.thumb = thumb;
    }

    @SuppressWarnings("unchecked")
    private Wallpaper(Parcel in) {
        // Java evaluates arguments left to right, so the reads happen in exactly the order
        // writeToParcel writes: id, url, shortUrl, views, favorites, source, purity, category,
        // both dimensions, resolution, ratio, fileSize, fileType, createdAt, colors, path, thumb.
        // A new field must go in the same position in both places, or every later read gets the
        // wrong value.
        this(in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt(), in.readString(),
                (Purity) in.readSerializable(), (Category) in.readSerializable(), in.readInt(), in.readInt(),
                in.readString(), in.readString(), in.readInt(), in.readString(),
                (LocalDateTime) in.readSerializable(), (List<Integer>) in.readSerializable(), in.readString(),
                (Thumb) in.readSerializable());
        // tags and uploader are read last because writeToParcel writes them after thumb; either
        // may come back null.
        tags = (List<Tag>) in.readSerializable();
        uploader = (Uploader) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(shortUrl);
        dest.writeInt(views);
        dest.writeInt(favorites);
        dest.writeString(source);
        // Enums, LocalDateTime and Thumb go through writeSerializable, which needs each of them to
        // be Serializable.
        dest.writeSerializable(purity);
        dest.writeSerializable(category);
        dest.writeInt(dimensionX);
        dest.writeInt(dimensionY);
        dest.writeString(resolution);
        dest.writeString(ratio);
        dest.writeInt(fileSize);
        dest.writeString(fileType);
        dest.writeSerializable(createdAt);
        // The list is copied into an ArrayList because writeSerializable needs a Serializable
        // object, and an arbitrary List need not be one. A null list is written as null and read
        // back as null.
        dest.writeSerializable(colors == null ? null : new ArrayList<>(colors));
        dest.writeString(path);
        dest.writeSerializable(thumb);
        // The tags are copied the same way; each Tag is Serializable, so the ArrayList copy can be
        // written whole.
        dest.writeSerializable(tags == null ? null : new ArrayList<>(tags));
        dest.writeSerializable(uploader);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    public static final Creator<Wallpaper> CREATOR = new Creator<Wallpaper>() {
        @Override
        public Wallpaper createFromParcel(Parcel in) {
            // Delegates to the private Parcel constructor, which reads the fields back in write
            // order.
            return new Wallpaper(in);
        }

        @Override
        public Wallpaper[] newArray(int size) {
            return new Wallpaper[size];
        }
    };

    @NonNull
    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public int getViews() {
        return views;
    }

    public int getFavorites() {
        return favorites;
    }

    public String getSource() {
        return source;
    }

    public Purity getPurity() {
        return purity;
    }

    public Category getCategory() {
        return category;
    }

    public int getDimensionX() {
        return dimensionX;
    }

    public int getDimensionY() {
        return dimensionY;
    }

    public String getResolution() {
        return resolution;
    }

    public String getRatio() {
        return ratio;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public String getPath() {
        return path;
    }

    public Thumb getThumb() {
        return thumb;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public Uploader getUploader() {
        return uploader;
    }

    public void setUploader(Uploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Wallpaper)) return false;
        Wallpaper other = (Wallpaper) o;
        // id is non-null, so id.equals cannot throw. Because tags and uploader are left out, a
        // wallpaper from a search result equals the same wallpaper after its detail data is set,
        // as long as the other fields match.
        return id.equals(other.id) && Objects.equals(url, other.url) && Objects.equals(shortUrl, other.shortUrl)
                && views == other.views && favorites == other.favorites && Objects.equals(source, other.source)
                && purity == other.purity && category == other.category && dimensionX == other.dimensionX
                && dimensionY == other.dimensionY && Objects.equals(resolution, other.resolution)
                && Objects.equals(ratio, other.ratio) && fileSize == other.fileSize
                && Objects.equals(fileType, other.fileType) && Objects.equals(createdAt, other.createdAt)
                && Objects.equals(colors, other.colors) && Objects.equals(path, other.path)
                && Objects.equals(thumb, other.thumb);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal wallpapers get equal hashes
        // even when their tags or uploader differ.
        return Objects.hash(id, url, shortUrl, views, favorites, source, purity, category, dimensionX, dimensionY,
                resolution, ratio, fileSize, fileType, createdAt, colors, path, thumb);
    }
}
