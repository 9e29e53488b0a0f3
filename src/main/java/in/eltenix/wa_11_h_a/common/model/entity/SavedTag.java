/*
 * Room table of saved tags keyed by a numeric id of the same long type as Tag.id, so each tag id
 * can be saved at most once.
 */
package in.eltenix.wa_11_h_a.common.model.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A tag saved to the main screen's drawer, with the time it was saved.
 */
@Entity
public final class SavedTag {
    @PrimaryKey private final long id;
    private final long time;

    public SavedTag(long id, long time) {
        this.id = id;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }
}
