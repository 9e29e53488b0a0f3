/*
 * Links wallpapers to tags in the wallpaper_tag_join table. The pair of ids is the key, so a
 * wallpaper can have many tags, but each link exists only once.
 */
package in.eltenix.wa_11_h_a.common.model.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "wallpaper_tag_join", primaryKeys = {"wallpaperId", "tagId"})
public final class TagJoin {
    @NonNull private final String wallpaperId;
    private final long tagId;

    public TagJoin(@NonNull String wallpaperId, long tagId) {
        this.wallpaperId = wallpaperId;
        this.tagId = tagId;
    }

    @NonNull
    public String getWallpaperId() {
        return wallpaperId;
    }

    public long getTagId() {
        return tagId;
    }
}
