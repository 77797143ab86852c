/*
 * Maps airport records, each with an embedded city that carries an embedded country, onto flat
 * 27-column rows of one Room table and back into nested entities. Writes use three statement
 * adapters and one shared delete-all statement, built once in the constructor and reused; each
 * write runs in its own transaction that commits only if the statement returns normally. Each
 * query method binds its arguments at call time into a pooled query, runs it through
 * CoroutinesRoom, rebuilds results column by column, and closes the cursor and releases the query
 * in a finally block. Two searches hand off to default bodies of the interface.
 */
package com.pellatia.flight.data.database.dao;

import android.database.Cursor;
import android.location.Location;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pellatia.flight.data.database.FlightsRoomRoomDatabaseConverters;
import com.pellatia.flight.data.database.entity.AirportEntity;
import com.pellatia.flight.data.database.entity.CityEntity;
import com.pellatia.flight.data.database.entity.CountryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each public method is the Java face of a Kotlin suspend function. It takes the caller's
 * Continuation last and returns Object, which CoroutinesRoom.execute fills with either the
 * finished value or the coroutine suspension marker, so Kotlin callers see an ordinary typed
 * result.
 */
@SuppressWarnings("unchecked")
public final class AirportDao_Impl implements AirportDao {
  /**
   * Database that every adapter, shared statement and query in this class runs against. The write
   * methods also begin and end their transactions on it, so all statements issued by one write
   * share that one transaction.
   */
  private final RoomDatabase __db;

  /**
   * Private converter instance, used only for the location field: fromLocation turns the object
   * into text before column 7 is bound, and toLocation turns the text back after the location
   * column is read. The text format of that column is set by the converter class, so changing the
   * converter changes how rows already stored are read back.
   */
  private final FlightsRoomRoomDatabaseConverters __flightsRoomRoomDatabaseConverters = new FlightsRoomRoomDatabaseConverters();

  /**
   * Reused by both save methods. Its bind body must fill placeholders 1 to 27 in exactly the order
   * of the column list in its SQL, so a column added, removed or moved in one place must be
   * changed in the other at the same position.
   */
  private final EntityInsertionAdapter<AirportEntity> __insertionAdapterOfAirportEntity;

  /**
   * Used by both delete methods. Only the primary key reaches the statement, so every other field
   * of the passed entity is ignored, and an entity whose id has no row deletes nothing.
   */
  private final EntityDeletionOrUpdateAdapter<AirportEntity> __deletionAdapterOfAirportEntity;

  /**
   * Used by update. It rewrites all 27 columns of one row, binding them in the insert's order and
   * then binding the id once more for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<AirportEntity> __updateAdapterOfAirportEntity;

  /**
   * Delete-all statement kept for the life of this object; clear borrows it with acquire and gives
   * it back with release, so the compiled form can be reused by the next clear.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * No SQL runs here. The constructor only wraps the given database in the three adapters and the
   * shared clear statement, and every later write reuses these same objects.
   */
  public AirportDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAirportEntity = new EntityInsertionAdapter<AirportEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a clash on the primary key or another unique constraint into
        // delete-then-insert, so saving an entity whose id already exists replaces that row;
        // saving id 7 over a stored row 7 removes the old row, writes the new values and returns
        // 7. nullif(?, 0) sends an id of 0 as NULL, and for an integer primary key SQLite then
        // picks a fresh rowid, so an entity still holding 0 gets a new key, which the save methods
        // report back.
        return "INSERT OR REPLACE INTO `airport` (`calculateDistance`,`id`,`code`,`name`,`simple_name`,`priority`,`location`,`latitude`,`longitude`,`cityId`,`distance`,`aliases`,`nameEn`,`city_code`,`city_name`,`city_simple_name`,`city_priority`,`city_nameEn`,`city_country_id`,`city_country_code`,`city_country_name`,`city_country_region_code`,`city_country_region_name`,`city_country_region_simple_name`,`city_country_simple_name`,`city_country_search_name`,`city_country_nameEn`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AirportEntity value) {
        // Every nullable property is tested before binding because bindDouble, bindLong and
        // bindString take primitives or real strings; unboxing a null Double would throw, so a
        // null property is written as SQL NULL instead.
        if (value.getCalculateDistance() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindDouble(1, value.getCalculateDistance());
        }
        // The id is a primitive and is bound on every call; whether that value is kept or swapped
        // for a new key is decided by the nullif in the SQL, not here.
        stmt.bindLong(2, value.getId());
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getSimpleName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSimpleName());
        }
        // Priority is a primitive int, so every row written through this adapter has a non-NULL
        // priority; all the text searches order their results by this column, highest first.
        stmt.bindLong(6, value.getPriority());
        // The location object is flattened to text by the converter. A null result from the
        // converter becomes a NULL column, and both proximity queries leave out rows whose
        // location is NULL.
        final String _tmp = __flightsRoomRoomDatabaseConverters.fromLocation(value.getLocation());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        // Latitude and longitude are kept as their own numeric columns because the proximity
        // queries subtract, compare and range-test these two columns in SQL rather than the
        // location text.
        if (value.getLatitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getLongitude());
        }
        // The city key is stored as its own nullable column, separate from the embedded city
        // fields further down; nothing in this class reads or writes any table other than airport.
        if (value.getCityId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getCityId());
        }
        // This stored distance is the column getClosestWith sorts on; getClosest does not sort on
        // it and computes its own value under the same column name.
        if (value.getDistance() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getDistance());
        }
        // findAllAsyncByAlias scans this text and matches an alias only where it directly follows
        // a semicolon, so an alias can be found only when the stored string puts a semicolon right
        // before it.
        if (value.getAliases() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAliases());
        }
        if (value.getNameEn() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNameEn());
        }
        // The city is embedded in the airport row rather than referenced by key: its own fields
        // fill placeholders 14 to 18 and its country's fields fill 19 to 27 of this same
        // statement.
        final CityEntity _tmpCity = value.getCity();
        // With a city present all five of its columns are bound. city_priority comes from a
        // primitive int, so it is never NULL for a stored city, which is what lets the read
        // methods tell a city whose text fields are all null apart from no city at all.
        if (_tmpCity != null) {
          if (_tmpCity.getCode() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpCity.getCode());
          }
          if (_tmpCity.getName() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpCity.getName());
          }
          if (_tmpCity.getSimpleName() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpCity.getSimpleName());
          }
          stmt.bindLong(17, _tmpCity.getPriority());
          if (_tmpCity.getNameEn() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpCity.getNameEn());
          }
          // The same presence test one level down: a present country binds its nine columns from
          // its own fields, while a missing country leaves all nine NULL.
          final CountryEntity _tmpCountry = _tmpCity.getCountry();
          if (_tmpCountry != null) {
            if (_tmpCountry.getId() == null) {
              stmt.bindNull(19);
            } else {
              stmt.bindLong(19, _tmpCountry.getId());
            }
            if (_tmpCountry.getCode() == null) {
              stmt.bindNull(20);
            } else {
              stmt.bindString(20, _tmpCountry.getCode());
            }
            if (_tmpCountry.getName() == null) {
              stmt.bindNull(21);
            } else {
              stmt.bindString(21, _tmpCountry.getName());
            }
            if (_tmpCountry.getRegionCode() == null) {
              stmt.bindNull(22);
            } else {
              stmt.bindString(22, _tmpCountry.getRegionCode());
            }
            if (_tmpCountry.getRegionName() == null) {
              stmt.bindNull(23);
            } else {
              stmt.bindString(23, _tmpCountry.getRegionName());
            }
            if (_tmpCountry.getRegionSimpleName() == null) {
              stmt.bindNull(24);
            } else {
              stmt.bindString(24, _tmpCountry.getRegionSimpleName());
            }
            if (_tmpCountry.getSimpleName() == null) {
              stmt.bindNull(25);
            } else {
              stmt.bindString(25, _tmpCountry.getSimpleName());
            }
            if (_tmpCountry.getSearchName() == null) {
              stmt.bindNull(26);
            } else {
              stmt.bindString(26, _tmpCountry.getSearchName());
            }
            if (_tmpCountry.getNameEn() == null) {
              stmt.bindNull(27);
            } else {
              stmt.bindString(27, _tmpCountry.getNameEn());
            }
          } else {
            // No country: NULL in all nine country columns, which is the exact pattern the read
            // methods test for when deciding to rebuild the country as null.
            stmt.bindNull(19);
            stmt.bindNull(20);
            stmt.bindNull(21);
            stmt.bindNull(22);
            stmt.bindNull(23);
            stmt.bindNull(24);
            stmt.bindNull(25);
            stmt.bindNull(26);
            stmt.bindNull(27);
          }
        } else {
          // No city: NULL in all fourteen city and country columns, city_priority included, so
          // every read method later maps this row back to an airport with a null city.
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
        }
      }
    };
    // handle runs this statement once for a single entity and handleMultiple runs it once per list
    // element, each time binding only the id; two entities with the same id target the same row,
    // and the second finds nothing left to delete.
    this.__deletionAdapterOfAirportEntity = new EntityDeletionOrUpdateAdapter<AirportEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `airport` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AirportEntity value) {
        // Only placeholder 1 exists because the SQL matches on the id alone.
        stmt.bindLong(1, value.getId());
      }
    };
    // Adapter used by update; its bind body repeats the insert's 27 bindings in the same order and
    // then adds the id a second time for the WHERE clause.
    this.__updateAdapterOfAirportEntity = new EntityDeletionOrUpdateAdapter<AirportEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint failure undoes only this statement's change and throws,
        // after which update's transaction ends without success. Every column is set, id included,
        // to the entity's values; an id with no stored row updates nothing and, unlike save,
        // inserts nothing.
        return "UPDATE OR ABORT `airport` SET `calculateDistance` = ?,`id` = ?,`code` = ?,`name` = ?,`simple_name` = ?,`priority` = ?,`location` = ?,`latitude` = ?,`longitude` = ?,`cityId` = ?,`distance` = ?,`aliases` = ?,`nameEn` = ?,`city_code` = ?,`city_name` = ?,`city_simple_name` = ?,`city_priority` = ?,`city_nameEn` = ?,`city_country_id` = ?,`city_country_code` = ?,`city_country_name` = ?,`city_country_region_code` = ?,`city_country_region_name` = ?,`city_country_region_simple_name` = ?,`city_country_simple_name` = ?,`city_country_search_name` = ?,`city_country_nameEn` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AirportEntity value) {
        // Placeholders 1 to 27 are bound exactly as in the insert adapter, so the two bind bodies
        // must be kept in step whenever a column is added, removed or reordered.
        if (value.getCalculateDistance() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindDouble(1, value.getCalculateDistance());
        }
        // Column id is set to the entity's own id, and the WHERE at placeholder 28 uses that same
        // value, so an updated row always keeps its key.
        stmt.bindLong(2, value.getId());
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getSimpleName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSimpleName());
        }
        // As in the insert, priority is a primitive and is always written, so an update can never
        // clear it to NULL.
        stmt.bindLong(6, value.getPriority());
        // Same converter call as the insert, so a row that is saved and later updated keeps its
        // location text in one format.
        final String _tmp = __flightsRoomRoomDatabaseConverters.fromLocation(value.getLocation());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getLongitude());
        }
        if (value.getCityId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getCityId());
        }
        if (value.getDistance() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getDistance());
        }
        if (value.getAliases() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAliases());
        }
        if (value.getNameEn() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNameEn());
        }
        // The city and country branches below mirror the insert exactly, including writing all
        // fourteen columns as NULL when the city is gone, which is how an update removes a stored
        // city from a row.
        final CityEntity _tmpCity = value.getCity();
        if (_tmpCity != null) {
          if (_tmpCity.getCode() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpCity.getCode());
          }
          if (_tmpCity.getName() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpCity.getName());
          }
          if (_tmpCity.getSimpleName() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpCity.getSimpleName());
          }
          stmt.bindLong(17, _tmpCity.getPriority());
          if (_tmpCity.getNameEn() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpCity.getNameEn());
          }
          // When only the country is missing, the nine country columns are cleared while the
          // city's own five columns take their new values.
          final CountryEntity _tmpCountry = _tmpCity.getCountry();
          if (_tmpCountry != null) {
            if (_tmpCountry.getId() == null) {
              stmt.bindNull(19);
            } else {
              stmt.bindLong(19, _tmpCountry.getId());
            }
            if (_tmpCountry.getCode() == null) {
              stmt.bindNull(20);
            } else {
              stmt.bindString(20, _tmpCountry.getCode());
            }
            if (_tmpCountry.getName() == null) {
              stmt.bindNull(21);
            } else {
              stmt.bindString(21, _tmpCountry.getName());
            }
            if (_tmpCountry.getRegionCode() == null) {
              stmt.bindNull(22);
            } else {
              stmt.bindString(22, _tmpCountry.getRegionCode());
            }
            if (_tmpCountry.getRegionName() == null) {
              stmt.bindNull(23);
            } else {
              stmt.bindString(23, _tmpCountry.getRegionName());
            }
            if (_tmpCountry.getRegionSimpleName() == null) {
              stmt.bindNull(24);
            } else {
              stmt.bindString(24, _tmpCountry.getRegionSimpleName());
            }
            if (_tmpCountry.getSimpleName() == null) {
              stmt.bindNull(25);
            } else {
              stmt.bindString(25, _tmpCountry.getSimpleName());
            }
            if (_tmpCountry.getSearchName() == null) {
              stmt.bindNull(26);
            } else {
              stmt.bindString(26, _tmpCountry.getSearchName());
            }
            if (_tmpCountry.getNameEn() == null) {
              stmt.bindNull(27);
            } else {
              stmt.bindString(27, _tmpCountry.getNameEn());
            }
          } else {
            // Clearing these nine makes later reads rebuild the city with a null country after
            // this update.
            stmt.bindNull(19);
            stmt.bindNull(20);
            stmt.bindNull(21);
            stmt.bindNull(22);
            stmt.bindNull(23);
            stmt.bindNull(24);
            stmt.bindNull(25);
            stmt.bindNull(26);
            stmt.bindNull(27);
          }
        } else {
          // Writing NULL into all fourteen here makes later reads return the airport with no city
          // at all.
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
        }
        // Placeholder 28 selects the row to change; bind indexes here run to 28 while the insert
        // stops at 27, so the two statements differ by exactly this one placeholder.
        stmt.bindLong(28, value.getId());
      }
    };
    // Shared statement used only by clear; it carries no placeholders, so nothing is bound before
    // it runs.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every airport row is removed regardless of its contents.
        final String _query = "DELETE FROM airport;";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one airport and resumes the caller with its row id. The true flag has
   * CoroutinesRoom run the callable on the database's transaction dispatcher, and the transaction
   * itself is opened explicitly inside; it commits only when the insert returns.
   */
  @Override
  public Object save(final AirportEntity entity, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The transaction must be open before the adapter runs so the insert belongs to it;
        // endTransaction in the finally block commits if success was marked and rolls back
        // otherwise.
        __db.beginTransaction();
        try {
          // insertAndReturnId returns the rowid SQLite reports for this insert, which for a
          // replaced row is the id of the newly written row.
          long _result = __insertionAdapterOfAirportEntity.insertAndReturnId(entity);
          // Marked only after the insert has returned; if the insert throws, this line is skipped
          // and endTransaction rolls the change back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Runs on success and on exception alike, so the transaction never stays open once the
          // callable leaves.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Saves a whole list in one transaction and resumes the caller with the row ids in the same
   * order as the input. If any insert throws, none of this call's inserts are kept; an empty list
   * opens and commits an empty transaction and yields an empty id list.
   */
  @Override
  public Object save(final List<? extends AirportEntity> entity,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnIdsList runs the compiled insert once per element, so an element whose
          // nonzero id repeats an earlier one in the same list replaces the row just written for
          // it.
          List<Long> _result = __insertionAdapterOfAirportEntity.insertAndReturnIdsList(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Deletes the row whose id matches the entity, inside its own transaction; a missing row is not
   * an error, the statement simply touches nothing.
   */
  @Override
  public Object delete(final AirportEntity entity, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns how many rows went away, but that count is dropped here, so the caller
          // cannot tell whether a row existed.
          __deletionAdapterOfAirportEntity.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Deletes the rows for every entity in the list within one transaction: all the deletes apply
   * together or, if one throws, none of them do.
   */
  @Override
  public Object delete(final List<? extends AirportEntity> entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple reuses one compiled delete for each element; an empty list deletes
          // nothing and still commits.
          __deletionAdapterOfAirportEntity.handleMultiple(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Overwrites the stored row that shares the entity's id with all of the entity's current fields,
   * inside its own transaction; the caller gets Unit whether or not a row matched.
   */
  @Override
  public Object update(final AirportEntity entity, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The affected-row count from handle is discarded, so an update for an id with no row
          // finishes without error and without inserting anything.
          __updateAdapterOfAirportEntity.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Removes every airport row in one transaction and resumes the caller with Unit.
   */
  @Override
  public Object clear(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is taken before the transaction opens and handed back only after it
        // ends. If the delete throws, the finally block still ends the transaction without
        // success, undoing the delete, and then releases the statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
          // The number of deleted rows is returned but unused, so clearing an already empty table
          // succeeds quietly.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction, mirroring the acquire before beginTransaction, so
          // the statement stays held for the whole transaction.
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Counts airport rows and resumes the caller with the number, boxed as Integer so a missing
   * value can travel as null.
   */
  @Override
  public Object getCount(final Continuation<? super Integer> $completion) {
    // COUNT(id) skips rows whose id is NULL; an aggregate without GROUP BY yields exactly one row,
    // so an empty table gives 0, not an empty cursor.
    final String _sql = "SELECT COUNT(id) FROM airport";
    // The pooled query is taken here, outside the callable, and only returned to the pool by the
    // callable's finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false: a single read that runs on Room's query dispatcher with no transaction wrapper.
    return CoroutinesRoom.execute(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // No cursor copy and no cancellation signal are requested; the cursor is closed and the
        // query released on every path, including an exception while reading.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // A cursor with no row would give null; the isNull test keeps a NULL value from being
          // read as 0.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Prefix search across the English airport name, the English city name and the code, highest
   * priority first, returning at most 200 airports.
   */
  @Override
  public Object findAllAsyncEn(final String search,
      final Continuation<? super List<AirportEntity>> $completion) {
    // Only the column side passes through LOWER; the search text is bound unchanged and the
    // trailing '%' makes each test a prefix match. Search "lon" matches nameEn "London" because
    // LOWER gives "london" LIKE "lon%". SQLite's LIKE already ignores ASCII case by default, and a
    // % or _ inside the search text acts as a wildcard, so "_o" matches any value whose second
    // character is o.
    final String _sql = "SELECT * FROM airport WHERE LOWER(nameEn) LIKE ? || '%' OR LOWER(city_nameEn) LIKE ? || '%' OR LOWER(code) LIKE ? ||'%' ORDER BY priority DESC LIMIT 200";
    // Three placeholders, one per OR branch; the count given to acquire must equal the number of ?
    // marks in the SQL, and all three receive the same search text below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null search binds NULL; NULL || '%' is NULL and LIKE NULL is never true, so the call
    // returns an empty list rather than throwing.
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 2;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 3;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    // All binding is done before this point, so the callable only executes and maps; false keeps
    // this read out of any transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<AirportEntity>>() {
      @Override
      public List<AirportEntity> call() throws Exception {
        // The finally block below closes this cursor and releases the query whether mapping
        // succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop; a name missing from the
          // result makes getColumnIndexOrThrow throw, so renaming a table column means changing
          // these strings too.
          final int _cursorIndexOfCalculateDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "calculateDistance");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "simple_name");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfAliases = CursorUtil.getColumnIndexOrThrow(_cursor, "aliases");
          final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEn");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city_code");
          final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
          final int _cursorIndexOfCitySimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_simple_name");
          final int _cursorIndexOfCityPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "city_priority");
          final int _cursorIndexOfCityNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "city_nameEn");
          final int _cursorIndexOfCityCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_id");
          final int _cursorIndexOfCityCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_code");
          final int _cursorIndexOfCityCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_name");
          final int _cursorIndexOfCityCountryRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_code");
          final int _cursorIndexOfCityCountryRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_name");
          final int _cursorIndexOfCityCountryRegionSimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_simple_name");
          final int _cursorIndexOfCityCountrySimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_simple_name");
          final int _cursorIndexOfCityCountrySearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_search_name");
          final int _cursorIndexOfCityCountryNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_nameEn");
          // Presized to the cursor's row count, which the LIMIT caps at 200.
          final List<AirportEntity> _result = new ArrayList<AirportEntity>(_cursor.getCount());
          // The cursor starts before the first row, so the first moveToNext lands on row one; an
          // empty result leaves the list empty, never null.
          while(_cursor.moveToNext()) {
            final AirportEntity _item;
            final long _tmpId;
            // id and priority map to primitives and are read without an isNull test; the nullable
            // columns around them go through isNull so that NULL becomes a Java null rather than a
            // number.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpSimpleName;
            if (_cursor.isNull(_cursorIndexOfSimpleName)) {
              _tmpSimpleName = null;
            } else {
              _tmpSimpleName = _cursor.getString(_cursorIndexOfSimpleName);
            }
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            // The location text goes back through the converter, and whatever the converter
            // returns, null included, is handed unchanged to the entity.
            final Location _tmpLocation;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLocation);
            }
            _tmpLocation = __flightsRoomRoomDatabaseConverters.toLocation(_tmp);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Long _tmpCityId;
            if (_cursor.isNull(_cursorIndexOfCityId)) {
              _tmpCityId = null;
            } else {
              _tmpCityId = _cursor.getLong(_cursorIndexOfCityId);
            }
            final Double _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            }
            final String _tmpAliases;
            if (_cursor.isNull(_cursorIndexOfAliases)) {
              _tmpAliases = null;
            } else {
              _tmpAliases = _cursor.getString(_cursorIndexOfAliases);
            }
            final String _tmpNameEn;
            if (_cursor.isNull(_cursorIndexOfNameEn)) {
              _tmpNameEn = null;
            } else {
              _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
            }
            // A city is rebuilt only when at least one of its fourteen columns, country ones
            // included, is non-NULL; all NULL, the pattern the adapters write for a missing city,
            // gives a null city.
            final CityEntity _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)
                && _cursor.isNull(_cursorIndexOfCityName)
                && _cursor.isNull(_cursorIndexOfCitySimpleName)
                && _cursor.isNull(_cursorIndexOfCityPriority)
                && _cursor.isNull(_cursorIndexOfCityNameEn)
                && _cursor.isNull(_cursorIndexOfCityCountryId)
                && _cursor.isNull(_cursorIndexOfCityCountryCode)
                && _cursor.isNull(_cursorIndexOfCityCountryName)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionCode)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionName)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)
                && _cursor.isNull(_cursorIndexOfCityCountrySimpleName)
                && _cursor.isNull(_cursorIndexOfCityCountrySearchName)
                && _cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
              _tmpCity = null;
            } else {
              final String _tmpCode_1;
              if (_cursor.isNull(_cursorIndexOfCity)) {
                _tmpCode_1 = null;
              } else {
                _tmpCode_1 = _cursor.getString(_cursorIndexOfCity);
              }
              final String _tmpName_1;
              if (_cursor.isNull(_cursorIndexOfCityName)) {
                _tmpName_1 = null;
              } else {
                _tmpName_1 = _cursor.getString(_cursorIndexOfCityName);
              }
              final String _tmpSimpleName_1;
              if (_cursor.isNull(_cursorIndexOfCitySimpleName)) {
                _tmpSimpleName_1 = null;
              } else {
                _tmpSimpleName_1 = _cursor.getString(_cursorIndexOfCitySimpleName);
              }
              final int _tmpPriority_1;
              _tmpPriority_1 = _cursor.getInt(_cursorIndexOfCityPriority);
              final String _tmpNameEn_1;
              if (_cursor.isNull(_cursorIndexOfCityNameEn)) {
                _tmpNameEn_1 = null;
              } else {
                _tmpNameEn_1 = _cursor.getString(_cursorIndexOfCityNameEn);
              }
              final CountryEntity _tmpCountry;
              // The country test covers only its nine columns, so a row whose city has no country
              // reads back with a city that keeps its own fields and a null country.
              if (_cursor.isNull(_cursorIndexOfCityCountryId)
                  && _cursor.isNull(_cursorIndexOfCityCountryCode)
                  && _cursor.isNull(_cursorIndexOfCityCountryName)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionCode)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionName)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)
                  && _cursor.isNull(_cursorIndexOfCityCountrySimpleName)
                  && _cursor.isNull(_cursorIndexOfCityCountrySearchName)
                  && _cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
                _tmpCountry = null;
              } else {
                final Long _tmpId_1;
                if (_cursor.isNull(_cursorIndexOfCityCountryId)) {
                  _tmpId_1 = null;
                } else {
                  _tmpId_1 = _cursor.getLong(_cursorIndexOfCityCountryId);
                }
                final String _tmpCode_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryCode)) {
                  _tmpCode_2 = null;
                } else {
                  _tmpCode_2 = _cursor.getString(_cursorIndexOfCityCountryCode);
                }
                final String _tmpName_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryName)) {
                  _tmpName_2 = null;
                } else {
                  _tmpName_2 = _cursor.getString(_cursorIndexOfCityCountryName);
                }
                final String _tmpRegionCode;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionCode)) {
                  _tmpRegionCode = null;
                } else {
                  _tmpRegionCode = _cursor.getString(_cursorIndexOfCityCountryRegionCode);
                }
                final String _tmpRegionName;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionName)) {
                  _tmpRegionName = null;
                } else {
                  _tmpRegionName = _cursor.getString(_cursorIndexOfCityCountryRegionName);
                }
                final String _tmpRegionSimpleName;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)) {
                  _tmpRegionSimpleName = null;
                } else {
                  _tmpRegionSimpleName = _cursor.getString(_cursorIndexOfCityCountryRegionSimpleName);
                }
                final String _tmpSimpleName_2;
                if (_cursor.isNull(_cursorIndexOfCityCountrySimpleName)) {
                  _tmpSimpleName_2 = null;
                } else {
                  _tmpSimpleName_2 = _cursor.getString(_cursorIndexOfCityCountrySimpleName);
                }
                final String _tmpSearchName;
                if (_cursor.isNull(_cursorIndexOfCityCountrySearchName)) {
                  _tmpSearchName = null;
                } else {
                  _tmpSearchName = _cursor.getString(_cursorIndexOfCityCountrySearchName);
                }
                final String _tmpNameEn_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
                  _tmpNameEn_2 = null;
                } else {
                  _tmpNameEn_2 = _cursor.getString(_cursorIndexOfCityCountryNameEn);
                }
                // A country is built even when only some of its nine columns hold values; the NULL
                // ones simply become null fields.
                _tmpCountry = new CountryEntity(_tmpId_1,_tmpCode_2,_tmpName_2,_tmpRegionCode,_tmpRegionName,_tmpRegionSimpleName,_tmpSimpleName_2,_tmpSearchName,_tmpNameEn_2);
              }
              // CityEntity takes the country before the English name, so these arguments do not
              // follow the column order, where city_nameEn comes before the country columns.
              _tmpCity = new CityEntity(_tmpCode_1,_tmpName_1,_tmpSimpleName_1,_tmpPriority_1,_tmpCountry,_tmpNameEn_1);
            }
            // The constructor puts the city before cityId and the distance after it, again unlike
            // the column order; calculateDistance is not a constructor argument and is set just
            // below.
            _item = new AirportEntity(_tmpId,_tmpCode,_tmpName,_tmpSimpleName,_tmpPriority,_tmpLocation,_tmpLatitude,_tmpLongitude,_tmpCity,_tmpCityId,_tmpDistance,_tmpAliases,_tmpNameEn);
            final Double _tmpCalculateDistance;
            if (_cursor.isNull(_cursorIndexOfCalculateDistance)) {
              _tmpCalculateDistance = null;
            } else {
              _tmpCalculateDistance = _cursor.getDouble(_cursorIndexOfCalculateDistance);
            }
            // Set through the setter because the constructor has no parameter for it; a NULL
            // column leaves it null.
            _item.setCalculateDistance(_tmpCalculateDistance);
            _result.add(_item);
          }
          // The list is returned from inside try, but the finally block still closes the cursor
          // and releases the query before the caller resumes.
          return _result;
        } finally {
          // After release the pooled query may be handed to another call, so nothing may touch
          // _statement past this point.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Same shape as the English search, but over the simple airport name, the simple city name and
   * the code, still ordered by priority and capped at 200.
   */
  @Override
  public Object findAllAsyncSimpleName(final String search,
      final Continuation<? super List<AirportEntity>> $completion) {
    // Only the first two branches differ from findAllAsyncEn; the code branch is shared, so a code
    // prefix finds the same airports in both methods. For simple_name "Nice" and search "ni",
    // LOWER gives "nice" LIKE "ni%", which holds.
    final String _sql = "SELECT * FROM airport WHERE LOWER(simple_name) LIKE ? || '%' OR LOWER(city_simple_name) LIKE ? || '%' OR LOWER(code) LIKE ? ||'%' ORDER BY priority DESC LIMIT 200";
    // Again three placeholders bound to one value; adding a fourth branch would need both a new ?
    // and a larger count here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null search gives an empty list here too, since every branch then compares against NULL.
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 2;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 3;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    // Runs on the query dispatcher without a transaction, like the other reads.
    return CoroutinesRoom.execute(__db, false, new Callable<List<AirportEntity>>() {
      @Override
      public List<AirportEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same named lookups as the English search; the mapping below is identical and only the
          // WHERE clause differs.
          final int _cursorIndexOfCalculateDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "calculateDistance");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "simple_name");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfAliases = CursorUtil.getColumnIndexOrThrow(_cursor, "aliases");
          final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEn");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city_code");
          final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
          final int _cursorIndexOfCitySimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_simple_name");
          final int _cursorIndexOfCityPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "city_priority");
          final int _cursorIndexOfCityNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "city_nameEn");
          final int _cursorIndexOfCityCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_id");
          final int _cursorIndexOfCityCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_code");
          final int _cursorIndexOfCityCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_name");
          final int _cursorIndexOfCityCountryRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_code");
          final int _cursorIndexOfCityCountryRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_name");
          final int _cursorIndexOfCityCountryRegionSimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_simple_name");
          final int _cursorIndexOfCityCountrySimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_simple_name");
          final int _cursorIndexOfCityCountrySearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_search_name");
          final int _cursorIndexOfCityCountryNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_nameEn");
          // At most 200 entries because of the LIMIT.
          final List<AirportEntity> _result = new ArrayList<AirportEntity>(_cursor.getCount());
          // Rows come highest priority first; rows with equal priority come in no fixed order,
          // since nothing else is sorted on.
          while(_cursor.moveToNext()) {
            final AirportEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpSimpleName;
            if (_cursor.isNull(_cursorIndexOfSimpleName)) {
              _tmpSimpleName = null;
            } else {
              _tmpSimpleName = _cursor.getString(_cursorIndexOfSimpleName);
            }
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            // Each row's location is rebuilt by the one converter instance shared by every method
            // in this class.
            final Location _tmpLocation;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLocation);
            }
            _tmpLocation = __flightsRoomRoomDatabaseConverters.toLocation(_tmp);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Long _tmpCityId;
            if (_cursor.isNull(_cursorIndexOfCityId)) {
              _tmpCityId = null;
            } else {
              _tmpCityId = _cursor.getLong(_cursorIndexOfCityId);
            }
            final Double _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            }
            final String _tmpAliases;
            if (_cursor.isNull(_cursorIndexOfAliases)) {
              _tmpAliases = null;
            } else {
              _tmpAliases = _cursor.getString(_cursorIndexOfAliases);
            }
            final String _tmpNameEn;
            if (_cursor.isNull(_cursorIndexOfNameEn)) {
              _tmpNameEn = null;
            } else {
              _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
            }
            // City presence is judged over all fourteen embedded columns at once, not field by
            // field, so one non-NULL country column is enough to produce a city.
            final CityEntity _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)
                && _cursor.isNull(_cursorIndexOfCityName)
                && _cursor.isNull(_cursorIndexOfCitySimpleName)
                && _cursor.isNull(_cursorIndexOfCityPriority)
                && _cursor.isNull(_cursorIndexOfCityNameEn)
                && _cursor.isNull(_cursorIndexOfCityCountryId)
                && _cursor.isNull(_cursorIndexOfCityCountryCode)
                && _cursor.isNull(_cursorIndexOfCityCountryName)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionCode)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionName)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)
                && _cursor.isNull(_cursorIndexOfCityCountrySimpleName)
                && _cursor.isNull(_cursorIndexOfCityCountrySearchName)
                && _cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
              _tmpCity = null;
            } else {
              final String _tmpCode_1;
              if (_cursor.isNull(_cursorIndexOfCity)) {
                _tmpCode_1 = null;
              } else {
                _tmpCode_1 = _cursor.getString(_cursorIndexOfCity);
              }
              final String _tmpName_1;
              if (_cursor.isNull(_cursorIndexOfCityName)) {
                _tmpName_1 = null;
              } else {
                _tmpName_1 = _cursor.getString(_cursorIndexOfCityName);
              }
              final String _tmpSimpleName_1;
              if (_cursor.isNull(_cursorIndexOfCitySimpleName)) {
                _tmpSimpleName_1 = null;
              } else {
                _tmpSimpleName_1 = _cursor.getString(_cursorIndexOfCitySimpleName);
              }
              final int _tmpPriority_1;
              _tmpPriority_1 = _cursor.getInt(_cursorIndexOfCityPriority);
              final String _tmpNameEn_1;
              if (_cursor.isNull(_cursorIndexOfCityNameEn)) {
                _tmpNameEn_1 = null;
              } else {
                _tmpNameEn_1 = _cursor.getString(_cursorIndexOfCityNameEn);
              }
              // Country presence is judged over its nine columns alone, independent of the city's
              // own five.
              final CountryEntity _tmpCountry;
              if (_cursor.isNull(_cursorIndexOfCityCountryId)
                  && _cursor.isNull(_cursorIndexOfCityCountryCode)
                  && _cursor.isNull(_cursorIndexOfCityCountryName)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionCode)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionName)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)
                  && _cursor.isNull(_cursorIndexOfCityCountrySimpleName)
                  && _cursor.isNull(_cursorIndexOfCityCountrySearchName)
                  && _cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
                _tmpCountry = null;
              } else {
                final Long _tmpId_1;
                if (_cursor.isNull(_cursorIndexOfCityCountryId)) {
                  _tmpId_1 = null;
                } else {
                  _tmpId_1 = _cursor.getLong(_cursorIndexOfCityCountryId);
                }
                final String _tmpCode_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryCode)) {
                  _tmpCode_2 = null;
                } else {
                  _tmpCode_2 = _cursor.getString(_cursorIndexOfCityCountryCode);
                }
                final String _tmpName_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryName)) {
                  _tmpName_2 = null;
                } else {
                  _tmpName_2 = _cursor.getString(_cursorIndexOfCityCountryName);
                }
                final String _tmpRegionCode;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionCode)) {
                  _tmpRegionCode = null;
                } else {
                  _tmpRegionCode = _cursor.getString(_cursorIndexOfCityCountryRegionCode);
                }
                final String _tmpRegionName;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionName)) {
                  _tmpRegionName = null;
                } else {
                  _tmpRegionName = _cursor.getString(_cursorIndexOfCityCountryRegionName);
                }
                final String _tmpRegionSimpleName;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)) {
                  _tmpRegionSimpleName = null;
                } else {
                  _tmpRegionSimpleName = _cursor.getString(_cursorIndexOfCityCountryRegionSimpleName);
                }
                final String _tmpSimpleName_2;
                if (_cursor.isNull(_cursorIndexOfCityCountrySimpleName)) {
                  _tmpSimpleName_2 = null;
                } else {
                  _tmpSimpleName_2 = _cursor.getString(_cursorIndexOfCityCountrySimpleName);
                }
                final String _tmpSearchName;
                if (_cursor.isNull(_cursorIndexOfCityCountrySearchName)) {
                  _tmpSearchName = null;
                } else {
                  _tmpSearchName = _cursor.getString(_cursorIndexOfCityCountrySearchName);
                }
                final String _tmpNameEn_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
                  _tmpNameEn_2 = null;
                } else {
                  _tmpNameEn_2 = _cursor.getString(_cursorIndexOfCityCountryNameEn);
                }
                // A partly filled country keeps its NULL columns as null fields rather than being
                // dropped.
                _tmpCountry = new CountryEntity(_tmpId_1,_tmpCode_2,_tmpName_2,_tmpRegionCode,_tmpRegionName,_tmpRegionSimpleName,_tmpSimpleName_2,_tmpSearchName,_tmpNameEn_2);
              }
              // The country goes in before the English city name to follow the constructor, not
              // the column order.
              _tmpCity = new CityEntity(_tmpCode_1,_tmpName_1,_tmpSimpleName_1,_tmpPriority_1,_tmpCountry,_tmpNameEn_1);
            }
            // The embedded city sits ninth in the argument list, ahead of cityId, and the stored
            // distance comes right after cityId.
            _item = new AirportEntity(_tmpId,_tmpCode,_tmpName,_tmpSimpleName,_tmpPriority,_tmpLocation,_tmpLatitude,_tmpLongitude,_tmpCity,_tmpCityId,_tmpDistance,_tmpAliases,_tmpNameEn);
            final Double _tmpCalculateDistance;
            if (_cursor.isNull(_cursorIndexOfCalculateDistance)) {
              _tmpCalculateDistance = null;
            } else {
              _tmpCalculateDistance = _cursor.getDouble(_cursorIndexOfCalculateDistance);
            }
            // calculateDistance comes from its own column and is applied once the entity exists.
            _item.setCalculateDistance(_tmpCalculateDistance);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed and released here whether the loop finished or threw part way through.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Finds airports by one alias inside their aliases text, highest priority first, at most 200
   * results.
   */
  @Override
  public Object findAllAsyncByAlias(final String alias,
      final Continuation<? super List<AirportEntity>> $completion) {
    // The pattern '%;' || ? || '%' accepts the alias only where a semicolon precedes it and allows
    // anything after. With aliases ";jfk;nyc" and alias "nyc", "%;nyc%" matches; the same alias
    // also matches ";nycx", since the trailing % allows more characters. A text that starts with
    // an alias without a semicolon cannot match on that first alias. Only the column is lowered;
    // the alias is bound as given.
    final String _sql = "SELECT * FROM airport WHERE LOWER(aliases) LIKE '%;' || ? || '%' ORDER BY priority DESC LIMIT 200";
    // One placeholder, filled with the alias below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null alias binds NULL, the concatenated pattern becomes NULL, and the call returns an
    // empty list.
    if (alias == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, alias);
    }
    // Runs as a read with no transaction, on the query dispatcher.
    return CoroutinesRoom.execute(__db, false, new Callable<List<AirportEntity>>() {
      @Override
      public List<AirportEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column lookups by name, once per call; a missing column throws before any row is read.
          final int _cursorIndexOfCalculateDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "calculateDistance");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "simple_name");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfAliases = CursorUtil.getColumnIndexOrThrow(_cursor, "aliases");
          final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEn");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city_code");
          final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
          final int _cursorIndexOfCitySimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_simple_name");
          final int _cursorIndexOfCityPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "city_priority");
          final int _cursorIndexOfCityNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "city_nameEn");
          final int _cursorIndexOfCityCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_id");
          final int _cursorIndexOfCityCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_code");
          final int _cursorIndexOfCityCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_name");
          final int _cursorIndexOfCityCountryRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_code");
          final int _cursorIndexOfCityCountryRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_name");
          final int _cursorIndexOfCityCountryRegionSimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_simple_name");
          final int _cursorIndexOfCityCountrySimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_simple_name");
          final int _cursorIndexOfCityCountrySearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_search_name");
          final int _cursorIndexOfCityCountryNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_nameEn");
          // The LIMIT keeps this list at 200 entries or fewer.
          final List<AirportEntity> _result = new ArrayList<AirportEntity>(_cursor.getCount());
          // Walks the matching rows in descending priority.
          while(_cursor.moveToNext()) {
            final AirportEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpSimpleName;
            if (_cursor.isNull(_cursorIndexOfSimpleName)) {
              _tmpSimpleName = null;
            } else {
              _tmpSimpleName = _cursor.getString(_cursorIndexOfSimpleName);
            }
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final Location _tmpLocation;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLocation);
            }
            _tmpLocation = __flightsRoomRoomDatabaseConverters.toLocation(_tmp);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Long _tmpCityId;
            if (_cursor.isNull(_cursorIndexOfCityId)) {
              _tmpCityId = null;
            } else {
              _tmpCityId = _cursor.getLong(_cursorIndexOfCityId);
            }
            final Double _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            }
            // The aliases text that was searched is also copied into the entity unchanged, with
            // its original case.
            final String _tmpAliases;
            if (_cursor.isNull(_cursorIndexOfAliases)) {
              _tmpAliases = null;
            } else {
              _tmpAliases = _cursor.getString(_cursorIndexOfAliases);
            }
            final String _tmpNameEn;
            if (_cursor.isNull(_cursorIndexOfNameEn)) {
              _tmpNameEn = null;
            } else {
              _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
            }
            // Same fourteen-column presence test as the other queries, so alias results carry
            // cities in the same shape as the name searches.
            final CityEntity _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)
                && _cursor.isNull(_cursorIndexOfCityName)
                && _cursor.isNull(_cursorIndexOfCitySimpleName)
                && _cursor.isNull(_cursorIndexOfCityPriority)
                && _cursor.isNull(_cursorIndexOfCityNameEn)
                && _cursor.isNull(_cursorIndexOfCityCountryId)
                && _cursor.isNull(_cursorIndexOfCityCountryCode)
                && _cursor.isNull(_cursorIndexOfCityCountryName)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionCode)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionName)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)
                && _cursor.isNull(_cursorIndexOfCityCountrySimpleName)
                && _cursor.isNull(_cursorIndexOfCityCountrySearchName)
                && _cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
              _tmpCity = null;
            } else {
              final String _tmpCode_1;
              if (_cursor.isNull(_cursorIndexOfCity)) {
                _tmpCode_1 = null;
              } else {
                _tmpCode_1 = _cursor.getString(_cursorIndexOfCity);
              }
              final String _tmpName_1;
              if (_cursor.isNull(_cursorIndexOfCityName)) {
                _tmpName_1 = null;
              } else {
                _tmpName_1 = _cursor.getString(_cursorIndexOfCityName);
              }
              final String _tmpSimpleName_1;
              if (_cursor.isNull(_cursorIndexOfCitySimpleName)) {
                _tmpSimpleName_1 = null;
              } else {
                _tmpSimpleName_1 = _cursor.getString(_cursorIndexOfCitySimpleName);
              }
              final int _tmpPriority_1;
              _tmpPriority_1 = _cursor.getInt(_cursorIndexOfCityPriority);
              final String _tmpNameEn_1;
              if (_cursor.isNull(_cursorIndexOfCityNameEn)) {
                _tmpNameEn_1 = null;
              } else {
                _tmpNameEn_1 = _cursor.getString(_cursorIndexOfCityNameEn);
              }
              // Nine-column country presence test, so a stored city without a country comes back
              // with a null country here too.
              final CountryEntity _tmpCountry;
              if (_cursor.isNull(_cursorIndexOfCityCountryId)
                  && _cursor.isNull(_cursorIndexOfCityCountryCode)
                  && _cursor.isNull(_cursorIndexOfCityCountryName)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionCode)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionName)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)
                  && _cursor.isNull(_cursorIndexOfCityCountrySimpleName)
                  && _cursor.isNull(_cursorIndexOfCityCountrySearchName)
                  && _cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
                _tmpCountry = null;
              } else {
                final Long _tmpId_1;
                if (_cursor.isNull(_cursorIndexOfCityCountryId)) {
                  _tmpId_1 = null;
                } else {
                  _tmpId_1 = _cursor.getLong(_cursorIndexOfCityCountryId);
                }
                final String _tmpCode_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryCode)) {
                  _tmpCode_2 = null;
                } else {
                  _tmpCode_2 = _cursor.getString(_cursorIndexOfCityCountryCode);
                }
                final String _tmpName_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryName)) {
                  _tmpName_2 = null;
                } else {
                  _tmpName_2 = _cursor.getString(_cursorIndexOfCityCountryName);
                }
                final String _tmpRegionCode;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionCode)) {
                  _tmpRegionCode = null;
                } else {
                  _tmpRegionCode = _cursor.getString(_cursorIndexOfCityCountryRegionCode);
                }
                final String _tmpRegionName;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionName)) {
                  _tmpRegionName = null;
                } else {
                  _tmpRegionName = _cursor.getString(_cursorIndexOfCityCountryRegionName);
                }
                final String _tmpRegionSimpleName;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)) {
                  _tmpRegionSimpleName = null;
                } else {
                  _tmpRegionSimpleName = _cursor.getString(_cursorIndexOfCityCountryRegionSimpleName);
                }
                final String _tmpSimpleName_2;
                if (_cursor.isNull(_cursorIndexOfCityCountrySimpleName)) {
                  _tmpSimpleName_2 = null;
                } else {
                  _tmpSimpleName_2 = _cursor.getString(_cursorIndexOfCityCountrySimpleName);
                }
                final String _tmpSearchName;
                if (_cursor.isNull(_cursorIndexOfCityCountrySearchName)) {
                  _tmpSearchName = null;
                } else {
                  _tmpSearchName = _cursor.getString(_cursorIndexOfCityCountrySearchName);
                }
                final String _tmpNameEn_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
                  _tmpNameEn_2 = null;
                } else {
                  _tmpNameEn_2 = _cursor.getString(_cursorIndexOfCityCountryNameEn);
                }
                _tmpCountry = new CountryEntity(_tmpId_1,_tmpCode_2,_tmpName_2,_tmpRegionCode,_tmpRegionName,_tmpRegionSimpleName,_tmpSimpleName_2,_tmpSearchName,_tmpNameEn_2);
              }
              // Built with the country fifth and the English name sixth, following the
              // constructor.
              _tmpCity = new CityEntity(_tmpCode_1,_tmpName_1,_tmpSimpleName_1,_tmpPriority_1,_tmpCountry,_tmpNameEn_1);
            }
            // The entity receives the stored distance column here; this query computes nothing of
            // its own.
            _item = new AirportEntity(_tmpId,_tmpCode,_tmpName,_tmpSimpleName,_tmpPriority,_tmpLocation,_tmpLatitude,_tmpLongitude,_tmpCity,_tmpCityId,_tmpDistance,_tmpAliases,_tmpNameEn);
            final Double _tmpCalculateDistance;
            if (_cursor.isNull(_cursorIndexOfCalculateDistance)) {
              _tmpCalculateDistance = null;
            } else {
              _tmpCalculateDistance = _cursor.getDouble(_cursorIndexOfCalculateDistance);
            }
            // calculateDistance is restored from its column after the entity exists.
            _item.setCalculateDistance(_tmpCalculateDistance);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The finally block closes the cursor and then returns the query to its pool, in that
          // order.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns up to limit airports that have a location, nearest first to the given point under a
   * rough degree-based measure computed in the query.
   */
  @Override
  public Object getClosest(final double latitude, final double longitude, final int limit,
      final Continuation<? super List<AirportEntity>> $completion) {
    // The measure is the sum of absolute latitude and longitude differences times 100, not a
    // distance along the earth: for a point at 50, 10 and an airport at 51.5, 9.0 it is (1.5 +
    // 1.0) × 100 = 250. It is named distance and listed before *, so each row holds both this
    // value and the stored distance column under one name. A NULL latitude or longitude makes the
    // measure NULL, and SQLite sorts NULL first in ascending order.
    final String _sql = "SELECT (ABS(latitude - ?) + ABS(longitude - ?)) * 100 AS distance, * FROM airport WHERE location NOT NULL ORDER BY distance ASC LIMIT ?";
    // Three placeholders: latitude, longitude and the row cap, in that order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Latitude fills the first placeholder, the one subtracted from the latitude column; swapping
    // the two coordinates would measure against the wrong axes.
    _statement.bindDouble(_argIndex, latitude);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, longitude);
    _argIndex = 3;
    // SQLite treats a negative LIMIT as no limit and a limit of 0 as returning no rows.
    _statement.bindLong(_argIndex, limit);
    return CoroutinesRoom.execute(__db, false, new Callable<List<AirportEntity>>() {
      @Override
      public List<AirportEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Found by name while the cursor carries two columns called distance, the computed one
          // and the stored one.
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          // calculateDistance is taken from the * part of the select, as in the other queries.
          final int _cursorIndexOfCalculateDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "calculateDistance");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "simple_name");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
          // Looked up with the same name as _cursorIndexOfDistance, so both resolve to the same
          // position in this cursor.
          final int _cursorIndexOfDistance_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfAliases = CursorUtil.getColumnIndexOrThrow(_cursor, "aliases");
          final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEn");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city_code");
          final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
          final int _cursorIndexOfCitySimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_simple_name");
          final int _cursorIndexOfCityPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "city_priority");
          final int _cursorIndexOfCityNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "city_nameEn");
          final int _cursorIndexOfCityCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_id");
          final int _cursorIndexOfCityCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_code");
          final int _cursorIndexOfCityCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_name");
          final int _cursorIndexOfCityCountryRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_code");
          final int _cursorIndexOfCityCountryRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_name");
          final int _cursorIndexOfCityCountryRegionSimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_simple_name");
          final int _cursorIndexOfCityCountrySimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_simple_name");
          final int _cursorIndexOfCityCountrySearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_search_name");
          final int _cursorIndexOfCityCountryNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_nameEn");
          // Sized from the row count, which the LIMIT bounds by limit whenever limit is not
          // negative.
          final List<AirportEntity> _result = new ArrayList<AirportEntity>(_cursor.getCount());
          // Rows arrive in ascending order of the measure, so the first entry is the closest by
          // that measure.
          while(_cursor.moveToNext()) {
            final AirportEntity _item;
            // Read from the column position found for the name distance; this is the value passed
            // to the entity below.
            final Double _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            }
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpSimpleName;
            if (_cursor.isNull(_cursorIndexOfSimpleName)) {
              _tmpSimpleName = null;
            } else {
              _tmpSimpleName = _cursor.getString(_cursorIndexOfSimpleName);
            }
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            // Every row here has a non-NULL location because of the WHERE clause, so the converter
            // is always given text.
            final Location _tmpLocation;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLocation);
            }
            _tmpLocation = __flightsRoomRoomDatabaseConverters.toLocation(_tmp);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Long _tmpCityId;
            if (_cursor.isNull(_cursorIndexOfCityId)) {
              _tmpCityId = null;
            } else {
              _tmpCityId = _cursor.getLong(_cursorIndexOfCityId);
            }
            final Double _tmpDistance_1;
            if (_cursor.isNull(_cursorIndexOfDistance_1)) {
              _tmpDistance_1 = null;
            } else {
              _tmpDistance_1 = _cursor.getDouble(_cursorIndexOfDistance_1);
            }
            final String _tmpAliases;
            if (_cursor.isNull(_cursorIndexOfAliases)) {
              _tmpAliases = null;
            } else {
              _tmpAliases = _cursor.getString(_cursorIndexOfAliases);
            }
            final String _tmpNameEn;
            if (_cursor.isNull(_cursorIndexOfNameEn)) {
              _tmpNameEn = null;
            } else {
              _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
            }
            // City presence uses the same fourteen-column test as the text searches.
            final CityEntity _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)
                && _cursor.isNull(_cursorIndexOfCityName)
                && _cursor.isNull(_cursorIndexOfCitySimpleName)
                && _cursor.isNull(_cursorIndexOfCityPriority)
                && _cursor.isNull(_cursorIndexOfCityNameEn)
                && _cursor.isNull(_cursorIndexOfCityCountryId)
                && _cursor.isNull(_cursorIndexOfCityCountryCode)
                && _cursor.isNull(_cursorIndexOfCityCountryName)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionCode)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionName)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)
                && _cursor.isNull(_cursorIndexOfCityCountrySimpleName)
                && _cursor.isNull(_cursorIndexOfCityCountrySearchName)
                && _cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
              _tmpCity = null;
            } else {
              final String _tmpCode_1;
              if (_cursor.isNull(_cursorIndexOfCity)) {
                _tmpCode_1 = null;
              } else {
                _tmpCode_1 = _cursor.getString(_cursorIndexOfCity);
              }
              final String _tmpName_1;
              if (_cursor.isNull(_cursorIndexOfCityName)) {
                _tmpName_1 = null;
              } else {
                _tmpName_1 = _cursor.getString(_cursorIndexOfCityName);
              }
              final String _tmpSimpleName_1;
              if (_cursor.isNull(_cursorIndexOfCitySimpleName)) {
                _tmpSimpleName_1 = null;
              } else {
                _tmpSimpleName_1 = _cursor.getString(_cursorIndexOfCitySimpleName);
              }
              final int _tmpPriority_1;
              _tmpPriority_1 = _cursor.getInt(_cursorIndexOfCityPriority);
              final String _tmpNameEn_1;
              if (_cursor.isNull(_cursorIndexOfCityNameEn)) {
                _tmpNameEn_1 = null;
              } else {
                _tmpNameEn_1 = _cursor.getString(_cursorIndexOfCityNameEn);
              }
              // Same nine-column country test as the other reads.
              final CountryEntity _tmpCountry;
              if (_cursor.isNull(_cursorIndexOfCityCountryId)
                  && _cursor.isNull(_cursorIndexOfCityCountryCode)
                  && _cursor.isNull(_cursorIndexOfCityCountryName)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionCode)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionName)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)
                  && _cursor.isNull(_cursorIndexOfCityCountrySimpleName)
                  && _cursor.isNull(_cursorIndexOfCityCountrySearchName)
                  && _cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
                _tmpCountry = null;
              } else {
                final Long _tmpId_1;
                if (_cursor.isNull(_cursorIndexOfCityCountryId)) {
                  _tmpId_1 = null;
                } else {
                  _tmpId_1 = _cursor.getLong(_cursorIndexOfCityCountryId);
                }
                final String _tmpCode_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryCode)) {
                  _tmpCode_2 = null;
                } else {
                  _tmpCode_2 = _cursor.getString(_cursorIndexOfCityCountryCode);
                }
                final String _tmpName_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryName)) {
                  _tmpName_2 = null;
                } else {
                  _tmpName_2 = _cursor.getString(_cursorIndexOfCityCountryName);
                }
                final String _tmpRegionCode;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionCode)) {
                  _tmpRegionCode = null;
                } else {
                  _tmpRegionCode = _cursor.getString(_cursorIndexOfCityCountryRegionCode);
                }
                final String _tmpRegionName;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionName)) {
                  _tmpRegionName = null;
                } else {
                  _tmpRegionName = _cursor.getString(_cursorIndexOfCityCountryRegionName);
                }
                final String _tmpRegionSimpleName;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)) {
                  _tmpRegionSimpleName = null;
                } else {
                  _tmpRegionSimpleName = _cursor.getString(_cursorIndexOfCityCountryRegionSimpleName);
                }
                final String _tmpSimpleName_2;
                if (_cursor.isNull(_cursorIndexOfCityCountrySimpleName)) {
                  _tmpSimpleName_2 = null;
                } else {
                  _tmpSimpleName_2 = _cursor.getString(_cursorIndexOfCityCountrySimpleName);
                }
                final String _tmpSearchName;
                if (_cursor.isNull(_cursorIndexOfCityCountrySearchName)) {
                  _tmpSearchName = null;
                } else {
                  _tmpSearchName = _cursor.getString(_cursorIndexOfCityCountrySearchName);
                }
                final String _tmpNameEn_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
                  _tmpNameEn_2 = null;
                } else {
                  _tmpNameEn_2 = _cursor.getString(_cursorIndexOfCityCountryNameEn);
                }
                // Country fields are assembled in constructor order, id first and English name
                // last.
                _tmpCountry = new CountryEntity(_tmpId_1,_tmpCode_2,_tmpName_2,_tmpRegionCode,_tmpRegionName,_tmpRegionSimpleName,_tmpSimpleName_2,_tmpSearchName,_tmpNameEn_2);
              }
              // City built with its country in fifth place and its English name last.
              _tmpCity = new CityEntity(_tmpCode_1,_tmpName_1,_tmpSimpleName_1,_tmpPriority_1,_tmpCountry,_tmpNameEn_1);
            }
            // the entity keeps the distance computed by the query
            _item = new AirportEntity(_tmpId,_tmpCode,_tmpName,_tmpSimpleName,_tmpPriority,_tmpLocation,_tmpLatitude,_tmpLongitude,_tmpCity,_tmpCityId,_tmpDistance,_tmpAliases,_tmpNameEn);
            // calculateDistance is read from its own stored column, independent of the measure
            // computed by this query.
            final Double _tmpCalculateDistance;
            if (_cursor.isNull(_cursorIndexOfCalculateDistance)) {
              _tmpCalculateDistance = null;
            } else {
              _tmpCalculateDistance = _cursor.getDouble(_cursorIndexOfCalculateDistance);
            }
            _item.setCalculateDistance(_tmpCalculateDistance);
            _result.add(_item);
          }
          // The list keeps the SQL order, so callers can take its head as the nearest match.
          return _result;
        } finally {
          // Cursor and pooled query are freed whether or not mapping threw.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Lists every airport whose city's country has an English name starting with the given text,
   * highest priority first, with no cap on the count.
   */
  @Override
  public Object findAllAsyncByCountryEn(final String country,
      final Continuation<? super List<AirportEntity>> $completion) {
    // Only the country column is lowered, and with no LIMIT a one-letter prefix can return a large
    // share of the table. An airport with no country, whose city_country_nameEn is NULL, never
    // matches, because LOWER(NULL) LIKE anything is not true.
    final String _sql = "SELECT * FROM airport WHERE LOWER(city_country_nameEn) LIKE ? || '%' ORDER BY priority DESC";
    // One placeholder for the country prefix.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null country makes the pattern NULL and returns an empty list.
    if (country == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, country);
    }
    // Read without a transaction wrapper, on the query dispatcher.
    return CoroutinesRoom.execute(__db, false, new Callable<List<AirportEntity>>() {
      @Override
      public List<AirportEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Named lookups once per call; a renamed column makes this throw before any row is read.
          final int _cursorIndexOfCalculateDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "calculateDistance");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "simple_name");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfAliases = CursorUtil.getColumnIndexOrThrow(_cursor, "aliases");
          final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEn");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city_code");
          final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
          final int _cursorIndexOfCitySimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_simple_name");
          final int _cursorIndexOfCityPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "city_priority");
          final int _cursorIndexOfCityNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "city_nameEn");
          final int _cursorIndexOfCityCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_id");
          final int _cursorIndexOfCityCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_code");
          final int _cursorIndexOfCityCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_name");
          final int _cursorIndexOfCityCountryRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_code");
          final int _cursorIndexOfCityCountryRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_name");
          final int _cursorIndexOfCityCountryRegionSimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_simple_name");
          final int _cursorIndexOfCityCountrySimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_simple_name");
          final int _cursorIndexOfCityCountrySearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_search_name");
          final int _cursorIndexOfCityCountryNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_nameEn");
          // Presized to the row count, which here is bounded only by the number of matching rows.
          final List<AirportEntity> _result = new ArrayList<AirportEntity>(_cursor.getCount());
          // Iterates in descending airport priority; city priority plays no part in the order.
          while(_cursor.moveToNext()) {
            final AirportEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpSimpleName;
            if (_cursor.isNull(_cursorIndexOfSimpleName)) {
              _tmpSimpleName = null;
            } else {
              _tmpSimpleName = _cursor.getString(_cursorIndexOfSimpleName);
            }
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final Location _tmpLocation;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLocation);
            }
            _tmpLocation = __flightsRoomRoomDatabaseConverters.toLocation(_tmp);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Long _tmpCityId;
            if (_cursor.isNull(_cursorIndexOfCityId)) {
              _tmpCityId = null;
            } else {
              _tmpCityId = _cursor.getLong(_cursorIndexOfCityId);
            }
            // The stored distance column is copied as it is; this query computes no distance.
            final Double _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            }
            final String _tmpAliases;
            if (_cursor.isNull(_cursorIndexOfAliases)) {
              _tmpAliases = null;
            } else {
              _tmpAliases = _cursor.getString(_cursorIndexOfAliases);
            }
            final String _tmpNameEn;
            if (_cursor.isNull(_cursorIndexOfNameEn)) {
              _tmpNameEn = null;
            } else {
              _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
            }
            // Every matching row has a non-NULL English country name, so this test always finds a
            // non-NULL column and every result here carries a city.
            final CityEntity _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)
                && _cursor.isNull(_cursorIndexOfCityName)
                && _cursor.isNull(_cursorIndexOfCitySimpleName)
                && _cursor.isNull(_cursorIndexOfCityPriority)
                && _cursor.isNull(_cursorIndexOfCityNameEn)
                && _cursor.isNull(_cursorIndexOfCityCountryId)
                && _cursor.isNull(_cursorIndexOfCityCountryCode)
                && _cursor.isNull(_cursorIndexOfCityCountryName)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionCode)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionName)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)
                && _cursor.isNull(_cursorIndexOfCityCountrySimpleName)
                && _cursor.isNull(_cursorIndexOfCityCountrySearchName)
                && _cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
              _tmpCity = null;
            } else {
              final String _tmpCode_1;
              if (_cursor.isNull(_cursorIndexOfCity)) {
                _tmpCode_1 = null;
              } else {
                _tmpCode_1 = _cursor.getString(_cursorIndexOfCity);
              }
              final String _tmpName_1;
              if (_cursor.isNull(_cursorIndexOfCityName)) {
                _tmpName_1 = null;
              } else {
                _tmpName_1 = _cursor.getString(_cursorIndexOfCityName);
              }
              final String _tmpSimpleName_1;
              if (_cursor.isNull(_cursorIndexOfCitySimpleName)) {
                _tmpSimpleName_1 = null;
              } else {
                _tmpSimpleName_1 = _cursor.getString(_cursorIndexOfCitySimpleName);
              }
              final int _tmpPriority_1;
              _tmpPriority_1 = _cursor.getInt(_cursorIndexOfCityPriority);
              final String _tmpNameEn_1;
              if (_cursor.isNull(_cursorIndexOfCityNameEn)) {
                _tmpNameEn_1 = null;
              } else {
                _tmpNameEn_1 = _cursor.getString(_cursorIndexOfCityNameEn);
              }
              // For the same reason every result of this query also carries a non-null country.
              final CountryEntity _tmpCountry;
              if (_cursor.isNull(_cursorIndexOfCityCountryId)
                  && _cursor.isNull(_cursorIndexOfCityCountryCode)
                  && _cursor.isNull(_cursorIndexOfCityCountryName)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionCode)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionName)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)
                  && _cursor.isNull(_cursorIndexOfCityCountrySimpleName)
                  && _cursor.isNull(_cursorIndexOfCityCountrySearchName)
                  && _cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
                _tmpCountry = null;
              } else {
                final Long _tmpId_1;
                if (_cursor.isNull(_cursorIndexOfCityCountryId)) {
                  _tmpId_1 = null;
                } else {
                  _tmpId_1 = _cursor.getLong(_cursorIndexOfCityCountryId);
                }
                final String _tmpCode_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryCode)) {
                  _tmpCode_2 = null;
                } else {
                  _tmpCode_2 = _cursor.getString(_cursorIndexOfCityCountryCode);
                }
                final String _tmpName_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryName)) {
                  _tmpName_2 = null;
                } else {
                  _tmpName_2 = _cursor.getString(_cursorIndexOfCityCountryName);
                }
                final String _tmpRegionCode;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionCode)) {
                  _tmpRegionCode = null;
                } else {
                  _tmpRegionCode = _cursor.getString(_cursorIndexOfCityCountryRegionCode);
                }
                final String _tmpRegionName;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionName)) {
                  _tmpRegionName = null;
                } else {
                  _tmpRegionName = _cursor.getString(_cursorIndexOfCityCountryRegionName);
                }
                final String _tmpRegionSimpleName;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)) {
                  _tmpRegionSimpleName = null;
                } else {
                  _tmpRegionSimpleName = _cursor.getString(_cursorIndexOfCityCountryRegionSimpleName);
                }
                final String _tmpSimpleName_2;
                if (_cursor.isNull(_cursorIndexOfCityCountrySimpleName)) {
                  _tmpSimpleName_2 = null;
                } else {
                  _tmpSimpleName_2 = _cursor.getString(_cursorIndexOfCityCountrySimpleName);
                }
                final String _tmpSearchName;
                if (_cursor.isNull(_cursorIndexOfCityCountrySearchName)) {
                  _tmpSearchName = null;
                } else {
                  _tmpSearchName = _cursor.getString(_cursorIndexOfCityCountrySearchName);
                }
                final String _tmpNameEn_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
                  _tmpNameEn_2 = null;
                } else {
                  _tmpNameEn_2 = _cursor.getString(_cursorIndexOfCityCountryNameEn);
                }
                // The country is assembled from its nine columns; those that are NULL stay null
                // fields.
                _tmpCountry = new CountryEntity(_tmpId_1,_tmpCode_2,_tmpName_2,_tmpRegionCode,_tmpRegionName,_tmpRegionSimpleName,_tmpSimpleName_2,_tmpSearchName,_tmpNameEn_2);
              }
              _tmpCity = new CityEntity(_tmpCode_1,_tmpName_1,_tmpSimpleName_1,_tmpPriority_1,_tmpCountry,_tmpNameEn_1);
            }
            // The airport is assembled with the city before cityId, following the constructor.
            _item = new AirportEntity(_tmpId,_tmpCode,_tmpName,_tmpSimpleName,_tmpPriority,_tmpLocation,_tmpLatitude,_tmpLongitude,_tmpCity,_tmpCityId,_tmpDistance,_tmpAliases,_tmpNameEn);
            final Double _tmpCalculateDistance;
            if (_cursor.isNull(_cursorIndexOfCalculateDistance)) {
              _tmpCalculateDistance = null;
            } else {
              _tmpCalculateDistance = _cursor.getDouble(_cursorIndexOfCalculateDistance);
            }
            // calculateDistance is restored after construction because the constructor has no slot
            // for it.
            _item.setCalculateDistance(_tmpCalculateDistance);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor closed and query released on every path.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Same as the English country search but on the country's simple name; still uncapped and
   * ordered by airport priority.
   */
  @Override
  public Object findAllAsyncByCountrySimpleName(final String country,
      final Continuation<? super List<AirportEntity>> $completion) {
    // Prefix match on LOWER(city_country_simple_name): for a country simple name "France" and
    // search "fr", "france" LIKE "fr%" holds, while a row with a NULL simple name never matches.
    final String _sql = "SELECT * FROM airport WHERE LOWER(city_country_simple_name) LIKE ? || '%' ORDER BY priority DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null search returns an empty list, as in the other searches.
    if (country == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, country);
    }
    // No transaction; the read runs on the query dispatcher.
    return CoroutinesRoom.execute(__db, false, new Callable<List<AirportEntity>>() {
      @Override
      public List<AirportEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column lookups by name, resolved once before the loop.
          final int _cursorIndexOfCalculateDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "calculateDistance");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "simple_name");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfAliases = CursorUtil.getColumnIndexOrThrow(_cursor, "aliases");
          final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEn");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city_code");
          final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
          final int _cursorIndexOfCitySimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_simple_name");
          final int _cursorIndexOfCityPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "city_priority");
          final int _cursorIndexOfCityNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "city_nameEn");
          final int _cursorIndexOfCityCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_id");
          final int _cursorIndexOfCityCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_code");
          final int _cursorIndexOfCityCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_name");
          final int _cursorIndexOfCityCountryRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_code");
          final int _cursorIndexOfCityCountryRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_name");
          final int _cursorIndexOfCityCountryRegionSimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_simple_name");
          final int _cursorIndexOfCityCountrySimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_simple_name");
          final int _cursorIndexOfCityCountrySearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_search_name");
          final int _cursorIndexOfCityCountryNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_nameEn");
          // No LIMIT, so the list can hold every airport of the matching countries.
          final List<AirportEntity> _result = new ArrayList<AirportEntity>(_cursor.getCount());
          // Rows in descending airport priority.
          while(_cursor.moveToNext()) {
            final AirportEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpSimpleName;
            if (_cursor.isNull(_cursorIndexOfSimpleName)) {
              _tmpSimpleName = null;
            } else {
              _tmpSimpleName = _cursor.getString(_cursorIndexOfSimpleName);
            }
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final Location _tmpLocation;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLocation);
            }
            _tmpLocation = __flightsRoomRoomDatabaseConverters.toLocation(_tmp);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Long _tmpCityId;
            if (_cursor.isNull(_cursorIndexOfCityId)) {
              _tmpCityId = null;
            } else {
              _tmpCityId = _cursor.getLong(_cursorIndexOfCityId);
            }
            final Double _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            }
            final String _tmpAliases;
            if (_cursor.isNull(_cursorIndexOfAliases)) {
              _tmpAliases = null;
            } else {
              _tmpAliases = _cursor.getString(_cursorIndexOfAliases);
            }
            final String _tmpNameEn;
            if (_cursor.isNull(_cursorIndexOfNameEn)) {
              _tmpNameEn = null;
            } else {
              _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
            }
            // Every matching row has a non-NULL country simple name, so the test below always
            // finds a non-NULL column and builds a city.
            final CityEntity _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)
                && _cursor.isNull(_cursorIndexOfCityName)
                && _cursor.isNull(_cursorIndexOfCitySimpleName)
                && _cursor.isNull(_cursorIndexOfCityPriority)
                && _cursor.isNull(_cursorIndexOfCityNameEn)
                && _cursor.isNull(_cursorIndexOfCityCountryId)
                && _cursor.isNull(_cursorIndexOfCityCountryCode)
                && _cursor.isNull(_cursorIndexOfCityCountryName)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionCode)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionName)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)
                && _cursor.isNull(_cursorIndexOfCityCountrySimpleName)
                && _cursor.isNull(_cursorIndexOfCityCountrySearchName)
                && _cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
              _tmpCity = null;
            } else {
              final String _tmpCode_1;
              if (_cursor.isNull(_cursorIndexOfCity)) {
                _tmpCode_1 = null;
              } else {
                _tmpCode_1 = _cursor.getString(_cursorIndexOfCity);
              }
              final String _tmpName_1;
              if (_cursor.isNull(_cursorIndexOfCityName)) {
                _tmpName_1 = null;
              } else {
                _tmpName_1 = _cursor.getString(_cursorIndexOfCityName);
              }
              final String _tmpSimpleName_1;
              if (_cursor.isNull(_cursorIndexOfCitySimpleName)) {
                _tmpSimpleName_1 = null;
              } else {
                _tmpSimpleName_1 = _cursor.getString(_cursorIndexOfCitySimpleName);
              }
              final int _tmpPriority_1;
              _tmpPriority_1 = _cursor.getInt(_cursorIndexOfCityPriority);
              final String _tmpNameEn_1;
              if (_cursor.isNull(_cursorIndexOfCityNameEn)) {
                _tmpNameEn_1 = null;
              } else {
                _tmpNameEn_1 = _cursor.getString(_cursorIndexOfCityNameEn);
              }
              // For the same reason the country is always built for results of this query.
              final CountryEntity _tmpCountry;
              if (_cursor.isNull(_cursorIndexOfCityCountryId)
                  && _cursor.isNull(_cursorIndexOfCityCountryCode)
                  && _cursor.isNull(_cursorIndexOfCityCountryName)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionCode)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionName)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)
                  && _cursor.isNull(_cursorIndexOfCityCountrySimpleName)
                  && _cursor.isNull(_cursorIndexOfCityCountrySearchName)
                  && _cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
                _tmpCountry = null;
              } else {
                final Long _tmpId_1;
                if (_cursor.isNull(_cursorIndexOfCityCountryId)) {
                  _tmpId_1 = null;
                } else {
                  _tmpId_1 = _cursor.getLong(_cursorIndexOfCityCountryId);
                }
                final String _tmpCode_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryCode)) {
                  _tmpCode_2 = null;
                } else {
                  _tmpCode_2 = _cursor.getString(_cursorIndexOfCityCountryCode);
                }
                final String _tmpName_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryName)) {
                  _tmpName_2 = null;
                } else {
                  _tmpName_2 = _cursor.getString(_cursorIndexOfCityCountryName);
                }
                final String _tmpRegionCode;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionCode)) {
                  _tmpRegionCode = null;
                } else {
                  _tmpRegionCode = _cursor.getString(_cursorIndexOfCityCountryRegionCode);
                }
                final String _tmpRegionName;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionName)) {
                  _tmpRegionName = null;
                } else {
                  _tmpRegionName = _cursor.getString(_cursorIndexOfCityCountryRegionName);
                }
                final String _tmpRegionSimpleName;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)) {
                  _tmpRegionSimpleName = null;
                } else {
                  _tmpRegionSimpleName = _cursor.getString(_cursorIndexOfCityCountryRegionSimpleName);
                }
                final String _tmpSimpleName_2;
                if (_cursor.isNull(_cursorIndexOfCityCountrySimpleName)) {
                  _tmpSimpleName_2 = null;
                } else {
                  _tmpSimpleName_2 = _cursor.getString(_cursorIndexOfCityCountrySimpleName);
                }
                final String _tmpSearchName;
                if (_cursor.isNull(_cursorIndexOfCityCountrySearchName)) {
                  _tmpSearchName = null;
                } else {
                  _tmpSearchName = _cursor.getString(_cursorIndexOfCityCountrySearchName);
                }
                final String _tmpNameEn_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
                  _tmpNameEn_2 = null;
                } else {
                  _tmpNameEn_2 = _cursor.getString(_cursorIndexOfCityCountryNameEn);
                }
                // Built from its nine columns; NULL ones become null fields.
                _tmpCountry = new CountryEntity(_tmpId_1,_tmpCode_2,_tmpName_2,_tmpRegionCode,_tmpRegionName,_tmpRegionSimpleName,_tmpSimpleName_2,_tmpSearchName,_tmpNameEn_2);
              }
              // City built with its country fifth, following the constructor.
              _tmpCity = new CityEntity(_tmpCode_1,_tmpName_1,_tmpSimpleName_1,_tmpPriority_1,_tmpCountry,_tmpNameEn_1);
            }
            // Airport built with the stored distance column, as in the other searches.
            _item = new AirportEntity(_tmpId,_tmpCode,_tmpName,_tmpSimpleName,_tmpPriority,_tmpLocation,_tmpLatitude,_tmpLongitude,_tmpCity,_tmpCityId,_tmpDistance,_tmpAliases,_tmpNameEn);
            final Double _tmpCalculateDistance;
            if (_cursor.isNull(_cursorIndexOfCalculateDistance)) {
              _tmpCalculateDistance = null;
            } else {
              _tmpCalculateDistance = _cursor.getDouble(_cursorIndexOfCalculateDistance);
            }
            // calculateDistance applied after construction through its setter.
            _item.setCalculateDistance(_tmpCalculateDistance);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor closed and query released whether or not mapping threw.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns up to limit located airports inside an open latitude and longitude box, ordered by
   * their stored distance column.
   */
  @Override
  public Object getClosestWith(final double minLatitude, final double maxLatitude,
      final double minLongitude, final double maxLongitude, final int limit,
      final Continuation<? super List<AirportEntity>> $completion) {
    // Bounds are strict, so an airport on an edge is left out: with latitude bounds 40 and 60, one
    // at 40.0 is excluded and one at 40.01 included. The box does not wrap, so a minimum above its
    // maximum yields nothing. Sorting uses the stored distance, not anything computed from the
    // bounds, and rows whose stored distance is NULL sort first.
    final String _sql = "SELECT * FROM airport WHERE location NOT NULL AND (latitude > ? AND latitude < ?) AND (longitude > ? AND longitude < ?) ORDER BY distance ASC LIMIT ?";
    // Five placeholders: four bounds, then the row cap.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // Bind order follows the SQL: minimum then maximum latitude, then minimum then maximum
    // longitude; swapping a pair empties the result.
    _statement.bindDouble(_argIndex, minLatitude);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, maxLatitude);
    _argIndex = 3;
    _statement.bindDouble(_argIndex, minLongitude);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, maxLongitude);
    _argIndex = 5;
    // The cap follows SQLite's LIMIT rules: a negative value means no cap and 0 means no rows.
    _statement.bindLong(_argIndex, limit);
    return CoroutinesRoom.execute(__db, false, new Callable<List<AirportEntity>>() {
      @Override
      public List<AirportEntity> call() throws Exception {
        // Read without a transaction, on the query dispatcher.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Lookups include the stored distance column that drives the ordering of this query.
          final int _cursorIndexOfCalculateDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "calculateDistance");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "simple_name");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfAliases = CursorUtil.getColumnIndexOrThrow(_cursor, "aliases");
          final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEn");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city_code");
          final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
          final int _cursorIndexOfCitySimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_simple_name");
          final int _cursorIndexOfCityPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "city_priority");
          final int _cursorIndexOfCityNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "city_nameEn");
          final int _cursorIndexOfCityCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_id");
          final int _cursorIndexOfCityCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_code");
          final int _cursorIndexOfCityCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_name");
          final int _cursorIndexOfCityCountryRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_code");
          final int _cursorIndexOfCityCountryRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_name");
          final int _cursorIndexOfCityCountryRegionSimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_simple_name");
          final int _cursorIndexOfCityCountrySimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_simple_name");
          final int _cursorIndexOfCityCountrySearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_search_name");
          final int _cursorIndexOfCityCountryNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_nameEn");
          // Bounded by limit whenever limit is not negative.
          final List<AirportEntity> _result = new ArrayList<AirportEntity>(_cursor.getCount());
          // Rows come in ascending stored distance, NULL distances first.
          while(_cursor.moveToNext()) {
            final AirportEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpSimpleName;
            if (_cursor.isNull(_cursorIndexOfSimpleName)) {
              _tmpSimpleName = null;
            } else {
              _tmpSimpleName = _cursor.getString(_cursorIndexOfSimpleName);
            }
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final Location _tmpLocation;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLocation);
            }
            _tmpLocation = __flightsRoomRoomDatabaseConverters.toLocation(_tmp);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Long _tmpCityId;
            if (_cursor.isNull(_cursorIndexOfCityId)) {
              _tmpCityId = null;
            } else {
              _tmpCityId = _cursor.getLong(_cursorIndexOfCityId);
            }
            // The same stored distance the SQL sorted on is handed to the entity, so callers can
            // see the order key.
            final Double _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            }
            final String _tmpAliases;
            if (_cursor.isNull(_cursorIndexOfAliases)) {
              _tmpAliases = null;
            } else {
              _tmpAliases = _cursor.getString(_cursorIndexOfAliases);
            }
            final String _tmpNameEn;
            if (_cursor.isNull(_cursorIndexOfNameEn)) {
              _tmpNameEn = null;
            } else {
              _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
            }
            // Fourteen-column city test, shared with every other read here.
            final CityEntity _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)
                && _cursor.isNull(_cursorIndexOfCityName)
                && _cursor.isNull(_cursorIndexOfCitySimpleName)
                && _cursor.isNull(_cursorIndexOfCityPriority)
                && _cursor.isNull(_cursorIndexOfCityNameEn)
                && _cursor.isNull(_cursorIndexOfCityCountryId)
                && _cursor.isNull(_cursorIndexOfCityCountryCode)
                && _cursor.isNull(_cursorIndexOfCityCountryName)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionCode)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionName)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)
                && _cursor.isNull(_cursorIndexOfCityCountrySimpleName)
                && _cursor.isNull(_cursorIndexOfCityCountrySearchName)
                && _cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
              _tmpCity = null;
            } else {
              final String _tmpCode_1;
              if (_cursor.isNull(_cursorIndexOfCity)) {
                _tmpCode_1 = null;
              } else {
                _tmpCode_1 = _cursor.getString(_cursorIndexOfCity);
              }
              final String _tmpName_1;
              if (_cursor.isNull(_cursorIndexOfCityName)) {
                _tmpName_1 = null;
              } else {
                _tmpName_1 = _cursor.getString(_cursorIndexOfCityName);
              }
              final String _tmpSimpleName_1;
              if (_cursor.isNull(_cursorIndexOfCitySimpleName)) {
                _tmpSimpleName_1 = null;
              } else {
                _tmpSimpleName_1 = _cursor.getString(_cursorIndexOfCitySimpleName);
              }
              final int _tmpPriority_1;
              _tmpPriority_1 = _cursor.getInt(_cursorIndexOfCityPriority);
              final String _tmpNameEn_1;
              if (_cursor.isNull(_cursorIndexOfCityNameEn)) {
                _tmpNameEn_1 = null;
              } else {
                _tmpNameEn_1 = _cursor.getString(_cursorIndexOfCityNameEn);
              }
              // Nine-column country test, shared with every other read here.
              final CountryEntity _tmpCountry;
              if (_cursor.isNull(_cursorIndexOfCityCountryId)
                  && _cursor.isNull(_cursorIndexOfCityCountryCode)
                  && _cursor.isNull(_cursorIndexOfCityCountryName)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionCode)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionName)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)
                  && _cursor.isNull(_cursorIndexOfCityCountrySimpleName)
                  && _cursor.isNull(_cursorIndexOfCityCountrySearchName)
                  && _cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
                _tmpCountry = null;
              } else {
                final Long _tmpId_1;
                if (_cursor.isNull(_cursorIndexOfCityCountryId)) {
                  _tmpId_1 = null;
                } else {
                  _tmpId_1 = _cursor.getLong(_cursorIndexOfCityCountryId);
                }
                final String _tmpCode_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryCode)) {
                  _tmpCode_2 = null;
                } else {
                  _tmpCode_2 = _cursor.getString(_cursorIndexOfCityCountryCode);
                }
                final String _tmpName_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryName)) {
                  _tmpName_2 = null;
                } else {
                  _tmpName_2 = _cursor.getString(_cursorIndexOfCityCountryName);
                }
                final String _tmpRegionCode;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionCode)) {
                  _tmpRegionCode = null;
                } else {
                  _tmpRegionCode = _cursor.getString(_cursorIndexOfCityCountryRegionCode);
                }
                final String _tmpRegionName;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionName)) {
                  _tmpRegionName = null;
                } else {
                  _tmpRegionName = _cursor.getString(_cursorIndexOfCityCountryRegionName);
                }
                final String _tmpRegionSimpleName;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)) {
                  _tmpRegionSimpleName = null;
                } else {
                  _tmpRegionSimpleName = _cursor.getString(_cursorIndexOfCityCountryRegionSimpleName);
                }
                final String _tmpSimpleName_2;
                if (_cursor.isNull(_cursorIndexOfCityCountrySimpleName)) {
                  _tmpSimpleName_2 = null;
                } else {
                  _tmpSimpleName_2 = _cursor.getString(_cursorIndexOfCityCountrySimpleName);
                }
                final String _tmpSearchName;
                if (_cursor.isNull(_cursorIndexOfCityCountrySearchName)) {
                  _tmpSearchName = null;
                } else {
                  _tmpSearchName = _cursor.getString(_cursorIndexOfCityCountrySearchName);
                }
                final String _tmpNameEn_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
                  _tmpNameEn_2 = null;
                } else {
                  _tmpNameEn_2 = _cursor.getString(_cursorIndexOfCityCountryNameEn);
                }
                // A country with only some columns filled is still built, its NULL columns left as
                // null fields.
                _tmpCountry = new CountryEntity(_tmpId_1,_tmpCode_2,_tmpName_2,_tmpRegionCode,_tmpRegionName,_tmpRegionSimpleName,_tmpSimpleName_2,_tmpSearchName,_tmpNameEn_2);
              }
              // City assembled with its country fifth and English name last.
              _tmpCity = new CityEntity(_tmpCode_1,_tmpName_1,_tmpSimpleName_1,_tmpPriority_1,_tmpCountry,_tmpNameEn_1);
            }
            // Airport assembled with the city ninth, ahead of cityId.
            _item = new AirportEntity(_tmpId,_tmpCode,_tmpName,_tmpSimpleName,_tmpPriority,_tmpLocation,_tmpLatitude,_tmpLongitude,_tmpCity,_tmpCityId,_tmpDistance,_tmpAliases,_tmpNameEn);
            final Double _tmpCalculateDistance;
            if (_cursor.isNull(_cursorIndexOfCalculateDistance)) {
              _tmpCalculateDistance = null;
            } else {
              _tmpCalculateDistance = _cursor.getDouble(_cursorIndexOfCalculateDistance);
            }
            // calculateDistance set from its own column after construction.
            _item.setCalculateDistance(_tmpCalculateDistance);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Freed on every path, including an exception in the loop.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Looks up one airport by exact code and resumes the caller with it, or with null when no row
   * matches.
   */
  @Override
  public Object getByCode(final String code,
      final Continuation<? super AirportEntity> $completion) {
    // IS compares like = but also treats two NULLs as equal, so a null code finds a row whose code
    // is NULL instead of finding nothing. There is no LIKE and no LOWER, so no wildcards apply and
    // no case folding is added.
    final String _sql = "SELECT * FROM airport WHERE code IS ?";
    // One placeholder for the code.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code binds NULL, which together with IS matches rows whose code is NULL.
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    // Read without a transaction; the result type lets the caller receive null.
    return CoroutinesRoom.execute(__db, false, new Callable<AirportEntity>() {
      @Override
      public AirportEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Named lookups, as in the list queries, resolved before the single row is read.
          final int _cursorIndexOfCalculateDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "calculateDistance");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "simple_name");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfAliases = CursorUtil.getColumnIndexOrThrow(_cursor, "aliases");
          final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEn");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city_code");
          final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
          final int _cursorIndexOfCitySimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_simple_name");
          final int _cursorIndexOfCityPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "city_priority");
          final int _cursorIndexOfCityNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "city_nameEn");
          final int _cursorIndexOfCityCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_id");
          final int _cursorIndexOfCityCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_code");
          final int _cursorIndexOfCityCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_name");
          final int _cursorIndexOfCityCountryRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_code");
          final int _cursorIndexOfCityCountryRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_name");
          final int _cursorIndexOfCityCountryRegionSimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_region_simple_name");
          final int _cursorIndexOfCityCountrySimpleName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_simple_name");
          final int _cursorIndexOfCityCountrySearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_search_name");
          final int _cursorIndexOfCityCountryNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "city_country_nameEn");
          final AirportEntity _result;
          // Only the first row is read; if several rows share a code, which one comes first is not
          // fixed, since there is no ORDER BY.
          if(_cursor.moveToFirst()) {
            final AirportEntity _tmp_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpCode_1;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode_1 = null;
            } else {
              _tmpCode_1 = _cursor.getString(_cursorIndexOfCode);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpSimpleName;
            if (_cursor.isNull(_cursorIndexOfSimpleName)) {
              _tmpSimpleName = null;
            } else {
              _tmpSimpleName = _cursor.getString(_cursorIndexOfSimpleName);
            }
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final Location _tmpLocation;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLocation);
            }
            _tmpLocation = __flightsRoomRoomDatabaseConverters.toLocation(_tmp);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Long _tmpCityId;
            if (_cursor.isNull(_cursorIndexOfCityId)) {
              _tmpCityId = null;
            } else {
              _tmpCityId = _cursor.getLong(_cursorIndexOfCityId);
            }
            final Double _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            }
            final String _tmpAliases;
            if (_cursor.isNull(_cursorIndexOfAliases)) {
              _tmpAliases = null;
            } else {
              _tmpAliases = _cursor.getString(_cursorIndexOfAliases);
            }
            final String _tmpNameEn;
            if (_cursor.isNull(_cursorIndexOfNameEn)) {
              _tmpNameEn = null;
            } else {
              _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
            }
            // Same city test as the list queries, so a single lookup returns the city in the same
            // shape.
            final CityEntity _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)
                && _cursor.isNull(_cursorIndexOfCityName)
                && _cursor.isNull(_cursorIndexOfCitySimpleName)
                && _cursor.isNull(_cursorIndexOfCityPriority)
                && _cursor.isNull(_cursorIndexOfCityNameEn)
                && _cursor.isNull(_cursorIndexOfCityCountryId)
                && _cursor.isNull(_cursorIndexOfCityCountryCode)
                && _cursor.isNull(_cursorIndexOfCityCountryName)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionCode)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionName)
                && _cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)
                && _cursor.isNull(_cursorIndexOfCityCountrySimpleName)
                && _cursor.isNull(_cursorIndexOfCityCountrySearchName)
                && _cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
              _tmpCity = null;
            } else {
              final String _tmpCode_2;
              if (_cursor.isNull(_cursorIndexOfCity)) {
                _tmpCode_2 = null;
              } else {
                _tmpCode_2 = _cursor.getString(_cursorIndexOfCity);
              }
              final String _tmpName_1;
              if (_cursor.isNull(_cursorIndexOfCityName)) {
                _tmpName_1 = null;
              } else {
                _tmpName_1 = _cursor.getString(_cursorIndexOfCityName);
              }
              final String _tmpSimpleName_1;
              if (_cursor.isNull(_cursorIndexOfCitySimpleName)) {
                _tmpSimpleName_1 = null;
              } else {
                _tmpSimpleName_1 = _cursor.getString(_cursorIndexOfCitySimpleName);
              }
              final int _tmpPriority_1;
              _tmpPriority_1 = _cursor.getInt(_cursorIndexOfCityPriority);
              final String _tmpNameEn_1;
              if (_cursor.isNull(_cursorIndexOfCityNameEn)) {
                _tmpNameEn_1 = null;
              } else {
                _tmpNameEn_1 = _cursor.getString(_cursorIndexOfCityNameEn);
              }
              // Same nine-column country test as the list queries.
              final CountryEntity _tmpCountry;
              if (_cursor.isNull(_cursorIndexOfCityCountryId)
                  && _cursor.isNull(_cursorIndexOfCityCountryCode)
                  && _cursor.isNull(_cursorIndexOfCityCountryName)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionCode)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionName)
                  && _cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)
                  && _cursor.isNull(_cursorIndexOfCityCountrySimpleName)
                  && _cursor.isNull(_cursorIndexOfCityCountrySearchName)
                  && _cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
                _tmpCountry = null;
              } else {
                final Long _tmpId_1;
                if (_cursor.isNull(_cursorIndexOfCityCountryId)) {
                  _tmpId_1 = null;
                } else {
                  _tmpId_1 = _cursor.getLong(_cursorIndexOfCityCountryId);
                }
                final String _tmpCode_3;
                if (_cursor.isNull(_cursorIndexOfCityCountryCode)) {
                  _tmpCode_3 = null;
                } else {
                  _tmpCode_3 = _cursor.getString(_cursorIndexOfCityCountryCode);
                }
                final String _tmpName_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryName)) {
                  _tmpName_2 = null;
                } else {
                  _tmpName_2 = _cursor.getString(_cursorIndexOfCityCountryName);
                }
                final String _tmpRegionCode;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionCode)) {
                  _tmpRegionCode = null;
                } else {
                  _tmpRegionCode = _cursor.getString(_cursorIndexOfCityCountryRegionCode);
                }
                final String _tmpRegionName;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionName)) {
                  _tmpRegionName = null;
                } else {
                  _tmpRegionName = _cursor.getString(_cursorIndexOfCityCountryRegionName);
                }
                final String _tmpRegionSimpleName;
                if (_cursor.isNull(_cursorIndexOfCityCountryRegionSimpleName)) {
                  _tmpRegionSimpleName = null;
                } else {
                  _tmpRegionSimpleName = _cursor.getString(_cursorIndexOfCityCountryRegionSimpleName);
                }
                final String _tmpSimpleName_2;
                if (_cursor.isNull(_cursorIndexOfCityCountrySimpleName)) {
                  _tmpSimpleName_2 = null;
                } else {
                  _tmpSimpleName_2 = _cursor.getString(_cursorIndexOfCityCountrySimpleName);
                }
                final String _tmpSearchName;
                if (_cursor.isNull(_cursorIndexOfCityCountrySearchName)) {
                  _tmpSearchName = null;
                } else {
                  _tmpSearchName = _cursor.getString(_cursorIndexOfCityCountrySearchName);
                }
                final String _tmpNameEn_2;
                if (_cursor.isNull(_cursorIndexOfCityCountryNameEn)) {
                  _tmpNameEn_2 = null;
                } else {
                  _tmpNameEn_2 = _cursor.getString(_cursorIndexOfCityCountryNameEn);
                }
                _tmpCountry = new CountryEntity(_tmpId_1,_tmpCode_3,_tmpName_2,_tmpRegionCode,_tmpRegionName,_tmpRegionSimpleName,_tmpSimpleName_2,_tmpSearchName,_tmpNameEn_2);
              }
              _tmpCity = new CityEntity(_tmpCode_2,_tmpName_1,_tmpSimpleName_1,_tmpPriority_1,_tmpCountry,_tmpNameEn_1);
            }
            // Built like the list entries, with the stored distance column.
            _tmp_1 = new AirportEntity(_tmpId,_tmpCode_1,_tmpName,_tmpSimpleName,_tmpPriority,_tmpLocation,_tmpLatitude,_tmpLongitude,_tmpCity,_tmpCityId,_tmpDistance,_tmpAliases,_tmpNameEn);
            final Double _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCalculateDistance)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getDouble(_cursorIndexOfCalculateDistance);
            }
            // calculateDistance set after construction, as in every read.
            _tmp_1.setCalculateDistance(_tmp_2);
            _result = _tmp_1;
          } else {
            // No matching row: the caller receives null rather than an exception.
            _result = null;
          }
          return _result;
        } finally {
          // Cursor closed and query released on every path.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Declared with a default body in the interface; this override only forwards to it.
   */
  @Override
  public Object findAllAsync(final String search,
      final Continuation<? super List<AirportEntity>> $completion) {
    // DefaultImpls holds the interface's default body; passing this instance lets that body call
    // the query methods of this class, and its result or suspension marker is returned unchanged.
    return AirportDao.DefaultImpls.findAllAsync(AirportDao_Impl.this, search, $completion);
  }

  /**
   * Same forwarding pattern as findAllAsync, for the country search.
   */
  @Override
  public Object findAllAsyncByCountry(final String country,
      final Continuation<? super List<AirportEntity>> $completion) {
    // The country text and continuation go through untouched; nothing is bound or queried in this
    // class before the hand-off.
    return AirportDao.DefaultImpls.findAllAsyncByCountry(AirportDao_Impl.this, country, $completion);
  }
}
