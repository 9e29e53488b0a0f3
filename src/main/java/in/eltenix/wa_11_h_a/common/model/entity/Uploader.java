/*
 * Room table of uploaders keyed by username, with the avatar's URLs flattened into the same row.
 * It is Serializable so a wallpaper's uploader can pass through a Parcel, and with no equals, two
 * instances match only if they are the same object.
 */
package in.eltenix.wa_11_h_a.common.model.entity;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
public final class Uploader implements Serializable {
    @PrimaryKey @NonNull private final String username;
    @Embedded private final Avatar avatar;
    private final String group;

    public Uploader(@NonNull String username, Avatar avatar, String group) {
        this.username = username;
        this.avatar = avatar;
        this.group = group;
    }

    @NonNull
    public String getUsername() {
        return username;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public String getGroup() {
        return group;
    }
}
