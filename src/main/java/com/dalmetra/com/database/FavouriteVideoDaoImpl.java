package com.dalmetra.com.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavouriteVideoDaoImpl implements FavouriteVideoDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<FavouriteVideo> insertionAdapter;

  private final SharedSQLiteStatement deleteByIdStatement;

  public FavouriteVideoDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<FavouriteVideo>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `favourite_video` (`id`,`title`,`uploaderTitle`,`duration`,`thumbnailUrl`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavouriteVideo value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.uploaderTitle == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uploaderTitle);
        }
        if (value.duration == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.duration);
        }
        if (value.thumbnailUrl == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.thumbnailUrl);
        }
      }
    };
    // Delete-all statement; created but never kept or used
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM favourite_video";
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favourite_video where id=?";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final FavouriteVideo video) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(video);
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public Completable deleteById(final String id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        if (id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, id);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
          deleteByIdStatement.release(_stmt);
        }
        return null;
      }
    });
  }

  @Override
  public Flowable<List<FavouriteVideo>> getAll() {
    final String _sql = "SELECT * FROM favourite_video";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(database, new String[]{"favourite_video"}, new Callable<List<FavouriteVideo>>() {
      @Override
      public List<FavouriteVideo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfUploaderTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaderTitle");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final List<FavouriteVideo> _result = new ArrayList<FavouriteVideo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FavouriteVideo _item;
            _item = new FavouriteVideo();
            _item.id = _cursor.getString(_cursorIndexOfId);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.uploaderTitle = _cursor.getString(_cursorIndexOfUploaderTitle);
            _item.duration = _cursor.getString(_cursorIndexOfDuration);
            _item.thumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<FavouriteVideo>> findById(final String id) {
    final String _sql = "SELECT * FROM favourite_video where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return RxRoom.createFlowable(database, new String[]{"favourite_video"}, new Callable<List<FavouriteVideo>>() {
      @Override
      public List<FavouriteVideo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfUploaderTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaderTitle");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final List<FavouriteVideo> _result = new ArrayList<FavouriteVideo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FavouriteVideo _item;
            _item = new FavouriteVideo();
            _item.id = _cursor.getString(_cursorIndexOfId);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.uploaderTitle = _cursor.getString(_cursorIndexOfUploaderTitle);
            _item.duration = _cursor.getString(_cursorIndexOfDuration);
            _item.thumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
