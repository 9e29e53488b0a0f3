/*
 * Room table of favourites keyed by a string id, so each id has at most one row. Time is a plain
 * long whose unit is set by the code that creates the row.
 */
package in.eltenix.wa_11_h_a.common.model.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Marks a stored wallpaper as a favourite, with the time it was added.
 */
@Entity
public final class Favorite {
    @PrimaryKey @NonNull private final String id;
    private final long time;

    public Favorite(@NonNull String id, long time) {
        this.id = id;
        this.time = time;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public long getTime() {
        return time;
    }
}
