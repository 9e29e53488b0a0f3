/*
 * Declares the app's Room database over seven entity tables at schema version 1, with no schema
 * exported. The registered TypeConverters class handles field types Room cannot store by itself,
 * and the database hands out the wallpaper DAO.
 */
package in.eltenix.wa_11_h_a.common.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import in.eltenix.wa_11_h_a.common.model.dao.WallpaperDao;
import in.eltenix.wa_11_h_a.common.model.entity.Favorite;
import in.eltenix.wa_11_h_a.common.model.entity.SavedTag;
import in.eltenix.wa_11_h_a.common.model.entity.Tag;
import in.eltenix.wa_11_h_a.common.model.entity.TagJoin;
import in.eltenix.wa_11_h_a.common.model.entity.Uploader;
import in.eltenix.wa_11_h_a.common.model.entity.UploaderJoin;
import in.eltenix.wa_11_h_a.common.model.entity.Wallpaper;
import in.eltenix.wa_11_h_a.data.db.dao.WallpaperDao_Impl;
import in.eltenix.wa_11_h_a.util.TypeConverters;

@Database(entities = {Wallpaper.class, Favorite.class, Tag.class, SavedTag.class, TagJoin.class, Uploader.class,
        UploaderJoin.class}, version = 1, exportSchema = false)
@androidx.room.TypeConverters(TypeConverters.class)
public abstract class AppDatabase extends RoomDatabase {

    // Not abstract, so Room does not generate it. Every call builds a new WallpaperDao_Impl over
    // this database, and nothing is cached between calls.
    public WallpaperDao wallpaperDao() {
        return new WallpaperDao_Impl(this);
    }
}
