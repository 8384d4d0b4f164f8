package com.dalmetra.com.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DBManager_Impl extends DBManager {
  private volatile FavouriteVideoDao _favouriteVideoDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "favourite_video");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favourite_video` (`id` TEXT NOT NULL, `title` TEXT, `uploaderTitle` TEXT, `duration` TEXT, `thumbnailUrl` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b81f88c7bb92fb448d382a9cc653072')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `favourite_video`");
        if (DBManager_Impl.this.mCallbacks != null) {
          int _size = DBManager_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DBManager_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (DBManager_Impl.this.mCallbacks != null) {
          int _size = DBManager_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DBManager_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        DBManager_Impl.this.mDatabase = _db;
        DBManager_Impl.this.internalInitInvalidationTracker(_db);
        if (DBManager_Impl.this.mCallbacks != null) {
          int _size = DBManager_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DBManager_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFavouriteVideo = new HashMap<String, TableInfo.Column>(5);
        _columnsFavouriteVideo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsFavouriteVideo.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsFavouriteVideo.put("uploaderTitle", new TableInfo.Column("uploaderTitle", "TEXT", false, 0, null, 1));
        _columnsFavouriteVideo.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsFavouriteVideo.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavouriteVideo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavouriteVideo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavouriteVideo = new TableInfo("favourite_video", _columnsFavouriteVideo, _foreignKeysFavouriteVideo, _indicesFavouriteVideo);
        final TableInfo _existingFavouriteVideo = TableInfo.read(_db, "favourite_video");
        if (! _infoFavouriteVideo.equals(_existingFavouriteVideo)) {
          return new RoomOpenHelper.ValidationResult(false, "favourite_video(com.dalmetra.com.database.DBFavouriteVideo).\n"
                  + " Expected:\n" + _infoFavouriteVideo + "\n"
                  + " Found:\n" + _existingFavouriteVideo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5b81f88c7bb92fb448d382a9cc653072", "a3cd17b357148f3f52b3f23947ef702b");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context);
    _sqliteConfig.name(_configuration.name);
    _sqliteConfig.callback(_openCallback);
    return _configuration.sqliteOpenHelperFactory.create(_sqliteConfig.build());
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `favourite_video`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public FavouriteVideoDao getFavouriteVideoDao() {
    if (_favouriteVideoDao != null) {
      return _favouriteVideoDao;
    } else {
      synchronized(this) {
        if(_favouriteVideoDao == null) {
          _favouriteVideoDao = new FavouriteVideoDaoImpl(this);
        }
        return _favouriteVideoDao;
      }
    }
  }
}
