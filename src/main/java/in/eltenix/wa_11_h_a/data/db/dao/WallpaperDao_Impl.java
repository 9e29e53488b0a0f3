/*
 * Stores and reads wallpapers, tags, uploaders and the join rows that link them in a Room SQLite
 * database, together with favorite and saved-tag lists that point at those rows by id and carry a
 * time value. The constructor builds one insertion adapter per table plus two shared delete
 * statements, all bound to one RoomDatabase, and the methods below reuse them. Writes run as
 * suspend calls that wrap each adapter or statement in its own transaction; reads bind a pooled
 * query, walk the cursor and rebuild entities through TypeConverters, the inverse of the
 * conversions used when binding. Two composite operations run inherited WallpaperDao logic inside
 * one suspending transaction.
 */
package in.eltenix.wa_11_h_a.data.db.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import in.eltenix.wa_11_h_a.common.model.dao.WallpaperDao;
import in.eltenix.wa_11_h_a.common.model.entity.Avatar;
import in.eltenix.wa_11_h_a.common.model.entity.Favorite;
import in.eltenix.wa_11_h_a.common.model.entity.SavedTag;
import in.eltenix.wa_11_h_a.common.model.entity.Tag;
import in.eltenix.wa_11_h_a.common.model.entity.TagJoin;
import in.eltenix.wa_11_h_a.common.model.entity.Thumb;
import in.eltenix.wa_11_h_a.common.model.entity.Uploader;
import in.eltenix.wa_11_h_a.common.model.entity.UploaderJoin;
import in.eltenix.wa_11_h_a.common.model.entity.Wallpaper;
import in.eltenix.wa_11_h_a.common.model.enums.Category;
import in.eltenix.wa_11_h_a.common.model.enums.Purity;
import in.eltenix.wa_11_h_a.util.TypeConverters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.LocalDateTime;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Room implementation of {@link WallpaperDao}.
 */
public final class WallpaperDao_Impl extends WallpaperDao {
  /**
   * Shared by every adapter, statement and query here; transactions, the executors behind the
   * suspend calls and table invalidation for the paged sources all go through this one instance.
   */
  private final RoomDatabase database;

  /**
   * Writes a full Wallpaper row, including its embedded thumb columns; with OR REPLACE, saving a
   * wallpaper whose row conflicts on a key overwrites the old row instead of failing.
   */
  private final EntityInsertionAdapter<Wallpaper> wallpaperInsertionAdapter;

  /**
   * Writes a favorite entry; OR IGNORE means a conflicting entry is skipped, so an existing row
   * keeps its original time.
   */
  private final EntityInsertionAdapter<Favorite> favoriteInsertionAdapter;

  /**
   * Writes tag rows with OR REPLACE, so a tag written again overwrites the stored copy.
   */
  private final EntityInsertionAdapter<Tag> tagInsertionAdapter;

  /**
   * Writes saved-tag entries with OR IGNORE, so saving a conflicting tag again leaves the first
   * time in place.
   */
  private final EntityInsertionAdapter<SavedTag> savedTagInsertionAdapter;

  /**
   * Links a wallpaper id to a tag id; getTagsForWallpaper reads these links back through an inner
   * join.
   */
  private final EntityInsertionAdapter<TagJoin> wallpaperTagJoinInsertionAdapter;

  /**
   * Writes uploader rows with their embedded avatar columns, replacing a conflicting row.
   */
  private final EntityInsertionAdapter<Uploader> uploaderInsertionAdapter;

  /**
   * Links a wallpaper id to an uploader username stored in the name column; getUploader joins on
   * it.
   */
  private final EntityInsertionAdapter<UploaderJoin> wallpaperUploaderJoinInsertionAdapter;

  /**
   * Compiled once and reused across removeWallpaper calls; it deletes from the favorite table
   * only.
   */
  private final SharedSQLiteStatement deleteFavoriteStatement;

  /**
   * Reused across removeSavedTag calls; it deletes from the savedtag table only.
   */
  private final SharedSQLiteStatement deleteSavedTagStatement;

  /**
   * Only builds objects; no SQL runs here. Each anonymous adapter pairs a createQuery string with
   * a bind method whose placeholder indexes must follow the column order in that string, so adding
   * or reordering a column means editing both together.
   */
  public WallpaperDao_Impl(RoomDatabase database) {
    this.database = database;
    this.wallpaperInsertionAdapter = new EntityInsertionAdapter<Wallpaper>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, Wallpaper value) {
        // SQLite placeholders are 1-based; a null id is bound as NULL explicitly because
        // bindString does not accept null.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUrl());
        }
        if (value.getShortUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getShortUrl());
        }
        // Views and favorites are primitive ints, so they need no null branch and widen to long
        // for bindLong.
        statement.bindLong(4, value.getViews());
        statement.bindLong(5, value.getFavorites());
        if (value.getSource() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getSource());
        }
        // Enums are stored as strings through TypeConverters; the readers turn them back with
        // stringToPurity and stringToCategory, so each pair of converters must stay in step.
        String _tmp = TypeConverters.purityToString(value.getPurity());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
        String _tmp_1 = TypeConverters.categoryToString(value.getCategory());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
        statement.bindLong(9, value.getDimensionX());
        statement.bindLong(10, value.getDimensionY());
        if (value.getResolution() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getResolution());
        }
        if (value.getRatio() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getRatio());
        }
        statement.bindLong(13, value.getFileSize());
        if (value.getFileType() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getFileType());
        }
        // The creation time is stored as a long of milliseconds with no null branch, which lets
        // every reader call getLong and millisToDateTime on the same column.
        statement.bindLong(15, TypeConverters.dateTimeToMillis(value.getCreatedAt()));
        // The colors list is flattened into one string column by colorsToString and split again by
        // stringToColors when read.
        String _tmp_2 = TypeConverters.colorsToString(value.getColors());
        if (_tmp_2 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_2);
        }
        if (value.getPath() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getPath());
        }
        // Thumb is embedded: its three fields live as the small, original and large columns of the
        // same row, not in a separate table.
        final Thumb _tmpEmbeddedImage = value.getThumb();
        if (_tmpEmbeddedImage != null) {
          if (_tmpEmbeddedImage.getSmall() == null) {
            statement.bindNull(18);
          } else {
            statement.bindString(18, _tmpEmbeddedImage.getSmall());
          }
          if (_tmpEmbeddedImage.getOriginal() == null) {
            statement.bindNull(19);
          } else {
            statement.bindString(19, _tmpEmbeddedImage.getOriginal());
          }
          if (_tmpEmbeddedImage.getLarge() == null) {
            statement.bindNull(20);
          } else {
            statement.bindString(20, _tmpEmbeddedImage.getLarge());
          }
        } else {
          // A null thumb writes NULL into all three columns. On read, three NULLs rebuild a null
          // Thumb, so a Thumb whose three fields are all null also comes back as null.
          statement.bindNull(18);
          statement.bindNull(19);
          statement.bindNull(20);
        }
      }

      @Override
      public String createQuery() {
        // Twenty columns map to twenty placeholders in the same order as the binds above: id is 1
        // and the thumb columns are 18 to 20.
        return "INSERT OR REPLACE INTO `Wallpaper` (`id`,`url`,`shortUrl`,`views`,`favorites`,`source`,`purity`,`category`,`dimensionX`,`dimensionY`,`resolution`,`ratio`,`fileSize`,`fileType`,`createdAt`,`colors`,`path`,`small`,`original`,`large`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.favoriteInsertionAdapter = new EntityInsertionAdapter<Favorite>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, Favorite value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        // time is a primitive long bound as-is; the paged readers sort favorites on it, largest
        // first.
        statement.bindLong(2, value.getTime());
      }

      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `Favorite` (`id`,`time`) VALUES (?,?)";
      }
    };
    this.tagInsertionAdapter = new EntityInsertionAdapter<Tag>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, Tag value) {
        // Tag ids are numeric and bound with bindLong, unlike wallpaper ids, which are strings.
        statement.bindLong(1, value.getId());
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        if (value.getAlias() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getAlias());
        }
        statement.bindLong(4, value.getCategoryId());
        if (value.getCategory() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getCategory());
        }
        final String _tmp = TypeConverters.purityToString(value.getPurity());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        // Same millisecond encoding as the wallpaper createdAt column, read back with
        // millisToDateTime.
        statement.bindLong(7, TypeConverters.dateTimeToMillis(value.getCreatedAt()));
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Tag` (`id`,`name`,`alias`,`categoryId`,`category`,`purity`,`createdAt`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    this.savedTagInsertionAdapter = new EntityInsertionAdapter<SavedTag>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, SavedTag value) {
        // Both columns are primitive longs, so no null branches are needed.
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getTime());
      }

      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `SavedTag` (`id`,`time`) VALUES (?,?)";
      }
    };
    this.wallpaperTagJoinInsertionAdapter = new EntityInsertionAdapter<TagJoin>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, TagJoin value) {
        if (value.getWallpaperId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getWallpaperId());
        }
        statement.bindLong(2, value.getTagId());
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `wallpaper_tag_join` (`wallpaperId`,`tagId`) VALUES (?,?)";
      }
    };
    this.uploaderInsertionAdapter = new EntityInsertionAdapter<Uploader>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, Uploader value) {
        if (value.getUsername() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUsername());
        }
        if (value.getGroup() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getGroup());
        }
        // Avatar is embedded like Thumb: four size columns in the uploader row itself.
        final Avatar _tmpEmbeddedImage = value.getAvatar();
        if (_tmpEmbeddedImage != null) {
          if (_tmpEmbeddedImage.getPx20() == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, _tmpEmbeddedImage.getPx20());
          }
          if (_tmpEmbeddedImage.getPx32() == null) {
            statement.bindNull(4);
          } else {
            statement.bindString(4, _tmpEmbeddedImage.getPx32());
          }
          if (_tmpEmbeddedImage.getPx128() == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, _tmpEmbeddedImage.getPx128());
          }
          if (_tmpEmbeddedImage.getPx200() == null) {
            statement.bindNull(6);
          } else {
            statement.bindString(6, _tmpEmbeddedImage.getPx200());
          }
        } else {
          // A null avatar writes NULL to all four columns; getUploader turns four NULLs back into
          // a null Avatar.
          statement.bindNull(3);
          statement.bindNull(4);
          statement.bindNull(5);
          statement.bindNull(6);
        }
      }

      @Override
      public String createQuery() {
        // group is back-quoted because GROUP is an SQL keyword; the read side asks the cursor for
        // the plain name.
        return "INSERT OR REPLACE INTO `Uploader` (`username`,`group`,`px20`,`px32`,`px128`,`px200`) VALUES (?,?,?,?,?,?)";
      }
    };
    this.wallpaperUploaderJoinInsertionAdapter = new EntityInsertionAdapter<UploaderJoin>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, UploaderJoin value) {
        if (value.getWallpaperId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getWallpaperId());
        }
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `wallpaper_uploader_join` (`wallpaperId`,`name`) VALUES (?,?)";
      }
    };
    this.deleteFavoriteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The single placeholder is bound on each call in removeWallpaper before the statement
        // runs.
        final String query = "DELETE FROM favorite WHERE id = ?";
        return query;
      }
    };
    this.deleteSavedTagStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM savedtag WHERE id = ?";
        return query;
      }
    };
  }

  @Override
  public Object insertRecord(final Favorite favorite, final Continuation<? super Unit> arg1) {
    // Suspend entry point seen from Java: the continuation comes last and the returned Object is
    // either the result or the coroutine suspension marker. Passing true makes Room run the
    // callable on its transaction executor.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // Begin, mark successful, end: if insert throws, setTransactionSuccessful is skipped and
        // endTransaction rolls the write back.
        database.beginTransaction();
        try {
          favoriteInsertionAdapter.insert(favorite);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // In finally so the transaction always closes, freeing the database for the next writer
          // even when the insert fails.
          database.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object upsertRecord(final SavedTag savedTag, final Continuation<? super Unit> arg1) {
    // Runs the saved-tag adapter's OR IGNORE insert, so a conflicting saved tag already present is
    // left unchanged rather than updated.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          savedTagInsertionAdapter.insert(savedTag);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public DataSource.Factory<Integer, Wallpaper> pagedWallpapers() {
    // Starts from favorite and left-joins wallpaper, so every favorite appears even without a
    // stored wallpaper row, whose columns are then NULL. Example: favorites with times 300, 100
    // and 200 come out in the order 300, 200, 100.
    final String _sql = "SELECT * FROM favorite LEFT\n        OUTER JOIN wallpaper ON favorite.id = wallpaper.id\n        ORDER BY favorite.time DESC";
    // Zero bind arguments; the same query object is handed to every data source this factory
    // creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, Wallpaper>() {
      @Override
      public LimitOffsetDataSource<Wallpaper> create() {
        // Listing favorite and wallpaper makes the source invalidate itself when either table
        // changes, so the pager reloads after any favorite or wallpaper write. The source pages
        // the query with LIMIT and OFFSET.
        return new LimitOffsetDataSource<Wallpaper>(database, _statement, false, "favorite", "wallpaper") {
          @Override
          protected List<Wallpaper> convertRows(Cursor cursor) {
            // Both lookups ask for the plain name id, which the joined result holds twice, so they
            // resolve to the same index.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfJoinId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            final int _cursorIndexOfShortUrl = CursorUtil.getColumnIndexOrThrow(cursor, "shortUrl");
            final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(cursor, "views");
            final int _cursorIndexOfFavorites = CursorUtil.getColumnIndexOrThrow(cursor, "favorites");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(cursor, "source");
            final int _cursorIndexOfPurity = CursorUtil.getColumnIndexOrThrow(cursor, "purity");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            final int _cursorIndexOfDimensionX = CursorUtil.getColumnIndexOrThrow(cursor, "dimensionX");
            final int _cursorIndexOfDimensionY = CursorUtil.getColumnIndexOrThrow(cursor, "dimensionY");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(cursor, "resolution");
            final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(cursor, "ratio");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(cursor, "fileSize");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(cursor, "fileType");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfColors = CursorUtil.getColumnIndexOrThrow(cursor, "colors");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            final int _cursorIndexOfSmall = CursorUtil.getColumnIndexOrThrow(cursor, "small");
            final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(cursor, "original");
            final int _cursorIndexOfLarge = CursorUtil.getColumnIndexOrThrow(cursor, "large");
            // Presized to the number of rows in the cursor passed in.
            final List<Wallpaper> _result = new ArrayList<Wallpaper>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Wallpaper _item;
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              final String _tmpJoinId;
              _tmpJoinId = cursor.getString(_cursorIndexOfJoinId);
              final String _tmpUrl;
              _tmpUrl = cursor.getString(_cursorIndexOfUrl);
              final String _tmpShortUrl;
              _tmpShortUrl = cursor.getString(_cursorIndexOfShortUrl);
              final int _tmpViews;
              // For a favorite with no wallpaper row, getInt on a NULL column returns 0 and
              // getString returns null, so such rows read as zeros and nulls.
              _tmpViews = cursor.getInt(_cursorIndexOfViews);
              final int _tmpFavorites;
              _tmpFavorites = cursor.getInt(_cursorIndexOfFavorites);
              final String _tmpSource;
              _tmpSource = cursor.getString(_cursorIndexOfSource);
              final Purity _tmpPurity;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfPurity);
              _tmpPurity = TypeConverters.stringToPurity(_tmp);
              final Category _tmpCategory;
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfCategory);
              _tmpCategory = TypeConverters.stringToCategory(_tmp_1);
              final int _tmpDimensionX;
              _tmpDimensionX = cursor.getInt(_cursorIndexOfDimensionX);
              final int _tmpDimensionY;
              _tmpDimensionY = cursor.getInt(_cursorIndexOfDimensionY);
              final String _tmpResolution;
              _tmpResolution = cursor.getString(_cursorIndexOfResolution);
              final String _tmpRatio;
              _tmpRatio = cursor.getString(_cursorIndexOfRatio);
              final int _tmpFileSize;
              _tmpFileSize = cursor.getInt(_cursorIndexOfFileSize);
              final String _tmpFileType;
              _tmpFileType = cursor.getString(_cursorIndexOfFileType);
              final LocalDateTime _tmpCreatedAt;
              final long _tmp_2;
              _tmp_2 = cursor.getLong(_cursorIndexOfCreatedAt);
              // Reverses the millisecond encoding used at bind time; a NULL column reads as 0
              // before conversion.
              _tmpCreatedAt = TypeConverters.millisToDateTime(_tmp_2);
              final List<Integer> _tmpColors;
              final String _tmp_3;
              _tmp_3 = cursor.getString(_cursorIndexOfColors);
              _tmpColors = TypeConverters.stringToColors(_tmp_3);
              final String _tmpPath;
              _tmpPath = cursor.getString(_cursorIndexOfPath);
              final Thumb _tmpThumb;
              // A Thumb is built if any of its three columns is non-NULL, keeping the null fields
              // of a partly filled thumb; only an all-NULL set yields a null thumb.
              if (! (cursor.isNull(_cursorIndexOfSmall) && cursor.isNull(_cursorIndexOfOriginal) && cursor.isNull(_cursorIndexOfLarge))) {
                final String _tmpSmall;
                _tmpSmall = cursor.getString(_cursorIndexOfSmall);
                final String _tmpOriginal;
                _tmpOriginal = cursor.getString(_cursorIndexOfOriginal);
                final String _tmpLarge;
                _tmpLarge = cursor.getString(_cursorIndexOfLarge);
                _tmpThumb = new Thumb(_tmpSmall,_tmpOriginal,_tmpLarge);
              } else {
                _tmpThumb = null;
              }
              // Argument order follows Wallpaper's constructor, not cursor column order, with the
              // thumb last.
              _item = new Wallpaper(_tmpId,_tmpUrl,_tmpShortUrl,_tmpViews,_tmpFavorites,_tmpSource,_tmpPurity,_tmpCategory,_tmpDimensionX,_tmpDimensionY,_tmpResolution,_tmpRatio,_tmpFileSize,_tmpFileType,_tmpCreatedAt,_tmpColors,_tmpPath,_tmpThumb);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public Object insertTags(final List<Tag> tags, final Continuation<? super Unit> arg1) {
    // Writes the whole tag list in one transaction, so a failure partway rolls back every tag in
    // this call.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          // The list overload reuses one compiled statement, binding and executing it once per
          // element; an empty list writes nothing.
          tagInsertionAdapter.insert(tags);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object insertTagJoins(final List<TagJoin> tagJoins, final Continuation<? super Unit> arg1) {
    // Same all-or-nothing pattern for join rows; OR REPLACE lets a pair that conflicts on a key
    // replace the old row instead of raising an error.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          wallpaperTagJoinInsertionAdapter.insert(tagJoins);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object insertUploader(final Uploader uploader, final Continuation<? super Unit> arg1) {
    // One uploader write in its own transaction; a conflicting row is replaced.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          uploaderInsertionAdapter.insert(uploader);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object insertUploaderJoin(final UploaderJoin uploaderJoin, final Continuation<? super Unit> arg1) {
    // Stores one wallpaper-to-uploader link in its own transaction, replacing a conflicting row.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          wallpaperUploaderJoinInsertionAdapter.insert(uploaderJoin);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object insertWallpaper(final Wallpaper wallpaper, final Continuation<? super Unit> arg1) {
    // Saves only the Wallpaper row with its thumb columns; tags, uploader and their links go
    // through their own methods.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          wallpaperInsertionAdapter.insert(wallpaper);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object insertWallpaperWithTagsAndUploader(final Wallpaper wallpaper,
      final Continuation<? super Unit> arg1) {
    // Wraps the inherited WallpaperDao implementation in a suspending transaction, so every DAO
    // call it makes commits together or rolls back together if any one throws.
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> arg0) {
        // The qualified super call reaches the parent method; calling this class's override here
        // would call back into this wrapper endlessly.
        return WallpaperDao_Impl.super.insertWallpaperWithTagsAndUploader(wallpaper, arg0);
      }
    }, arg1);
  }

  @Override
  public Object hasWallpaper(final String id, final Continuation<? super Boolean> arg1) {
    // Checks the favorite table, not wallpaper. EXISTS yields one row holding 1 or 0: a favorited
    // id gives 1, mapped to true, and any other id gives 0, mapped to false.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM favorite WHERE id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL is never true in SQL, so the answer is false.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // false runs this as a plain read outside a transaction; the argument was bound before
    // dispatch, so the callable only queries.
    return CoroutinesRoom.execute(database, false, new Callable<Boolean>() {
      @Override
      public Boolean call() {
        final Boolean _result;
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Because EXISTS returns exactly one non-NULL row, the null results below do not occur
          // for this query.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            if (_tmp == null) {
              _result = null;
            } else {
              _result = _tmp != 0;
            }
          } else {
            _result = null;
          }
        } finally {
          _cursor.close();
          // Returns the pooled query object for reuse; it must not be used after this point.
          _statement.release();
        }
        return _result;
      }
    }, arg1);
  }

  @Override
  public List<Wallpaper> getWallpapers() {
    // Same favorite-first join and newest-first order as pagedWallpapers, but every row is read in
    // one blocking call.
    final String _sql = "SELECT * FROM favorite LEFT\n        OUTER JOIN wallpaper ON favorite.id = wallpaper.id\n        ORDER BY favorite.time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room throws here when the caller is inside a suspending transaction, where this blocking
    // query must not run.
    database.assertNotSuspendingTransaction();
    // Runs synchronously on the caller's thread.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJoinId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfShortUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shortUrl");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      final int _cursorIndexOfFavorites = CursorUtil.getColumnIndexOrThrow(_cursor, "favorites");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfPurity = CursorUtil.getColumnIndexOrThrow(_cursor, "purity");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDimensionX = CursorUtil.getColumnIndexOrThrow(_cursor, "dimensionX");
      final int _cursorIndexOfDimensionY = CursorUtil.getColumnIndexOrThrow(_cursor, "dimensionY");
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfColors = CursorUtil.getColumnIndexOrThrow(_cursor, "colors");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "small");
      final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "original");
      final int _cursorIndexOfLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "large");
      // Row mapping mirrors convertRows in pagedWallpapers field for field; a change to the
      // Wallpaper columns has to be made there, here and in getWallpaper.
      final List<Wallpaper> _result = new ArrayList<Wallpaper>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Wallpaper _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpJoinId;
        _tmpJoinId = _cursor.getString(_cursorIndexOfJoinId);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpShortUrl;
        _tmpShortUrl = _cursor.getString(_cursorIndexOfShortUrl);
        final int _tmpViews;
        _tmpViews = _cursor.getInt(_cursorIndexOfViews);
        final int _tmpFavorites;
        _tmpFavorites = _cursor.getInt(_cursorIndexOfFavorites);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        final Purity _tmpPurity;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPurity);
        _tmpPurity = TypeConverters.stringToPurity(_tmp);
        final Category _tmpCategory;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfCategory);
        _tmpCategory = TypeConverters.stringToCategory(_tmp_1);
        final int _tmpDimensionX;
        _tmpDimensionX = _cursor.getInt(_cursorIndexOfDimensionX);
        final int _tmpDimensionY;
        _tmpDimensionY = _cursor.getInt(_cursorIndexOfDimensionY);
        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        final String _tmpRatio;
        _tmpRatio = _cursor.getString(_cursorIndexOfRatio);
        final int _tmpFileSize;
        _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        final String _tmpFileType;
        _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        final LocalDateTime _tmpCreatedAt;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = TypeConverters.millisToDateTime(_tmp_2);
        final List<Integer> _tmpColors;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfColors);
        _tmpColors = TypeConverters.stringToColors(_tmp_3);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final Thumb _tmpThumb;
        if (! (_cursor.isNull(_cursorIndexOfSmall) && _cursor.isNull(_cursorIndexOfOriginal) && _cursor.isNull(_cursorIndexOfLarge))) {
          final String _tmpSmall;
          _tmpSmall = _cursor.getString(_cursorIndexOfSmall);
          final String _tmpOriginal;
          _tmpOriginal = _cursor.getString(_cursorIndexOfOriginal);
          final String _tmpLarge;
          _tmpLarge = _cursor.getString(_cursorIndexOfLarge);
          _tmpThumb = new Thumb(_tmpSmall,_tmpOriginal,_tmpLarge);
        } else {
          _tmpThumb = null;
        }
        _item = new Wallpaper(_tmpId,_tmpUrl,_tmpShortUrl,_tmpViews,_tmpFavorites,_tmpSource,_tmpPurity,_tmpCategory,_tmpDimensionX,_tmpDimensionY,_tmpResolution,_tmpRatio,_tmpFileSize,_tmpFileType,_tmpCreatedAt,_tmpColors,_tmpPath,_tmpThumb);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and query are freed in finally so a converter exception does not leak them.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, Tag> pagedTags() {
    // Same shape as pagedWallpapers for tags: every saved tag appears, newest time first, with tag
    // columns NULL when no tag row matches.
    final String _sql = "SELECT * FROM savedtag LEFT\n        OUTER JOIN tag ON savedtag.id = tag.id\n        ORDER BY savedtag.time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, Tag>() {
      @Override
      public LimitOffsetDataSource<Tag> create() {
        // Watches savedtag and tag so removing a saved tag or rewriting a tag reloads the pager.
        return new LimitOffsetDataSource<Tag>(database, _statement, false, "savedtag", "tag") {
          @Override
          protected List<Tag> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfJoinId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(cursor, "alias");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(cursor, "categoryId");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            final int _cursorIndexOfPurity = CursorUtil.getColumnIndexOrThrow(cursor, "purity");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final List<Tag> _result = new ArrayList<Tag>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Tag _item;
              final long _tmpId;
              // Tag columns that are NULL for an unmatched saved tag read back as 0 or null.
              _tmpId = cursor.getLong(_cursorIndexOfId);
              final long _tmpJoinId;
              _tmpJoinId = cursor.getLong(_cursorIndexOfJoinId);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              final String _tmpAlias;
              _tmpAlias = cursor.getString(_cursorIndexOfAlias);
              final int _tmpCategoryId;
              _tmpCategoryId = cursor.getInt(_cursorIndexOfCategoryId);
              final String _tmpCategory;
              _tmpCategory = cursor.getString(_cursorIndexOfCategory);
              final Purity _tmpPurity;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfPurity);
              _tmpPurity = TypeConverters.stringToPurity(_tmp);
              final LocalDateTime _tmpCreatedAt;
              final long _tmp_1;
              _tmp_1 = cursor.getLong(_cursorIndexOfCreatedAt);
              _tmpCreatedAt = TypeConverters.millisToDateTime(_tmp_1);
              _item = new Tag(_tmpId,_tmpName,_tmpAlias,_tmpCategoryId,_tmpCategory,_tmpPurity,_tmpCreatedAt);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public Object getTagsForWallpaper(final String wallpaperId, final Continuation<? super List<Tag>> arg1) {
    // The inner join keeps only tags linked to this wallpaper; a wallpaper with no links yields an
    // empty list, not null.
    final String _sql = "SELECT * FROM tag\n        INNER JOIN wallpaper_tag_join ON tag.id=wallpaper_tag_join.tagId\n        WHERE wallpaper_tag_join.wallpaperId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (wallpaperId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, wallpaperId);
    }
    // false runs this as a plain read outside a transaction.
    return CoroutinesRoom.execute(database, false, new Callable<List<Tag>>() {
      @Override
      public List<Tag> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfPurity = CursorUtil.getColumnIndexOrThrow(_cursor, "purity");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          // Each row becomes one Tag; columns of the join table are present in the cursor but not
          // read.
          final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Tag _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpAlias;
            _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final Purity _tmpPurity;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfPurity);
            _tmpPurity = TypeConverters.stringToPurity(_tmp);
            final LocalDateTime _tmpCreatedAt;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
            _tmpCreatedAt = TypeConverters.millisToDateTime(_tmp_1);
            _item = new Tag(_tmpId,_tmpName,_tmpAlias,_tmpCategoryId,_tmpCategory,_tmpPurity,_tmpCreatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg1);
  }

  @Override
  public Object getUploader(final String wallpaperId, final Continuation<? super Uploader> arg1) {
    // Joins uploader to the link table on username = name; only the first matching row is used,
    // and without ORDER BY the choice among several linked uploaders follows SQLite's row order.
    final String _sql = "SELECT * FROM uploader\n        INNER JOIN wallpaper_uploader_join ON uploader.username=wallpaper_uploader_join.name\n        WHERE wallpaper_uploader_join.wallpaperId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (wallpaperId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, wallpaperId);
    }
    return CoroutinesRoom.execute(database, false, new Callable<Uploader>() {
      @Override
      public Uploader call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
          final int _cursorIndexOfPx20 = CursorUtil.getColumnIndexOrThrow(_cursor, "px20");
          final int _cursorIndexOfPx32 = CursorUtil.getColumnIndexOrThrow(_cursor, "px32");
          final int _cursorIndexOfPx128 = CursorUtil.getColumnIndexOrThrow(_cursor, "px128");
          final int _cursorIndexOfPx200 = CursorUtil.getColumnIndexOrThrow(_cursor, "px200");
          final Uploader _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final String _tmpGroup;
            _tmpGroup = _cursor.getString(_cursorIndexOfGroup);
            final Avatar _tmpAvatar;
            // Same rule as Thumb: an Avatar is built when any of the four size columns is
            // non-NULL, and is null only when all four are NULL.
            if (! (_cursor.isNull(_cursorIndexOfPx20) && _cursor.isNull(_cursorIndexOfPx32) && _cursor.isNull(_cursorIndexOfPx128) && _cursor.isNull(_cursorIndexOfPx200))) {
              final String _tmpPx20;
              _tmpPx20 = _cursor.getString(_cursorIndexOfPx20);
              final String _tmpPx32;
              _tmpPx32 = _cursor.getString(_cursorIndexOfPx32);
              final String _tmpPx128;
              _tmpPx128 = _cursor.getString(_cursorIndexOfPx128);
              final String _tmpPx200;
              _tmpPx200 = _cursor.getString(_cursorIndexOfPx200);
              _tmpAvatar = new Avatar(_tmpPx20,_tmpPx32,_tmpPx128,_tmpPx200);
            } else {
              _tmpAvatar = null;
            }
            // The constructor takes the avatar before the group, unlike the column order.
            _result = new Uploader(_tmpUsername,_tmpAvatar,_tmpGroup);
          } else {
            // Null when the wallpaper has no uploader link or the linked name has no uploader row.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg1);
  }

  @Override
  public Object getWallpaper(final String id, final Continuation<? super Wallpaper> arg1) {
    // Reads the wallpaper table directly, so unlike the favorite queries it finds a stored
    // wallpaper whether or not it is favorited.
    final String _sql = "SELECT * FROM wallpaper WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return CoroutinesRoom.execute(database, false, new Callable<Wallpaper>() {
      @Override
      public Wallpaper call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfShortUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shortUrl");
          final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
          final int _cursorIndexOfFavorites = CursorUtil.getColumnIndexOrThrow(_cursor, "favorites");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfPurity = CursorUtil.getColumnIndexOrThrow(_cursor, "purity");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfDimensionX = CursorUtil.getColumnIndexOrThrow(_cursor, "dimensionX");
          final int _cursorIndexOfDimensionY = CursorUtil.getColumnIndexOrThrow(_cursor, "dimensionY");
          final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfColors = CursorUtil.getColumnIndexOrThrow(_cursor, "colors");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "small");
          final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "original");
          final int _cursorIndexOfLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "large");
          final Wallpaper _result;
          // At most the first row is read; an id with no row returns null.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpShortUrl;
            _tmpShortUrl = _cursor.getString(_cursorIndexOfShortUrl);
            final int _tmpViews;
            _tmpViews = _cursor.getInt(_cursorIndexOfViews);
            final int _tmpFavorites;
            _tmpFavorites = _cursor.getInt(_cursorIndexOfFavorites);
            final String _tmpSource;
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
            final Purity _tmpPurity;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfPurity);
            _tmpPurity = TypeConverters.stringToPurity(_tmp);
            final Category _tmpCategory;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfCategory);
            _tmpCategory = TypeConverters.stringToCategory(_tmp_1);
            final int _tmpDimensionX;
            _tmpDimensionX = _cursor.getInt(_cursorIndexOfDimensionX);
            final int _tmpDimensionY;
            _tmpDimensionY = _cursor.getInt(_cursorIndexOfDimensionY);
            final String _tmpResolution;
            _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
            final String _tmpRatio;
            _tmpRatio = _cursor.getString(_cursorIndexOfRatio);
            final int _tmpFileSize;
            _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
            final String _tmpFileType;
            _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            final LocalDateTime _tmpCreatedAt;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
            _tmpCreatedAt = TypeConverters.millisToDateTime(_tmp_2);
            final List<Integer> _tmpColors;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfColors);
            _tmpColors = TypeConverters.stringToColors(_tmp_3);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final Thumb _tmpThumb;
            if (! (_cursor.isNull(_cursorIndexOfSmall) && _cursor.isNull(_cursorIndexOfOriginal) && _cursor.isNull(_cursorIndexOfLarge))) {
              final String _tmpSmall;
              _tmpSmall = _cursor.getString(_cursorIndexOfSmall);
              final String _tmpOriginal;
              _tmpOriginal = _cursor.getString(_cursorIndexOfOriginal);
              final String _tmpLarge;
              _tmpLarge = _cursor.getString(_cursorIndexOfLarge);
              _tmpThumb = new Thumb(_tmpSmall,_tmpOriginal,_tmpLarge);
            } else {
              _tmpThumb = null;
            }
            _result = new Wallpaper(_tmpId,_tmpUrl,_tmpShortUrl,_tmpViews,_tmpFavorites,_tmpSource,_tmpPurity,_tmpCategory,_tmpDimensionX,_tmpDimensionY,_tmpResolution,_tmpRatio,_tmpFileSize,_tmpFileType,_tmpCreatedAt,_tmpColors,_tmpPath,_tmpThumb);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg1);
  }

  @Override
  public Object queryWallpaperWithTagsAndUploader(final String id, final Continuation<? super Wallpaper> arg1) {
    // Same transaction wrapper as insertWallpaperWithTagsAndUploader, so the inherited read runs
    // all its queries inside one transaction.
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Wallpaper>, Object>() {
      @Override
      public Object invoke(Continuation<? super Wallpaper> arg0) {
        return WallpaperDao_Impl.super.queryWallpaperWithTagsAndUploader(id, arg0);
      }
    }, arg1);
  }

  @Override
  public Object removeWallpaper(final String id, final Continuation<? super Unit> arg1) {
    // Deletes the favorite entry only; the wallpaper, tag and uploader rows it pointed at stay in
    // their tables.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // Takes the shared compiled statement, or a new one when another call holds it, so
        // concurrent removals do not overwrite each other's bound id.
        final SupportSQLiteStatement _stmt = deleteFavoriteStatement.acquire();
        int _argIndex = 1;
        // A null id binds NULL; id = NULL matches no row, so nothing is deleted.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        database.beginTransaction();
        try {
          // Deleting an id that is not present is not an error; it affects zero rows.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // Released after endTransaction in finally, so the statement slot frees up even when the
          // delete throws.
          deleteFavoriteStatement.release(_stmt);
        }
      }
    }, arg1);
  }

  @Override
  public Object removeSavedTag(final long id, final Continuation<? super Unit> arg1) {
    // Same acquire, bind, delete and release pattern for saved tags; the numeric id needs no null
    // branch.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = deleteSavedTagStatement.acquire();
        _stmt.bindLong(1, id);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // Hands the statement back for reuse by the next removeSavedTag call.
          deleteSavedTagStatement.release(_stmt);
        }
      }
    }, arg1);
  }
}
