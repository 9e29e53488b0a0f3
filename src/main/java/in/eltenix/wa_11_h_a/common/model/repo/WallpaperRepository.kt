/*
 * Puts the WallhavenApi service and the local WallpaperDao behind one set of calls for settings,
 * search and wallpaper data. Most methods pass straight through to one source. getWallpaper reads
 * the local database first and calls the network only when no stored copy with tags exists, then
 * saves what it fetched. saveWallpaper chooses the DAO write path according to whether tags are
 * present.
 */
package `in`.eltenix.wa_11_h_a.common.model.repo

import `in`.eltenix.wa_11_h_a.common.model.entity.Favorite
import `in`.eltenix.wa_11_h_a.common.model.entity.SavedTag
import `in`.eltenix.wa_11_h_a.common.model.entity.Wallpaper
import `in`.eltenix.wa_11_h_a.common.model.network.WallhavenApi
import `in`.eltenix.wa_11_h_a.common.model.dao.WallpaperDao

class WallpaperRepository (private val service: WallhavenApi, private val dao: WallpaperDao) {

    suspend fun fetchSettings(apiKey: String) = service.getSettings(apiKey)

    suspend fun searchWallpapers(search: Map<String, String>) = service.search(search)

    suspend fun getWallpaper(id: String, apiKey: String?): Wallpaper {
        //query local db for wallpaper
        val wallpaper = dao.queryWallpaperWithTagsAndUploader(id)
        //return if wallpaper with tags was found in local db (otherwise continue with network call)
        wallpaper?.let { if (wallpaper.tags.isNullOrEmpty()) wallpaper else return it }
        // The network result is saved before it is returned, so a later call for the same id can
        // be answered locally if the result carries tags.
        return service.getWallpaper(id, apiKey).data
            .also { saveWallpaper(it) } //commit
    }

    suspend fun removeWallpaper(id: String) = dao.removeWallpaper(id)

    fun pagedTags() = dao.pagedTags()

    suspend fun removeSavedTag(id: Long) = dao.removeSavedTag(id)

    suspend fun hasWallpaper(id: String) = dao.hasWallpaper(id)

    fun pagedWallpapers() = dao.pagedWallpapers()

    fun getWallpapers() = dao.getWallpapers()


    suspend fun saveWallpaper(wallpaper: Wallpaper){

        // Null tags store only the wallpaper row, so any uploader is dropped. An empty list still
        // takes the transactional path and writes no tag rows.
        if (wallpaper.tags == null)
            dao.insertWallpaper(wallpaper)
        else
            dao.insertWallpaperWithTagsAndUploader(wallpaper)

    }

    suspend fun insertRecord(favorite: Favorite) = dao.insertRecord(favorite)

	suspend fun upsertRecord(tag: SavedTag) = dao.upsertRecord(tag)

}
