package com.dalmetra.com.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.s.e;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DBManager_Impl extends DBManager {
  private volatile FavouriteVideoDao _favouriteVideoDao;

  @Override
  protected InvalidationTracker d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "favourite_video");
  }

  @Override
  protected i.p.a.c a(DatabaseConfiguration _configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void a(i.p.a.b _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favourite_video` (`id` TEXT NOT NULL, `title` TEXT, `uploaderTitle` TEXT, `duration` TEXT, `thumbnailUrl` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b81f88c7bb92fb448d382a9cc653072')");
      }

      @Override
      public void b(i.p.a.b _db) {
        _db.execSQL("DROP TABLE IF EXISTS `favourite_video`");
        if (DBManager_Impl.this.h != null) {
          int _size = DBManager_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            DBManager_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(i.p.a.b _db) {
        if (DBManager_Impl.this.h != null) {
          int _size = DBManager_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            DBManager_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(i.p.a.b _db) {
        DBManager_Impl.this.a_4 = _db;
        DBManager_Impl.this.a(_db);
        if (DBManager_Impl.this.h != null) {
          int _size = DBManager_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            DBManager_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(i.p.a.b _db) {
      }

      @Override
      public void f(i.p.a.b _db) {
        androidx.room.s.c.a(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult g(i.p.a.b _db) {
        final HashMap<String, e.a> _columnsFavouriteVideo = new HashMap<String, e.a>(5);
        _columnsFavouriteVideo.put("id", new e.a("id", "TEXT", true, 1, null, 1));
        _columnsFavouriteVideo.put("title", new e.a("title", "TEXT", false, 0, null, 1));
        _columnsFavouriteVideo.put("uploaderTitle", new e.a("uploaderTitle", "TEXT", false, 0, null, 1));
        _columnsFavouriteVideo.put("duration", new e.a("duration", "TEXT", false, 0, null, 1));
        _columnsFavouriteVideo.put("thumbnailUrl", new e.a("thumbnailUrl", "TEXT", false, 0, null, 1));
        final HashSet<e.b> _foreignKeysFavouriteVideo = new HashSet<e.b>(0);
        final HashSet<e.d> _indicesFavouriteVideo = new HashSet<e.d>(0);
        final e _infoFavouriteVideo = new e("favourite_video", _columnsFavouriteVideo, _foreignKeysFavouriteVideo, _indicesFavouriteVideo);
        final e _existingFavouriteVideo = e.a(_db, "favourite_video");
        if (! _infoFavouriteVideo.equals(_existingFavouriteVideo)) {
          return new RoomOpenHelper.ValidationResult(false, "favourite_video(com.dalmetra.com.database.DBFavouriteVideo).\n"
                  + " Expected:\n" + _infoFavouriteVideo + "\n"
                  + " Found:\n" + _existingFavouriteVideo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5b81f88c7bb92fb448d382a9cc653072", "a3cd17b357148f3f52b3f23947ef702b");
    final i.p.a.c.b.a _sqliteConfig = i.p.a.c.b.a(_configuration.b);
    _sqliteConfig.a(_configuration.c);
    _sqliteConfig.a(_openCallback);
    return _configuration.a.a(_sqliteConfig.a());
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
