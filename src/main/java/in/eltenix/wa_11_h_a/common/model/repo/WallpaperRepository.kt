package `in`.eltenix.wa_11_h_a.common.model.repo

import `in`.eltenix.wa_11_h_a.common.model.entity.Favorite
import `in`.eltenix.wa_11_h_a.common.model.entity.SavedTag
import `in`.eltenix.wa_11_h_a.common.model.entity.Wallpaper
import `in`.eltenix.wa_11_h_a.common.model.network.WallhavenApi
import `in`.eltenix.wa_11_h_a.common.model.dao.WallpaperDao

class WallpaperRepository (private val service: WallhavenApi, private val dao: WallpaperDao) {

    suspend fun fetchAutoComplete(query: String) = service.getSettings(query)

    suspend fun searchWallpapers(search: Map<String, String>) = service.search(search)

    suspend fun getWallpaper(query: String, authorId: String?): Wallpaper {
        //query local db for wallpaper
        val wally = dao.queryWallpaperWithTagsAndUploader(query)
        //return if wallpaper with tags was found in local db (otherwise continue with network call)
        wally?.let { if (wally.tags.isNullOrEmpty()) wally else return it }
        // The fetched wallpaper is saved locally before being returned.
        return service.getWallpaper(query, authorId).data
            .also { saveWallpaper(it) } //commit
    }

    suspend fun removeWallpaper(tag: String) = dao.removeWallpaper(tag)

    fun pagedTags() = dao.pagedTags()

    suspend fun removeWallpaperById(id: Long) = dao.removeWallpaperById(id)

    suspend fun hasWallpaper(authorId: String) = dao.hasWallpaper(authorId)

    fun pagedWallpapers() = dao.pagedWallpapers()

    fun getWallpapers() = dao.getWallpapers()


    suspend fun saveWallpaper(wallpaper: Wallpaper){

        // With null tags only the wallpaper row is written, even if an uploader is set; an empty
        // tag list takes the full insert.
        if (wallpaper.tags == null)
            dao.insertWallpaper(wallpaper)
        else
            dao.insertWallpaperWithTagsAndUploader(wallpaper)

    }

    suspend fun insertRecord(favorite: Favorite) = dao.insertRecord(favorite)

	suspend fun upsertRecord(tag: SavedTag) = dao.upsertRecord(tag)

}
