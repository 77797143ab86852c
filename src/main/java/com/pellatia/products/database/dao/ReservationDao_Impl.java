/*
 * Implements ReservationDao over a Room database for the `reservation` table and three child
 * tables: reservation_destination, reservation_place and reservation_product_view. Every public
 * method runs its work through CoroutinesRoom.execute. Every write uses an adapter or shared
 * statement built once in the constructor and runs in its own transaction. The reads that return
 * ReservationDataEntity make two passes over the parent cursor. The first pass collects each
 * superOrderId into three maps of empty lists. The private fetch methods then fill those lists
 * with IN queries of up to 999 keys, and the second pass builds each result from the parent row
 * and its lists.
 */
package com.pellatia.products.database.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pellatia.products.database.ProductsRoomRoomDatabaseConverters;
import com.pellatia.products.database.entity.reservation.ReservationDataEntity;
import com.pellatia.products.database.entity.reservation.ReservationDestinationEntity;
import com.pellatia.products.database.entity.reservation.ReservationEntity;
import com.pellatia.products.database.entity.reservation.ReservationPlaceEntity;
import com.pellatia.products.database.entity.reservation.ReservationProductViewEntity;
import com.pellatia.products.domian.enums.ReservationType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.threeten.bp.LocalDateTime;

/**
 * Each public method returns the Object that CoroutinesRoom.execute gives back, and the real
 * result is delivered through the Continuation argument. To ReservationDao callers, these methods
 * are suspend functions.
 */
@SuppressWarnings("unchecked")
public final class ReservationDao_Impl implements ReservationDao {
  /**
   * This is the database that every statement and query here runs against. Its beginTransaction,
   * setTransactionSuccessful and endTransaction calls wrap every write and the getAllReservations
   * read.
   */
  private final RoomDatabase __db;

  /**
   * Both save overloads share this adapter. Because its SQL is INSERT OR REPLACE, saving an entity
   * that conflicts with an existing row on a unique constraint replaces that row instead of
   * failing.
   */
  private final EntityInsertionAdapter<ReservationEntity> __insertionAdapterOfReservationEntity;

  /**
   * This adapter deletes by superOrderId alone. All other fields of the entity passed in are
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter<ReservationEntity> __deletionAdapterOfReservationEntity;

  /**
   * This adapter rewrites all twelve columns of the row whose superOrderId matches the entity's.
   * With UPDATE OR ABORT, a constraint violation fails the statement and undoes its changes.
   */
  private final EntityDeletionOrUpdateAdapter<ReservationEntity> __updateAdapterOfReservationEntity;

  /**
   * This compiled DELETE takes no arguments. clear acquires it around each call and then releases
   * it for reuse.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * This is a one-argument DELETE. deleteBySuperOrderId binds a fresh key into it on each call
   * before executing it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySuperOrderId;

  /**
   * A single converter instance handles every conversion in this class: sortDate and other
   * timestamps, the payment date list, and ReservationType.
   */
  private final ProductsRoomRoomDatabaseConverters __productsRoomRoomDatabaseConverters = new ProductsRoomRoomDatabaseConverters();

  /**
   * Creates all write adapters and shared statements up front. Each one pairs an SQL string with a
   * bind method that fills its ? placeholders by 1-based index in the order the SQL lists them.
   */
  public ReservationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReservationEntity = new EntityInsertionAdapter<ReservationEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order in this string fixes the index each bind call below must use:
        // superOrderId is 1 and productType is 12. Reordering the columns means renumbering every
        // bind.
        return "INSERT OR REPLACE INTO `reservation` (`superOrderId`,`caption`,`subCaption`,`instanceUuid`,`sortDate`,`paymentCaption`,`paymentStatus`,`paymentDate`,`isPaymentExpired`,`paymentMethodType`,`isExpired`,`productType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReservationEntity value) {
        // Each nullable field binds SQL NULL instead of being skipped, so all 12 arguments are
        // always set on the statement.
        if (value.getSuperOrderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSuperOrderId());
        }
        if (value.getCaption() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCaption());
        }
        if (value.getSubCaption() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubCaption());
        }
        if (value.getInstanceUuid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getInstanceUuid());
        }
        final Long _tmp;
        // sortDate is passed through the converter and stored as an integer. When the converter
        // returns null, column 5 gets NULL.
        _tmp = __productsRoomRoomDatabaseConverters.localDateToTimestamp(value.getSortDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getPaymentCaption() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPaymentCaption());
        }
        if (value.getPaymentStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPaymentStatus());
        }
        final String _tmp_1;
        // On the entity, paymentDate is a list of integers, but column 8 stores the converter's
        // String form of it. The read methods turn it back into a list with fromListInt.
        _tmp_1 = __productsRoomRoomDatabaseConverters.toListInt(value.getPaymentDate());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
        final int _tmp_2;
        // Booleans are stored as 1 or 0 and never as NULL. Any row written here therefore always
        // has values in columns 9 and 11.
        _tmp_2 = value.isPaymentExpired() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getPaymentMethodType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPaymentMethodType());
        }
        final int _tmp_3;
        // isExpired uses the same 1 or 0 encoding. getNonExpired and the ORDER BY in
        // getAllReservations both rely on 0 meaning not expired.
        _tmp_3 = value.isExpired() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final Integer _tmp_4;
        // productType is stored as the Integer the converter gives for the ReservationType, or as
        // NULL when the converter returns null.
        _tmp_4 = __productsRoomRoomDatabaseConverters.toReservationType(value.getProductType());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_4);
        }
      }
    };
    this.__deletionAdapterOfReservationEntity = new EntityDeletionOrUpdateAdapter<ReservationEntity>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause matches by key only. A null key binds NULL, and `=` is never true
        // against NULL in SQL, so such an entity deletes nothing.
        return "DELETE FROM `reservation` WHERE `superOrderId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReservationEntity value) {
        if (value.getSuperOrderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSuperOrderId());
        }
      }
    };
    this.__updateAdapterOfReservationEntity = new EntityDeletionOrUpdateAdapter<ReservationEntity>(__db) {
      @Override
      public String createQuery() {
        // A 13th placeholder in the WHERE clause follows the 12 SET values. Both that key and the
        // SET superOrderId come from the same getter, so an update can never change a row's key.
        // An entity that matches no row changes nothing.
        return "UPDATE OR ABORT `reservation` SET `superOrderId` = ?,`caption` = ?,`subCaption` = ?,`instanceUuid` = ?,`sortDate` = ?,`paymentCaption` = ?,`paymentStatus` = ?,`paymentDate` = ?,`isPaymentExpired` = ?,`paymentMethodType` = ?,`isExpired` = ?,`productType` = ? WHERE `superOrderId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReservationEntity value) {
        // Indices 1 to 12 mirror the insert binder exactly. Any change to the entity's columns
        // must be made in both binders and in both SQL strings.
        if (value.getSuperOrderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSuperOrderId());
        }
        if (value.getCaption() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCaption());
        }
        if (value.getSubCaption() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubCaption());
        }
        if (value.getInstanceUuid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getInstanceUuid());
        }
        final Long _tmp;
        _tmp = __productsRoomRoomDatabaseConverters.localDateToTimestamp(value.getSortDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getPaymentCaption() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPaymentCaption());
        }
        if (value.getPaymentStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPaymentStatus());
        }
        final String _tmp_1;
        _tmp_1 = __productsRoomRoomDatabaseConverters.toListInt(value.getPaymentDate());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
        final int _tmp_2;
        _tmp_2 = value.isPaymentExpired() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getPaymentMethodType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPaymentMethodType());
        }
        final int _tmp_3;
        _tmp_3 = value.isExpired() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final Integer _tmp_4;
        _tmp_4 = __productsRoomRoomDatabaseConverters.toReservationType(value.getProductType());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_4);
        }
        // The WHERE key is bound last, matching the 13th placeholder. If it were left out, SQLite
        // would treat the unbound argument as NULL and the update would match no row.
        if (value.getSuperOrderId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSuperOrderId());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, this removes every reservation row. The statement names only the
        // reservation table.
        final String _query = "DELETE FROM reservation";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBySuperOrderId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single argument is the superOrderId of the rows to remove.
        final String _query = "DELETE FROM reservation WHERE superOrderId = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts the entity in its own transaction and returns the SQLite row id that insertAndReturnId
   * reports. The true flag tells CoroutinesRoom that the callable opens a transaction.
   */
  @Override
  public Object save(final ReservationEntity reservation,
      Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfReservationEntity.insertAndReturnId(reservation);
          // setTransactionSuccessful is reached only if the insert did not throw. Otherwise
          // endTransaction in the finally block rolls the insert back, and the exception reaches
          // the caller through the coroutine.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Inserts all entities inside one transaction and returns the row ids that
   * insertAndReturnIdsList reports. If any insert throws, the transaction ends unsuccessfully and
   * none of the rows are kept.
   */
  @Override
  public Object save(final List<? extends ReservationEntity> reservations,
      Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfReservationEntity.insertAndReturnIdsList(reservations);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Deletes the one row whose superOrderId equals the entity's, inside its own transaction, and
   * returns Unit. A key that matches no row is not an error.
   */
  @Override
  public Object delete(final ReservationEntity reservation,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfReservationEntity.handle(reservation);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Deletes each entity by its superOrderId in turn, inside one transaction. A failure part-way
   * through rolls back the earlier deletes as well. Entities whose key matches no row are passed
   * over without error.
   */
  @Override
  public Object delete(final List<? extends ReservationEntity> reservations,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfReservationEntity.handleMultiple(reservations);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Applies the full-row UPDATE to one entity in its own transaction. The affected-row count from
   * handle is discarded, so the caller cannot tell whether a row matched.
   */
  @Override
  public Object update(final ReservationEntity reservation,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfReservationEntity.handle(reservation);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Acquires the shared statement before opening the transaction and releases it in finally after
   * the transaction ends. The compiled statement is therefore returned for reuse even when the
   * delete throws.
   */
  @Override
  public Object clear(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows removed, but that count is not passed
          // on to the caller.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Deletes every reservation row with the given superOrderId, inside its own transaction. Child
   * tables are not named here.
   */
  @Override
  public Object deleteBySuperOrderId(final String id, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySuperOrderId.acquire();
        // The key is bound before the transaction opens. A null id binds NULL, and because `=
        // NULL` is never true, nothing is deleted.
        if (id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, id);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Hands the statement back to the shared slot so the next call can reuse it instead of
          // compiling a new one. This happens after endTransaction, whether the delete succeeded
          // or threw.
          __preparedStmtOfDeleteBySuperOrderId.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns every reservation with its destination, place and product-view children. Rows with
   * isExpired 0 come before expired rows, and within each group larger sortDate values come first.
   * Because SQLite orders NULL below any value, rows with a NULL sortDate come last in their
   * group. The parent query and all three child queries run inside one transaction.
   */
  @Override
  public Object getAllReservations(Continuation<? super List<ReservationDataEntity>> $completion) {
    final String _sql = "SELECT * FROM reservation ORDER BY isExpired ASC, sortDate DESC";
    // The query has no arguments, hence 0. The statement is acquired here, outside the callable,
    // and released in the inner finally block after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, true, new Callable<List<ReservationDataEntity>>() {
      @Override
      public List<ReservationDataEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          // Passes true for DBUtil's copy flag, while getNonExpired, which runs no child queries,
          // passes false. This cursor stays open while the three child queries below run.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // getColumnIndexOrThrow makes the whole read fail if any parent column is missing. The
            // child fetchers instead use getColumnIndex and fall back to defaults.
            final int _cursorIndexOfSuperOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "superOrderId");
            final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
            final int _cursorIndexOfSubCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "subCaption");
            final int _cursorIndexOfInstanceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceUuid");
            final int _cursorIndexOfSortDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sortDate");
            final int _cursorIndexOfPaymentCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentCaption");
            final int _cursorIndexOfPaymentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentStatus");
            final int _cursorIndexOfPaymentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentDate");
            final int _cursorIndexOfIsPaymentExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaymentExpired");
            final int _cursorIndexOfPaymentMethodType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodType");
            final int _cursorIndexOfIsExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "isExpired");
            final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
            // Each of these maps is keyed by superOrderId. Every list starts empty here and is
            // filled later by the matching fetch method, so the two passes share the same list
            // objects.
            final ArrayMap<String, ArrayList<ReservationDestinationEntity>> _collectionDestination = new ArrayMap<String, ArrayList<ReservationDestinationEntity>>();
            final ArrayMap<String, ArrayList<ReservationPlaceEntity>> _collectionPlace = new ArrayMap<String, ArrayList<ReservationPlaceEntity>>();
            final ArrayMap<String, ArrayList<ReservationProductViewEntity>> _collectionProductView = new ArrayMap<String, ArrayList<ReservationProductViewEntity>>();
            // The first pass only registers keys. Parent rows that share a superOrderId map to one
            // shared list, so each of them ends up with the same children.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfSuperOrderId);
              ArrayList<ReservationDestinationEntity> _tmpDestinationCollection = _collectionDestination.get(_tmpKey);
              if (_tmpDestinationCollection == null) {
                _tmpDestinationCollection = new ArrayList<ReservationDestinationEntity>();
                _collectionDestination.put(_tmpKey, _tmpDestinationCollection);
              }
              // The key is read again for each map. All three reads return the same value from the
              // same row.
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfSuperOrderId);
              ArrayList<ReservationPlaceEntity> _tmpPlaceCollection = _collectionPlace.get(_tmpKey_1);
              if (_tmpPlaceCollection == null) {
                _tmpPlaceCollection = new ArrayList<ReservationPlaceEntity>();
                _collectionPlace.put(_tmpKey_1, _tmpPlaceCollection);
              }
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfSuperOrderId);
              ArrayList<ReservationProductViewEntity> _tmpProductViewCollection = _collectionProductView.get(_tmpKey_2);
              if (_tmpProductViewCollection == null) {
                _tmpProductViewCollection = new ArrayList<ReservationProductViewEntity>();
                _collectionProductView.put(_tmpKey_2, _tmpProductViewCollection);
              }
            }
            // Rewinds to before the first row so that the second moveToNext loop starts at row
            // one. Without this rewind, the second loop would find no rows and the result would be
            // empty.
            _cursor.moveToPosition(-1);
            // Each call fills, in place, the lists already stored in its map and returns nothing.
            // The second pass reads those filled lists back out of the maps.
            __fetchRelationshipreservationDestinationAscomPellatiaProductsDatabaseEntityReservationReservationDestinationEntity(_collectionDestination);
            __fetchRelationshipreservationPlaceAscomPellatiaProductsDatabaseEntityReservationReservationPlaceEntity(_collectionPlace);
            __fetchRelationshipreservationProductViewAscomPellatiaProductsDatabaseEntityReservationReservationProductViewEntity(_collectionProductView);
            // The capacity is set to the parent row count, which is also the final size, because
            // every parent row adds exactly one entry.
            final List<ReservationDataEntity> _result = new ArrayList<ReservationDataEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final ReservationEntity _tmpReservation;
              // A row with every column NULL yields a ReservationDataEntity whose reservation is
              // null, though its child lists are still attached. Rows written by save never take
              // this branch, because they always store 0 or 1 in the two flag columns.
              if (_cursor.isNull(_cursorIndexOfSuperOrderId) && _cursor.isNull(_cursorIndexOfCaption) && _cursor.isNull(_cursorIndexOfSubCaption) && _cursor.isNull(_cursorIndexOfInstanceUuid) && _cursor.isNull(_cursorIndexOfSortDate) && _cursor.isNull(_cursorIndexOfPaymentCaption) && _cursor.isNull(_cursorIndexOfPaymentStatus) && _cursor.isNull(_cursorIndexOfPaymentDate) && _cursor.isNull(_cursorIndexOfIsPaymentExpired) && _cursor.isNull(_cursorIndexOfPaymentMethodType) && _cursor.isNull(_cursorIndexOfIsExpired) && _cursor.isNull(_cursorIndexOfProductType)) {
                _tmpReservation = null;
              } else {
                final String _tmpSuperOrderId;
                _tmpSuperOrderId = _cursor.getString(_cursorIndexOfSuperOrderId);
                final String _tmpCaption;
                _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
                final String _tmpSubCaption;
                _tmpSubCaption = _cursor.getString(_cursorIndexOfSubCaption);
                final String _tmpInstanceUuid;
                _tmpInstanceUuid = _cursor.getString(_cursorIndexOfInstanceUuid);
                final Long _tmp;
                // sortDate becomes a Long only when the column is not NULL, because a primitive
                // long from getLong cannot carry NULL. The converter then receives either that
                // value or null.
                if (_cursor.isNull(_cursorIndexOfSortDate)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfSortDate);
                }
                final org.threeten.bp.LocalDateTime _tmpSortDate;
                _tmpSortDate = __productsRoomRoomDatabaseConverters.fromTimestampToLocalDate(_tmp);
                final String _tmpPaymentCaption;
                _tmpPaymentCaption = _cursor.getString(_cursorIndexOfPaymentCaption);
                final String _tmpPaymentStatus;
                _tmpPaymentStatus = _cursor.getString(_cursorIndexOfPaymentStatus);
                final List<Integer> _tmpPaymentDate;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfPaymentDate);
                // The stored String is handed to fromListInt to rebuild the payment date list. A
                // NULL column reaches the converter as a null String.
                _tmpPaymentDate = __productsRoomRoomDatabaseConverters.fromListInt(_tmp_1);
                final boolean _tmpIsPaymentExpired;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsPaymentExpired);
                // Any nonzero stored value reads back as true, not only 1. A NULL here does not
                // make the reservation null unless every other column is NULL as well.
                _tmpIsPaymentExpired = _tmp_2 != 0;
                final String _tmpPaymentMethodType;
                _tmpPaymentMethodType = _cursor.getString(_cursorIndexOfPaymentMethodType);
                final boolean _tmpIsExpired;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsExpired);
                _tmpIsExpired = _tmp_3 != 0;
                final ReservationType _tmpProductType;
                final Integer _tmp_4;
                // productType is likewise kept as a null Integer when the column is NULL, and
                // fromReservationType then maps it.
                if (_cursor.isNull(_cursorIndexOfProductType)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getInt(_cursorIndexOfProductType);
                }
                _tmpProductType = __productsRoomRoomDatabaseConverters.fromReservationType(_tmp_4);
                _tmpReservation = new ReservationEntity(_tmpSuperOrderId,_tmpCaption,_tmpSubCaption,_tmpInstanceUuid,_tmpSortDate,_tmpPaymentCaption,_tmpPaymentStatus,_tmpPaymentDate,_tmpIsPaymentExpired,_tmpPaymentMethodType,_tmpIsExpired,_tmpProductType);
              }
              // The key is read from the cursor again for each lookup. If no list is found, a new
              // empty list is used instead, so the child lists given to ReservationDataEntity are
              // never null.
              ArrayList<ReservationDestinationEntity> _tmpDestinationCollection_1 = _collectionDestination.get(_cursor.getString(_cursorIndexOfSuperOrderId));
              if (_tmpDestinationCollection_1 == null) {
                _tmpDestinationCollection_1 = new ArrayList<ReservationDestinationEntity>();
              }
              ArrayList<ReservationPlaceEntity> _tmpPlaceCollection_1 = _collectionPlace.get(_cursor.getString(_cursorIndexOfSuperOrderId));
              if (_tmpPlaceCollection_1 == null) {
                _tmpPlaceCollection_1 = new ArrayList<ReservationPlaceEntity>();
              }
              ArrayList<ReservationProductViewEntity> _tmpProductViewCollection_1 = _collectionProductView.get(_cursor.getString(_cursorIndexOfSuperOrderId));
              if (_tmpProductViewCollection_1 == null) {
                _tmpProductViewCollection_1 = new ArrayList<ReservationProductViewEntity>();
              }
              _result.add(new ReservationDataEntity(_tmpReservation,_tmpDestinationCollection_1,_tmpPlaceCollection_1,_tmpProductViewCollection_1));
            }
            // The transaction is marked successful only after every row is built. An exception
            // anywhere, including inside a child query, ends the transaction without success and
            // reaches the caller.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Closes the cursor and releases the pooled query statement before the outer finally
            // calls endTransaction.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Returns the reservations whose paymentStatus is not 'PAID', each with its children. SQLite's
   * LIKE ignores ASCII case, so a status of 'paid' is excluded too. A NULL paymentStatus makes the
   * condition NULL, so those rows are also left out. No order is declared for the rows.
   */
  @Override
  public Object findUnpaidDataReservations(
      Continuation<? super List<ReservationDataEntity>> $completion) {
    final String _sql = "SELECT * FROM reservation WHERE paymentStatus NOT LIKE 'PAID'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passes false and opens no transaction. Unlike getAllReservations, the parent query and the
    // three child queries here each run as a separate read.
    return CoroutinesRoom.execute(__db, false, new Callable<List<ReservationDataEntity>>() {
      @Override
      public List<ReservationDataEntity> call() throws Exception {
        // The copy flag is true here as well, because this cursor stays open while the three child
        // queries run.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfSuperOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "superOrderId");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfSubCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "subCaption");
          final int _cursorIndexOfInstanceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceUuid");
          final int _cursorIndexOfSortDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sortDate");
          final int _cursorIndexOfPaymentCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentCaption");
          final int _cursorIndexOfPaymentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentStatus");
          final int _cursorIndexOfPaymentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentDate");
          final int _cursorIndexOfIsPaymentExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaymentExpired");
          final int _cursorIndexOfPaymentMethodType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodType");
          final int _cursorIndexOfIsExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "isExpired");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
          final ArrayMap<String, ArrayList<ReservationDestinationEntity>> _collectionDestination = new ArrayMap<String, ArrayList<ReservationDestinationEntity>>();
          final ArrayMap<String, ArrayList<ReservationPlaceEntity>> _collectionPlace = new ArrayMap<String, ArrayList<ReservationPlaceEntity>>();
          final ArrayMap<String, ArrayList<ReservationProductViewEntity>> _collectionProductView = new ArrayMap<String, ArrayList<ReservationProductViewEntity>>();
          // This uses the same two-pass scheme as getAllReservations: register the keys, rewind,
          // fetch the children, then build the results.
          while (_cursor.moveToNext()) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfSuperOrderId);
            ArrayList<ReservationDestinationEntity> _tmpDestinationCollection = _collectionDestination.get(_tmpKey);
            if (_tmpDestinationCollection == null) {
              _tmpDestinationCollection = new ArrayList<ReservationDestinationEntity>();
              _collectionDestination.put(_tmpKey, _tmpDestinationCollection);
            }
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfSuperOrderId);
            ArrayList<ReservationPlaceEntity> _tmpPlaceCollection = _collectionPlace.get(_tmpKey_1);
            if (_tmpPlaceCollection == null) {
              _tmpPlaceCollection = new ArrayList<ReservationPlaceEntity>();
              _collectionPlace.put(_tmpKey_1, _tmpPlaceCollection);
            }
            final String _tmpKey_2 = _cursor.getString(_cursorIndexOfSuperOrderId);
            ArrayList<ReservationProductViewEntity> _tmpProductViewCollection = _collectionProductView.get(_tmpKey_2);
            if (_tmpProductViewCollection == null) {
              _tmpProductViewCollection = new ArrayList<ReservationProductViewEntity>();
              _collectionProductView.put(_tmpKey_2, _tmpProductViewCollection);
            }
          }
          // The rewind is required before the second loop. Otherwise that loop starts past the
          // last row and returns an empty list.
          _cursor.moveToPosition(-1);
          __fetchRelationshipreservationDestinationAscomPellatiaProductsDatabaseEntityReservationReservationDestinationEntity(_collectionDestination);
          __fetchRelationshipreservationPlaceAscomPellatiaProductsDatabaseEntityReservationReservationPlaceEntity(_collectionPlace);
          __fetchRelationshipreservationProductViewAscomPellatiaProductsDatabaseEntityReservationReservationProductViewEntity(_collectionProductView);
          final List<ReservationDataEntity> _result = new ArrayList<ReservationDataEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ReservationEntity _tmpReservation;
            // A parent row with every column NULL yields an entry whose reservation is null, while
            // its child lists are still attached.
            if (_cursor.isNull(_cursorIndexOfSuperOrderId) && _cursor.isNull(_cursorIndexOfCaption) && _cursor.isNull(_cursorIndexOfSubCaption) && _cursor.isNull(_cursorIndexOfInstanceUuid) && _cursor.isNull(_cursorIndexOfSortDate) && _cursor.isNull(_cursorIndexOfPaymentCaption) && _cursor.isNull(_cursorIndexOfPaymentStatus) && _cursor.isNull(_cursorIndexOfPaymentDate) && _cursor.isNull(_cursorIndexOfIsPaymentExpired) && _cursor.isNull(_cursorIndexOfPaymentMethodType) && _cursor.isNull(_cursorIndexOfIsExpired) && _cursor.isNull(_cursorIndexOfProductType)) {
              _tmpReservation = null;
            } else {
              final String _tmpSuperOrderId;
              _tmpSuperOrderId = _cursor.getString(_cursorIndexOfSuperOrderId);
              final String _tmpCaption;
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
              final String _tmpSubCaption;
              _tmpSubCaption = _cursor.getString(_cursorIndexOfSubCaption);
              final String _tmpInstanceUuid;
              _tmpInstanceUuid = _cursor.getString(_cursorIndexOfInstanceUuid);
              final Long _tmp;
              if (_cursor.isNull(_cursorIndexOfSortDate)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getLong(_cursorIndexOfSortDate);
              }
              final org.threeten.bp.LocalDateTime _tmpSortDate;
              _tmpSortDate = __productsRoomRoomDatabaseConverters.fromTimestampToLocalDate(_tmp);
              final String _tmpPaymentCaption;
              _tmpPaymentCaption = _cursor.getString(_cursorIndexOfPaymentCaption);
              final String _tmpPaymentStatus;
              _tmpPaymentStatus = _cursor.getString(_cursorIndexOfPaymentStatus);
              final List<Integer> _tmpPaymentDate;
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfPaymentDate);
              // As in the other reads, the payment date String from column 8 is turned back into a
              // list by the converter.
              _tmpPaymentDate = __productsRoomRoomDatabaseConverters.fromListInt(_tmp_1);
              final boolean _tmpIsPaymentExpired;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsPaymentExpired);
              _tmpIsPaymentExpired = _tmp_2 != 0;
              final String _tmpPaymentMethodType;
              _tmpPaymentMethodType = _cursor.getString(_cursorIndexOfPaymentMethodType);
              final boolean _tmpIsExpired;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsExpired);
              _tmpIsExpired = _tmp_3 != 0;
              final ReservationType _tmpProductType;
              final Integer _tmp_4;
              if (_cursor.isNull(_cursorIndexOfProductType)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getInt(_cursorIndexOfProductType);
              }
              _tmpProductType = __productsRoomRoomDatabaseConverters.fromReservationType(_tmp_4);
              _tmpReservation = new ReservationEntity(_tmpSuperOrderId,_tmpCaption,_tmpSubCaption,_tmpInstanceUuid,_tmpSortDate,_tmpPaymentCaption,_tmpPaymentStatus,_tmpPaymentDate,_tmpIsPaymentExpired,_tmpPaymentMethodType,_tmpIsExpired,_tmpProductType);
            }
            ArrayList<ReservationDestinationEntity> _tmpDestinationCollection_1 = _collectionDestination.get(_cursor.getString(_cursorIndexOfSuperOrderId));
            if (_tmpDestinationCollection_1 == null) {
              _tmpDestinationCollection_1 = new ArrayList<ReservationDestinationEntity>();
            }
            ArrayList<ReservationPlaceEntity> _tmpPlaceCollection_1 = _collectionPlace.get(_cursor.getString(_cursorIndexOfSuperOrderId));
            if (_tmpPlaceCollection_1 == null) {
              _tmpPlaceCollection_1 = new ArrayList<ReservationPlaceEntity>();
            }
            ArrayList<ReservationProductViewEntity> _tmpProductViewCollection_1 = _collectionProductView.get(_cursor.getString(_cursorIndexOfSuperOrderId));
            if (_tmpProductViewCollection_1 == null) {
              _tmpProductViewCollection_1 = new ArrayList<ReservationProductViewEntity>();
            }
            // Each result pairs the parent entity with the three filled lists for its key. Parents
            // that share a key also share the same list objects.
            _result.add(new ReservationDataEntity(_tmpReservation,_tmpDestinationCollection_1,_tmpPlaceCollection_1,_tmpProductViewCollection_1));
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
   * Returns the reservation with the given superOrderId plus its children, or null when no row
   * matches. LIMIT 1 keeps only the first match if several rows share the id.
   */
  @Override
  public Object getById(final String superOrderId,
      Continuation<? super ReservationDataEntity> $completion) {
    final String _sql = "SELECT * FROM reservation WHERE superOrderId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The id is bound when the method is called, before the callable runs. A null id binds NULL,
    // which `=` never matches, so the result is null.
    if (superOrderId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, superOrderId);
    }
    // Passes false and opens no transaction, so the single parent read and its three child queries
    // each run separately.
    return CoroutinesRoom.execute(__db, false, new Callable<ReservationDataEntity>() {
      @Override
      public ReservationDataEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfSuperOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "superOrderId");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfSubCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "subCaption");
          final int _cursorIndexOfInstanceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceUuid");
          final int _cursorIndexOfSortDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sortDate");
          final int _cursorIndexOfPaymentCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentCaption");
          final int _cursorIndexOfPaymentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentStatus");
          final int _cursorIndexOfPaymentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentDate");
          final int _cursorIndexOfIsPaymentExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaymentExpired");
          final int _cursorIndexOfPaymentMethodType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodType");
          final int _cursorIndexOfIsExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "isExpired");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
          final ArrayMap<String, ArrayList<ReservationDestinationEntity>> _collectionDestination = new ArrayMap<String, ArrayList<ReservationDestinationEntity>>();
          final ArrayMap<String, ArrayList<ReservationPlaceEntity>> _collectionPlace = new ArrayMap<String, ArrayList<ReservationPlaceEntity>>();
          final ArrayMap<String, ArrayList<ReservationProductViewEntity>> _collectionProductView = new ArrayMap<String, ArrayList<ReservationProductViewEntity>>();
          // Because of LIMIT 1, this loop registers at most one key. Each fetch method therefore
          // runs at most one query, with a single placeholder.
          while (_cursor.moveToNext()) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfSuperOrderId);
            ArrayList<ReservationDestinationEntity> _tmpDestinationCollection = _collectionDestination.get(_tmpKey);
            if (_tmpDestinationCollection == null) {
              _tmpDestinationCollection = new ArrayList<ReservationDestinationEntity>();
              _collectionDestination.put(_tmpKey, _tmpDestinationCollection);
            }
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfSuperOrderId);
            ArrayList<ReservationPlaceEntity> _tmpPlaceCollection = _collectionPlace.get(_tmpKey_1);
            if (_tmpPlaceCollection == null) {
              _tmpPlaceCollection = new ArrayList<ReservationPlaceEntity>();
              _collectionPlace.put(_tmpKey_1, _tmpPlaceCollection);
            }
            final String _tmpKey_2 = _cursor.getString(_cursorIndexOfSuperOrderId);
            ArrayList<ReservationProductViewEntity> _tmpProductViewCollection = _collectionProductView.get(_tmpKey_2);
            if (_tmpProductViewCollection == null) {
              _tmpProductViewCollection = new ArrayList<ReservationProductViewEntity>();
              _collectionProductView.put(_tmpKey_2, _tmpProductViewCollection);
            }
          }
          _cursor.moveToPosition(-1);
          __fetchRelationshipreservationDestinationAscomPellatiaProductsDatabaseEntityReservationReservationDestinationEntity(_collectionDestination);
          __fetchRelationshipreservationPlaceAscomPellatiaProductsDatabaseEntityReservationReservationPlaceEntity(_collectionPlace);
          __fetchRelationshipreservationProductViewAscomPellatiaProductsDatabaseEntityReservationReservationProductViewEntity(_collectionProductView);
          final ReservationDataEntity _result;
          // moveToFirst both repositions the cursor after the first pass and tests whether a row
          // exists. If it returns false, there was no match and the result is null.
          if (_cursor.moveToFirst()) {
            final ReservationEntity _tmpReservation;
            if (_cursor.isNull(_cursorIndexOfSuperOrderId) && _cursor.isNull(_cursorIndexOfCaption) && _cursor.isNull(_cursorIndexOfSubCaption) && _cursor.isNull(_cursorIndexOfInstanceUuid) && _cursor.isNull(_cursorIndexOfSortDate) && _cursor.isNull(_cursorIndexOfPaymentCaption) && _cursor.isNull(_cursorIndexOfPaymentStatus) && _cursor.isNull(_cursorIndexOfPaymentDate) && _cursor.isNull(_cursorIndexOfIsPaymentExpired) && _cursor.isNull(_cursorIndexOfPaymentMethodType) && _cursor.isNull(_cursorIndexOfIsExpired) && _cursor.isNull(_cursorIndexOfProductType)) {
              _tmpReservation = null;
            } else {
              final String _tmpSuperOrderId;
              _tmpSuperOrderId = _cursor.getString(_cursorIndexOfSuperOrderId);
              final String _tmpCaption;
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
              final String _tmpSubCaption;
              _tmpSubCaption = _cursor.getString(_cursorIndexOfSubCaption);
              final String _tmpInstanceUuid;
              _tmpInstanceUuid = _cursor.getString(_cursorIndexOfInstanceUuid);
              final Long _tmp;
              if (_cursor.isNull(_cursorIndexOfSortDate)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getLong(_cursorIndexOfSortDate);
              }
              final org.threeten.bp.LocalDateTime _tmpSortDate;
              _tmpSortDate = __productsRoomRoomDatabaseConverters.fromTimestampToLocalDate(_tmp);
              final String _tmpPaymentCaption;
              _tmpPaymentCaption = _cursor.getString(_cursorIndexOfPaymentCaption);
              final String _tmpPaymentStatus;
              _tmpPaymentStatus = _cursor.getString(_cursorIndexOfPaymentStatus);
              final List<Integer> _tmpPaymentDate;
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfPaymentDate);
              _tmpPaymentDate = __productsRoomRoomDatabaseConverters.fromListInt(_tmp_1);
              final boolean _tmpIsPaymentExpired;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsPaymentExpired);
              _tmpIsPaymentExpired = _tmp_2 != 0;
              final String _tmpPaymentMethodType;
              _tmpPaymentMethodType = _cursor.getString(_cursorIndexOfPaymentMethodType);
              final boolean _tmpIsExpired;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsExpired);
              _tmpIsExpired = _tmp_3 != 0;
              final ReservationType _tmpProductType;
              final Integer _tmp_4;
              if (_cursor.isNull(_cursorIndexOfProductType)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getInt(_cursorIndexOfProductType);
              }
              _tmpProductType = __productsRoomRoomDatabaseConverters.fromReservationType(_tmp_4);
              _tmpReservation = new ReservationEntity(_tmpSuperOrderId,_tmpCaption,_tmpSubCaption,_tmpInstanceUuid,_tmpSortDate,_tmpPaymentCaption,_tmpPaymentStatus,_tmpPaymentDate,_tmpIsPaymentExpired,_tmpPaymentMethodType,_tmpIsExpired,_tmpProductType);
            }
            ArrayList<ReservationDestinationEntity> _tmpDestinationCollection_1 = _collectionDestination.get(_cursor.getString(_cursorIndexOfSuperOrderId));
            if (_tmpDestinationCollection_1 == null) {
              _tmpDestinationCollection_1 = new ArrayList<ReservationDestinationEntity>();
            }
            ArrayList<ReservationPlaceEntity> _tmpPlaceCollection_1 = _collectionPlace.get(_cursor.getString(_cursorIndexOfSuperOrderId));
            if (_tmpPlaceCollection_1 == null) {
              _tmpPlaceCollection_1 = new ArrayList<ReservationPlaceEntity>();
            }
            ArrayList<ReservationProductViewEntity> _tmpProductViewCollection_1 = _collectionProductView.get(_cursor.getString(_cursorIndexOfSuperOrderId));
            if (_tmpProductViewCollection_1 == null) {
              _tmpProductViewCollection_1 = new ArrayList<ReservationProductViewEntity>();
            }
            // The single result is built exactly as in the list-returning reads, including the
            // null reservation when every column is NULL.
            _result = new ReservationDataEntity(_tmpReservation,_tmpDestinationCollection_1,_tmpPlaceCollection_1,_tmpProductViewCollection_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor and pooled statement are released on every path, including when a
          // conversion throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns bare ReservationEntity rows whose isExpired is 0, without children, so no key maps,
   * rewinding or child queries are needed. No order is declared for the rows. A row storing any
   * nonzero isExpired is left out.
   */
  @Override
  public Object getNonExpired(Continuation<? super List<ReservationEntity>> $completion) {
    final String _sql = "SELECT * FROM reservation WHERE isExpired = 0";
    // The statement takes no arguments. It is acquired outside the callable and released in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<ReservationEntity>>() {
      @Override
      public List<ReservationEntity> call() throws Exception {
        // Passes false for the copy flag, because this cursor is read in a single pass and no
        // other query runs while it is open.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSuperOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "superOrderId");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfSubCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "subCaption");
          final int _cursorIndexOfInstanceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceUuid");
          final int _cursorIndexOfSortDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sortDate");
          final int _cursorIndexOfPaymentCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentCaption");
          final int _cursorIndexOfPaymentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentStatus");
          final int _cursorIndexOfPaymentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentDate");
          final int _cursorIndexOfIsPaymentExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaymentExpired");
          final int _cursorIndexOfPaymentMethodType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodType");
          final int _cursorIndexOfIsExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "isExpired");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
          // The capacity equals the row count, since every row adds exactly one entity.
          final List<ReservationEntity> _result = new ArrayList<ReservationEntity>(_cursor.getCount());
          // Unlike the relation reads, there is no all-NULL check here, so every row yields a
          // non-null entity.
          while (_cursor.moveToNext()) {
            final ReservationEntity _item;
            final String _tmpSuperOrderId;
            _tmpSuperOrderId = _cursor.getString(_cursorIndexOfSuperOrderId);
            final String _tmpCaption;
            _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            final String _tmpSubCaption;
            _tmpSubCaption = _cursor.getString(_cursorIndexOfSubCaption);
            final String _tmpInstanceUuid;
            _tmpInstanceUuid = _cursor.getString(_cursorIndexOfInstanceUuid);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSortDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSortDate);
            }
            final org.threeten.bp.LocalDateTime _tmpSortDate;
            _tmpSortDate = __productsRoomRoomDatabaseConverters.fromTimestampToLocalDate(_tmp);
            final String _tmpPaymentCaption;
            _tmpPaymentCaption = _cursor.getString(_cursorIndexOfPaymentCaption);
            final String _tmpPaymentStatus;
            _tmpPaymentStatus = _cursor.getString(_cursorIndexOfPaymentStatus);
            final List<Integer> _tmpPaymentDate;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfPaymentDate);
            _tmpPaymentDate = __productsRoomRoomDatabaseConverters.fromListInt(_tmp_1);
            final boolean _tmpIsPaymentExpired;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPaymentExpired);
            _tmpIsPaymentExpired = _tmp_2 != 0;
            final String _tmpPaymentMethodType;
            _tmpPaymentMethodType = _cursor.getString(_cursorIndexOfPaymentMethodType);
            final boolean _tmpIsExpired;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsExpired);
            _tmpIsExpired = _tmp_3 != 0;
            final ReservationType _tmpProductType;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfProductType)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfProductType);
            }
            _tmpProductType = __productsRoomRoomDatabaseConverters.fromReservationType(_tmp_4);
            // Each field goes through the same conversions as in the relation reads: NULL-aware
            // sortDate and productType, the String form of the payment date list, and
            // nonzero-is-true booleans.
            _item = new ReservationEntity(_tmpSuperOrderId,_tmpCaption,_tmpSubCaption,_tmpInstanceUuid,_tmpSortDate,_tmpPaymentCaption,_tmpPaymentStatus,_tmpPaymentDate,_tmpIsPaymentExpired,_tmpPaymentMethodType,_tmpIsExpired,_tmpProductType);
            _result.add(_item);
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
   * Fills each list in _map with the reservation_destination rows whose reservationSuperOrderId
   * equals that list's key. Lists are appended to, not cleared. Child rows come in no declared
   * order, and the `order` column is stored on each entity but not used for sorting here. The
   * method runs inside whatever transaction its caller holds.
   */
  private void __fetchRelationshipreservationDestinationAscomPellatiaProductsDatabaseEntityReservationReservationDestinationEntity(
      final ArrayMap<String, ArrayList<ReservationDestinationEntity>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty map means the parent query returned no rows. Returning here avoids building an `IN
    // ()` clause with no placeholders.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite limits the number of bound arguments, so large key sets are fetched in chunks of 999
    if (_map.size() > 999) {
      // Each chunk map holds the same ArrayList objects as _map, so children added through a chunk
      // appear in the caller's lists.
      ArrayMap<String, ArrayList<ReservationDestinationEntity>> _tmpInnerMap = new ArrayMap<String, ArrayList<ReservationDestinationEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // For example, 2500 keys give two chunks of 999 in this loop, and the remaining 502 keys
        // are sent by the check after the loop. With 1998 keys there are two full chunks and no
        // remainder call.
        if (_tmpIndex == 999) {
          __fetchRelationshipreservationDestinationAscomPellatiaProductsDatabaseEntityReservationReservationDestinationEntity(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<ReservationDestinationEntity>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipreservationDestinationAscomPellatiaProductsDatabaseEntityReservationReservationDestinationEntity(_tmpInnerMap);
      }
      // The chunks have done all the work, so the method returns here. Falling through would run
      // one query with more placeholders than the chunk size.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`reservationSuperOrderId`,`city`,`remoteBackgroundImage`,`localBackgroundImage`,`startDate`,`endDate`,`passengerCount`,`journeyTypeCaption`,`caption`,`order` FROM `reservation_destination` WHERE `reservationSuperOrderId` IN (");
    final int _inputSize = __mapKeySet.size();
    // Adds one ? per key, separated by commas, so three keys give `IN (?,?,?)`.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Only the IN list takes arguments, so the argument count is 0 plus the number of keys.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in keySet order starting at index 1, one per placeholder. A null key binds
    // NULL, which IN never matches, so a reservation with a null superOrderId gets no children.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The copy flag is false here. This cursor is closed in finally before the method returns, on
    // every path, including the early return below.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 for a missing column instead of throwing. Without the key column
      // no row could be matched, so the lists are left as they are.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "reservationSuperOrderId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // If any of the columns below is missing, object fields fall back to null and int fields to
      // 0, instead of the read failing.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfReservationSuperOrderId = CursorUtil.getColumnIndex(_cursor, "reservationSuperOrderId");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndex(_cursor, "city");
      final int _cursorIndexOfRemoteBackgroundImage = CursorUtil.getColumnIndex(_cursor, "remoteBackgroundImage");
      final int _cursorIndexOfLocalBackgroundImage = CursorUtil.getColumnIndex(_cursor, "localBackgroundImage");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndex(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndex(_cursor, "endDate");
      final int _cursorIndexOfPassengerCount = CursorUtil.getColumnIndex(_cursor, "passengerCount");
      final int _cursorIndexOfJourneyTypeCaption = CursorUtil.getColumnIndex(_cursor, "journeyTypeCaption");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndex(_cursor, "caption");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndex(_cursor, "order");
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // Rows whose key has no list in _map are skipped. When chunking is in use, each chunk's
        // query sees only its own keys.
        final ArrayList<ReservationDestinationEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final Long _tmpId;
          // id becomes a Long only when the column is present and not NULL, so a NULL id stays
          // null instead of turning into 0.
          if (_cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          final String _tmpReservationSuperOrderId;
          if (_cursorIndexOfReservationSuperOrderId == -1) {
            _tmpReservationSuperOrderId = null;
          } else {
            _tmpReservationSuperOrderId = _cursor.getString(_cursorIndexOfReservationSuperOrderId);
          }
          final String _tmpCity;
          if (_cursorIndexOfCity == -1) {
            _tmpCity = null;
          } else {
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
          }
          final String _tmpRemoteBackgroundImage;
          if (_cursorIndexOfRemoteBackgroundImage == -1) {
            _tmpRemoteBackgroundImage = null;
          } else {
            _tmpRemoteBackgroundImage = _cursor.getString(_cursorIndexOfRemoteBackgroundImage);
          }
          final String _tmpLocalBackgroundImage;
          if (_cursorIndexOfLocalBackgroundImage == -1) {
            _tmpLocalBackgroundImage = null;
          } else {
            _tmpLocalBackgroundImage = _cursor.getString(_cursorIndexOfLocalBackgroundImage);
          }
          final LocalDateTime _tmpStartDate;
          if (_cursorIndexOfStartDate == -1) {
            _tmpStartDate = null;
          } else {
            final Long _tmp;
            // The start and end dates go through the same NULL-to-null step as the parent's
            // sortDate before the converter builds each LocalDateTime.
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfStartDate);
            }
            _tmpStartDate = __productsRoomRoomDatabaseConverters.fromTimestampToLocalDate(_tmp);
          }
          final LocalDateTime _tmpEndDate;
          if (_cursorIndexOfEndDate == -1) {
            _tmpEndDate = null;
          } else {
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfEndDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfEndDate);
            }
            _tmpEndDate = __productsRoomRoomDatabaseConverters.fromTimestampToLocalDate(_tmp_1);
          }
          final int _tmpPassengerCount;
          if (_cursorIndexOfPassengerCount == -1) {
            _tmpPassengerCount = 0;
          } else {
            _tmpPassengerCount = _cursor.getInt(_cursorIndexOfPassengerCount);
          }
          final String _tmpJourneyTypeCaption;
          if (_cursorIndexOfJourneyTypeCaption == -1) {
            _tmpJourneyTypeCaption = null;
          } else {
            _tmpJourneyTypeCaption = _cursor.getString(_cursorIndexOfJourneyTypeCaption);
          }
          final String _tmpCaption;
          if (_cursorIndexOfCaption == -1) {
            _tmpCaption = null;
          } else {
            _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
          }
          final int _tmpOrder;
          if (_cursorIndexOfOrder == -1) {
            _tmpOrder = 0;
          } else {
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
          }
          // The fully built child is appended to the shared list, which the calling read later
          // places into a ReservationDataEntity.
          _tmpRelation.add(new ReservationDestinationEntity(_tmpId,_tmpReservationSuperOrderId,_tmpCity,_tmpRemoteBackgroundImage,_tmpLocalBackgroundImage,_tmpStartDate,_tmpEndDate,_tmpPassengerCount,_tmpJourneyTypeCaption,_tmpCaption,_tmpOrder));
        }
      }
    } finally {
      // Closing the cursor in finally covers both the normal path and the early return when the
      // key column is absent.
      _cursor.close();
    }
  }

  /**
   * Works the same way as the destination fetcher, with the same chunking, binding and matching,
   * but against reservation_place. Apart from id and order, all of its fields are strings, so no
   * converter is called.
   */
  private void __fetchRelationshipreservationPlaceAscomPellatiaProductsDatabaseEntityReservationReservationPlaceEntity(
      final ArrayMap<String, ArrayList<ReservationPlaceEntity>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite limits the number of bound arguments, so large key sets are fetched in chunks of 999
    if (_map.size() > 999) {
      ArrayMap<String, ArrayList<ReservationPlaceEntity>> _tmpInnerMap = new ArrayMap<String, ArrayList<ReservationPlaceEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipreservationPlaceAscomPellatiaProductsDatabaseEntityReservationReservationPlaceEntity(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<ReservationPlaceEntity>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipreservationPlaceAscomPellatiaProductsDatabaseEntityReservationReservationPlaceEntity(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Only these seven columns are selected. The constructor call further down takes them in this
    // same order.
    _stringBuilder.append("SELECT `id`,`reservationSuperOrderId`,`airportCode`,`airport`,`city`,`cityCode`,`order` FROM `reservation_place` WHERE `reservationSuperOrderId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The copy flag is false. The cursor is read once and closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without a reservationSuperOrderId column no child row can be matched to a reservation, so
      // the method returns and the lists stay unchanged.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "reservationSuperOrderId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfReservationSuperOrderId = CursorUtil.getColumnIndex(_cursor, "reservationSuperOrderId");
      final int _cursorIndexOfAirportCode = CursorUtil.getColumnIndex(_cursor, "airportCode");
      final int _cursorIndexOfAirport = CursorUtil.getColumnIndex(_cursor, "airport");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndex(_cursor, "city");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndex(_cursor, "cityCode");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndex(_cursor, "order");
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        final ArrayList<ReservationPlaceEntity> _tmpRelation = _map.get(_tmpKey);
        // A child row is added only when its key has a list in this call's map.
        if (_tmpRelation != null) {
          final Long _tmpId;
          if (_cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          final String _tmpReservationSuperOrderId;
          if (_cursorIndexOfReservationSuperOrderId == -1) {
            _tmpReservationSuperOrderId = null;
          } else {
            _tmpReservationSuperOrderId = _cursor.getString(_cursorIndexOfReservationSuperOrderId);
          }
          final String _tmpAirportCode;
          if (_cursorIndexOfAirportCode == -1) {
            _tmpAirportCode = null;
          } else {
            _tmpAirportCode = _cursor.getString(_cursorIndexOfAirportCode);
          }
          final String _tmpAirport;
          if (_cursorIndexOfAirport == -1) {
            _tmpAirport = null;
          } else {
            _tmpAirport = _cursor.getString(_cursorIndexOfAirport);
          }
          final String _tmpCity;
          if (_cursorIndexOfCity == -1) {
            _tmpCity = null;
          } else {
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
          }
          final String _tmpCityCode;
          if (_cursorIndexOfCityCode == -1) {
            _tmpCityCode = null;
          } else {
            _tmpCityCode = _cursor.getString(_cursorIndexOfCityCode);
          }
          final int _tmpOrder;
          if (_cursorIndexOfOrder == -1) {
            _tmpOrder = 0;
          } else {
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
          }
          // All seven values are passed positionally, so their order must match the
          // ReservationPlaceEntity constructor.
          _tmpRelation.add(new ReservationPlaceEntity(_tmpId,_tmpReservationSuperOrderId,_tmpAirportCode,_tmpAirport,_tmpCity,_tmpCityCode,_tmpOrder));
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Applies the same scheme to reservation_product_view. Here paymentDate is a single timestamp
   * turned into a LocalDateTime, unlike the parent's paymentDate list. productType is read as a
   * plain String instead of being mapped to ReservationType.
   */
  private void __fetchRelationshipreservationProductViewAscomPellatiaProductsDatabaseEntityReservationReservationProductViewEntity(
      final ArrayMap<String, ArrayList<ReservationProductViewEntity>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite limits the number of bound arguments, so large key sets are fetched in chunks of 999
    if (_map.size() > 999) {
      ArrayMap<String, ArrayList<ReservationProductViewEntity>> _tmpInnerMap = new ArrayMap<String, ArrayList<ReservationProductViewEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipreservationProductViewAscomPellatiaProductsDatabaseEntityReservationReservationProductViewEntity(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<ReservationProductViewEntity>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipreservationProductViewAscomPellatiaProductsDatabaseEntityReservationReservationProductViewEntity(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Both paymentCaption and paymentStatus here come from the child table, and the parent's
    // columns of the same names are not consulted.
    _stringBuilder.append("SELECT `id`,`reservationSuperOrderId`,`journeyType`,`name`,`paymentCaption`,`paymentStatus`,`paymentDate`,`paymentMethod`,`productType`,`passengerCount`,`order` FROM `reservation_product_view` WHERE `reservationSuperOrderId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Returns early, leaving the lists as they are, if the key column is not in the result.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "reservationSuperOrderId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfReservationSuperOrderId = CursorUtil.getColumnIndex(_cursor, "reservationSuperOrderId");
      final int _cursorIndexOfJourneyType = CursorUtil.getColumnIndex(_cursor, "journeyType");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfPaymentCaption = CursorUtil.getColumnIndex(_cursor, "paymentCaption");
      final int _cursorIndexOfPaymentStatus = CursorUtil.getColumnIndex(_cursor, "paymentStatus");
      final int _cursorIndexOfPaymentDate = CursorUtil.getColumnIndex(_cursor, "paymentDate");
      final int _cursorIndexOfPaymentMethod = CursorUtil.getColumnIndex(_cursor, "paymentMethod");
      final int _cursorIndexOfProductType = CursorUtil.getColumnIndex(_cursor, "productType");
      final int _cursorIndexOfPassengerCount = CursorUtil.getColumnIndex(_cursor, "passengerCount");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndex(_cursor, "order");
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        final ArrayList<ReservationProductViewEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final Long _tmpId;
          if (_cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          final String _tmpReservationSuperOrderId;
          if (_cursorIndexOfReservationSuperOrderId == -1) {
            _tmpReservationSuperOrderId = null;
          } else {
            _tmpReservationSuperOrderId = _cursor.getString(_cursorIndexOfReservationSuperOrderId);
          }
          final String _tmpJourneyType;
          if (_cursorIndexOfJourneyType == -1) {
            _tmpJourneyType = null;
          } else {
            _tmpJourneyType = _cursor.getString(_cursorIndexOfJourneyType);
          }
          final String _tmpName;
          if (_cursorIndexOfName == -1) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpPaymentCaption;
          if (_cursorIndexOfPaymentCaption == -1) {
            _tmpPaymentCaption = null;
          } else {
            _tmpPaymentCaption = _cursor.getString(_cursorIndexOfPaymentCaption);
          }
          final String _tmpPaymentStatus;
          if (_cursorIndexOfPaymentStatus == -1) {
            _tmpPaymentStatus = null;
          } else {
            _tmpPaymentStatus = _cursor.getString(_cursorIndexOfPaymentStatus);
          }
          final LocalDateTime _tmpPaymentDate;
          if (_cursorIndexOfPaymentDate == -1) {
            _tmpPaymentDate = null;
          } else {
            final Long _tmp;
            // A NULL paymentDate stays null before the converter runs, because getLong alone could
            // not express NULL.
            if (_cursor.isNull(_cursorIndexOfPaymentDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfPaymentDate);
            }
            _tmpPaymentDate = __productsRoomRoomDatabaseConverters.fromTimestampToLocalDate(_tmp);
          }
          final String _tmpPaymentMethod;
          if (_cursorIndexOfPaymentMethod == -1) {
            _tmpPaymentMethod = null;
          } else {
            _tmpPaymentMethod = _cursor.getString(_cursorIndexOfPaymentMethod);
          }
          // productType is taken as the column's raw String with no converter applied.
          final String _tmpProductType;
          if (_cursorIndexOfProductType == -1) {
            _tmpProductType = null;
          } else {
            _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
          }
          final int _tmpPassengerCount;
          // If passengerCount or order is missing from the result, it falls back to 0.
          if (_cursorIndexOfPassengerCount == -1) {
            _tmpPassengerCount = 0;
          } else {
            _tmpPassengerCount = _cursor.getInt(_cursorIndexOfPassengerCount);
          }
          final int _tmpOrder;
          if (_cursorIndexOfOrder == -1) {
            _tmpOrder = 0;
          } else {
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
          }
          // The eleven values are passed positionally in the SELECT's column order and appended to
          // the list that is shared with the caller.
          _tmpRelation.add(new ReservationProductViewEntity(_tmpId,_tmpReservationSuperOrderId,_tmpJourneyType,_tmpName,_tmpPaymentCaption,_tmpPaymentStatus,_tmpPaymentDate,_tmpPaymentMethod,_tmpProductType,_tmpPassengerCount,_tmpOrder));
        }
      }
    } finally {
      // Closes the cursor on both the normal path and the early-return path.
      _cursor.close();
    }
  }
}
