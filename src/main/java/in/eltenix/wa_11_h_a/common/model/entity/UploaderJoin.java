/*
 * Links a wallpaper id to one name in the wallpaper_uploader_join table. wallpaperId alone is the
 * key, so each wallpaper has at most one row, while the same name can appear in many rows.
 */
package in.eltenix.wa_11_h_a.common.model.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "wallpaper_uploader_join")
public final class UploaderJoin {
    @PrimaryKey @NonNull private final String wallpaperId;
    private final String name;

    public UploaderJoin(@NonNull String wallpaperId, String name) {
        this.wallpaperId = wallpaperId;
        this.name = name;
    }

    @NonNull
    public String getWallpaperId() {
        return wallpaperId;
    }

    public String getName() {
        return name;
    }
}
