/*
 * A tag as Moshi parses it from the API and Room stores it in its own table, keyed by its numeric
 * id. It is Serializable so that a wallpaper's tag list can travel inside a Parcel, and it
 * compares by value over every field.
 */
package in.eltenix.wa_11_h_a.common.model.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.squareup.moshi.Json;

import in.eltenix.wa_11_h_a.common.model.enums.Purity;

import java.io.Serializable;
import java.util.Objects;

import org.threeten.bp.LocalDateTime;

@Entity
public final class Tag implements Serializable {
    @PrimaryKey private final long id;
    private final String name;
    private final String alias;
    @Json(name = "category_id") private final int categoryId;
    private final String category;
    private final Purity purity;
    @Json(name = "created_at") private final LocalDateTime createdAt;

    public Tag(long id, String name, String alias, int categoryId, String category, Purity purity,
            LocalDateTime createdAt) {
        this.id = id;
        this.name = name;
        this.alias = alias;
        this.categoryId = categoryId;
        this.category = category;
        this.purity = purity;
        this.createdAt = createdAt;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategory() {
        return category;
    }

    public Purity getPurity() {
        return purity;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false, and because the class is
        // final, equality is symmetric. Two tags with the same id but a different alias are not
        // equal.
        if (!(o instanceof Tag)) return false;
        Tag other = (Tag) o;
        return id == other.id && categoryId == other.categoryId && Objects.equals(name, other.name)
                && Objects.equals(alias, other.alias) && Objects.equals(category, other.category)
                && purity == other.purity && Objects.equals(createdAt, other.createdAt);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, alias, categoryId, category, purity, createdAt);
    }
}
