/*
 * Room data access for the wallpapers table and the tag and uploader rows linked to it through
 * tag_joins and wallpaper_uploader_join. Writes go through insertWallpaperWithTagsAndUploader,
 * which stores the wallpaper and then its tags and uploader with their join rows. Reads go through
 * queryWallpaperWithTagsAndUploader, which rebuilds the same object from three queries. Both run
 * as one transaction, so a half-written save or a read of mixed states is not seen. The paged
 * queries return DataSource.Factory objects for the paging library.
 */
package `in`.eltenix.wa_11_h_a.common.model.dao

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import `in`.eltenix.wa_11_h_a.common.model.entity.Favorite
import `in`.eltenix.wa_11_h_a.common.model.entity.SavedTag
import `in`.eltenix.wa_11_h_a.common.model.entity.TagJoin
import `in`.eltenix.wa_11_h_a.common.model.entity.Tag
import `in`.eltenix.wa_11_h_a.common.model.entity.Uploader
import `in`.eltenix.wa_11_h_a.common.model.entity.UploaderJoin
import `in`.eltenix.wa_11_h_a.common.model.entity.Wallpaper
import `in`.eltenix.wa_11_h_a.util.MappingsKt.toTagJoins
import `in`.eltenix.wa_11_h_a.util.MappingsKt.toUploaderJoin

@Dao
abstract class WallpaperDao {

    @Query("SELECT * FROM wallpapers")
    abstract fun getWallpapers(): List<Wallpaper>

    /**
     * DISTINCT and the join to wallpapers limit the result to tags linked to at least one stored
     * wallpaper, each listed once even when several wallpapers share it.
     */
    @Query("SELECT DISTINCT t.tag, t.link, t.purity, t.category FROM Tag t INNER JOIN tag_joins tj ON t.tag = tj.tagId  INNER JOIN wallpapers w ON tj.wallpaperId = w.id ")
    abstract fun pagedTags(): DataSource.Factory<Int, Tag>

    /**
     * Returns an empty list when the id has no tag_joins rows, including when the wallpaper is not
     * stored.
     */
    @Transaction
    @Query("SELECT t.tag, t.link, t.purity, t.category FROM Tag t INNER JOIN tag_joins tj ON t.tag = tj.tagId  WHERE tj.wallpaperId = :id ")
    abstract suspend fun getTagsForWallpaper(id: String): List<Tag>

    /**
     * Matches uploader.username against the join's name column, and returns null when no join row
     * exists for the id.
     */
    @Transaction
    @Query("SELECT * FROM uploader INNER JOIN wallpaper_uploader_join ON uploader.username = wallpaper_uploader_join.name WHERE wallpaper_uploader_join.wallpaperId = :id")
    abstract suspend fun getUploader(id: String): Uploader?

    @Query("SELECT * FROM wallpapers WHERE wallpapers.id = :id")
    abstract suspend fun getWallpaper(id: String): Wallpaper?

    @Transaction
    @Query("SELECT * FROM wallpapers")
    abstract fun pagedWallpapers(): DataSource.Factory<Int, Wallpaper>

    /**
     * EXISTS yields 0 or 1, which Room maps to the Boolean.
     */
    @Query("SELECT EXISTS (SELECT wallpapers.id FROM wallpapers WHERE wallpapers.id = :id LIMIT 1)")
    abstract suspend fun hasWallpaper(id: String): Boolean

    @Query("DELETE FROM wallpapers WHERE wallpapers.id = :id")
    abstract suspend fun removeWallpaper(id: String)

    @Query("DELETE FROM wallpapers WHERE wallpapers.id = :id")
    abstract suspend fun removeSavedTag(id: Long)

    /**
     * No conflict strategy is given, so Room's default ABORT applies and inserting an id that
     * already exists throws.
     */
    @Insert
    abstract suspend fun insertWallpaper(wallpaper: Wallpaper)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertUploaderJoin(uploaderJoin: UploaderJoin)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertUploader(uploader: Uploader)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertTagJoins(tagJoins: List<TagJoin>)

    /**
     * REPLACE lets repeated saves of tags that several wallpapers share overwrite the existing
     * rows instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertTags(tags: List<Tag>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertRecord(favorite: Favorite)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertRecord(savedTag: SavedTag)

    @Transaction
    open suspend fun insertWallpaperWithTagsAndUploader(wallpaper: Wallpaper) {
        // If this insert throws, the transaction rolls back and no tags, uploader or join rows are
        // written.
        insertWallpaper(wallpaper)

        wallpaper.tags?.let {
            insertTags(it)
            // Join rows are built from the wallpaper by toTagJoins only after the tags themselves
            // are stored.
            val tagJoins = toTagJoins(wallpaper)
            insertTagJoins(tagJoins)
        }

        // A null uploader skips both the uploader row and its join row.
        wallpaper.uploader?.let {
            insertUploader(it)
            val uploaderJoin = toUploaderJoin(wallpaper)
            insertUploaderJoin(uploaderJoin)
        }
    }

    @Transaction
    open suspend fun queryWallpaperWithTagsAndUploader(id: String): Wallpaper? {
        // A missing wallpaper returns null before the tag and uploader queries run.
        val wallpaper = getWallpaper(id) ?: return null
        val tags = getTagsForWallpaper(id)
        val uploader = getUploader(id)

        // The loaded tags and uploader are assigned onto the fetched entity. Tags becomes an empty
        // list rather than null when no joins exist, and uploader stays null without a join row.
        return wallpaper.apply {
            this.tags = tags
            this.uploader = uploader
        }
    }

}
