/*
 * Stores and loads user records in the `user` table and attaches each user's passenger rows from
 * the `passenger` table, all through a Room database. Writes go through three statement adapters
 * built once in the constructor: INSERT OR REPLACE for saves, DELETE by id, and UPDATE OR ABORT.
 * Every public method wraps its work in a Callable and hands it to CoroutinesRoom.execute, so
 * callers use each method as a suspend call. The full-user reads (getAll, getById) make two passes
 * over one cursor. The first pass collects user ids into a LongSparseArray of empty passenger
 * lists. The relation loader then fills those lists from one IN query (split into batches when
 * large), and the second pass builds UserDataEntity objects that share those same list instances.
 */
package com.pellatia.flight.data.database.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.caltadex.common.domain.enums.Gender;
import com.caltadex.common.domain.models.Country;
import com.pellatia.flight.data.database.FlightsRoomRoomDatabaseConverters;
import com.pellatia.flight.data.database.entity.CountryEntity;
import com.pellatia.flight.data.database.entity.PassengerEntity;
import com.pellatia.flight.data.database.entity.UserDataEntity;
import com.pellatia.flight.data.database.entity.UserEntity;
import com.pellatia.flight.data.domain.models.ContactInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * All fields are final and set once during construction. The three adapters are created against
 * the same database and reused by every call. This instance adds no locking of its own and leaves
 * ordering and concurrency to Room's executors and transactions.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // Database that every query, transaction and adapter in this class runs against. The adapters
  // are bound to it in the constructor, so all writes and reads share one connection pool and one
  // transaction context.
  private final RoomDatabase __db;

  // Type converter instance used only by the passenger relation loader. There it turns stored
  // gender strings, long timestamps and country strings into Gender, Date and Country values. User
  // rows themselves need no converter because every user column is a plain string, integer or 0/1
  // flag.
  private final FlightsRoomRoomDatabaseConverters __flightsRoomRoomDatabaseConverters = new FlightsRoomRoomDatabaseConverters();

  // Used by both save overloads. Because its SQL is INSERT OR REPLACE, saving an entity whose id
  // already exists replaces the old row and does not fail with a constraint error.
  private final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;

  // Used by both delete overloads. It binds only the id, so every other field of the entity passed
  // in is ignored, and deleting an entity with no matching row changes nothing and raises no
  // error.
  private final EntityDeletionOrUpdateAdapter<UserEntity> __deletionAdapterOfUserEntity;

  // Used by update. It binds all 41 columns plus the id again for the WHERE clause. OR ABORT means
  // a constraint violation aborts the statement and throws; the surrounding transaction then rolls
  // back.
  private final EntityDeletionOrUpdateAdapter<UserEntity> __updateAdapterOfUserEntity;

  // Runs no SQL. It only wires the three adapters to the database, and each adapter supplies its
  // SQL text through createQuery and its per-entity values through bind.
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous insertion adapter. Room calls createQuery to get the statement text and bind once
    // per entity before executing it.
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the placeholder numbers used in bind below: `id` is ?1 and
        // `isVatPayer` is ?41. Adding, removing or reordering a column means changing this list,
        // this bind method and the update adapter's SQL and bind together, or values land in the
        // wrong columns.
        return "INSERT OR REPLACE INTO `user` (`id`,`userEmail`,`password`,`isPasswordEncrypted`,`billingCity`,`billingCompanyId`,`billingCountryCode`,`billingIsCompany`,`billingIsPrivatePerson`,`billingName`,`billingStreet`,`billingTaxId`,`billingVatId`,`billingZip`,`created`,`deliveryAddressId`,`deliveryCity`,`deliveryCountryCode`,`deliveryEmail`,`deliveryName`,`deliveryPersonName`,`deliveryStreet`,`deliveryZip`,`domain`,`modified`,`oldDataId`,`postalAddressId`,`sendReminder`,`userActive`,`userContactPerson`,`userFirstName`,`userLastName`,`userPasswordResetHash`,`userPhone`,`userPhoneDial`,`userRegisterHash`,`userServiceGroupId`,`userSex`,`userVip`,`userNote`,`isVatPayer`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        // The id is bound exactly as given, with no special case for zero. The inserted row
        // therefore keeps the caller's id, and a later save with the same id replaces it through
        // OR REPLACE.
        stmt.bindLong(1, value.getId());
        // Each nullable String column follows this pattern. A null value binds SQL NULL explicitly
        // because bindString does not accept null, and skipping the check would throw instead of
        // storing NULL.
        if (value.getUserEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserEmail());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPassword());
        }
        // isPasswordEncrypted is a primitive boolean, so it is always written as 1 or 0 and never
        // as NULL. The read paths decode any nonzero value back to true.
        final int _tmp;
        _tmp = value.isPasswordEncrypted() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getBillingCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBillingCity());
        }
        if (value.getBillingCompanyId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBillingCompanyId());
        }
        if (value.getBillingCountryCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBillingCountryCode());
        }
        // Nullable Boolean columns are three-state: null becomes SQL NULL, true becomes 1, false
        // becomes 0. The read paths reverse this, so a saved null comes back as null and does not
        // become false.
        final Integer _tmp_1;
        if (value.getBillingIsCompany() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getBillingIsCompany() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getBillingIsPrivatePerson() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getBillingIsPrivatePerson() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        if (value.getBillingName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBillingName());
        }
        if (value.getBillingStreet() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBillingStreet());
        }
        if (value.getBillingTaxId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBillingTaxId());
        }
        if (value.getBillingVatId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBillingVatId());
        }
        if (value.getBillingZip() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBillingZip());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCreated());
        }
        // Nullable Integer columns such as deliveryAddressId are null-checked before bindLong,
        // because unboxing a null Integer would throw a NullPointerException. A non-null value
        // like 12 is widened to the long 12.
        if (value.getDeliveryAddressId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getDeliveryAddressId());
        }
        if (value.getDeliveryCity() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDeliveryCity());
        }
        if (value.getDeliveryCountryCode() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDeliveryCountryCode());
        }
        if (value.getDeliveryEmail() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDeliveryEmail());
        }
        if (value.getDeliveryName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getDeliveryName());
        }
        if (value.getDeliveryPersonName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getDeliveryPersonName());
        }
        if (value.getDeliveryStreet() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getDeliveryStreet());
        }
        if (value.getDeliveryZip() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDeliveryZip());
        }
        if (value.getDomain() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getDomain());
        }
        if (value.getModified() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getModified());
        }
        // oldDataId follows the same null-then-bindLong rule as deliveryAddressId, so a missing
        // legacy id is stored as NULL rather than zero.
        if (value.getOldDataId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getOldDataId());
        }
        if (value.getPostalAddressId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getPostalAddressId());
        }
        // sendReminder is stored as text, not as a 0/1 flag, so it is bound with bindString; only
        // the fields typed Boolean use the 1/0 encoding.
        if (value.getSendReminder() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getSendReminder());
        }
        // userActive uses the same three-state encoding as the billing flags. An unknown state
        // therefore survives a save and load as null.
        final Integer _tmp_3;
        if (value.getUserActive() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getUserActive() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_3);
        }
        if (value.getUserContactPerson() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getUserContactPerson());
        }
        if (value.getUserFirstName() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getUserFirstName());
        }
        if (value.getUserLastName() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getUserLastName());
        }
        if (value.getUserPasswordResetHash() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getUserPasswordResetHash());
        }
        if (value.getUserPhone() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getUserPhone());
        }
        if (value.getUserPhoneDial() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getUserPhoneDial());
        }
        if (value.getUserRegisterHash() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getUserRegisterHash());
        }
        // userServiceGroupId is an Integer and goes through bindLong. userSex and userVip that
        // follow are Strings and are stored as text unchanged.
        if (value.getUserServiceGroupId() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, value.getUserServiceGroupId());
        }
        if (value.getUserSex() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getUserSex());
        }
        if (value.getUserVip() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getUserVip());
        }
        if (value.getUserNote() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getUserNote());
        }
        // isVatPayer is the last column, placeholder 41. Its three-state encoding matches the read
        // side, where an integer 0 decodes to false and any nonzero value decodes to true.
        final Integer _tmp_4;
        if (value.isVatPayer() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isVatPayer() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindLong(41, _tmp_4);
        }
      }
    };
    // Anonymous deletion adapter. Its handle and handleMultiple methods bind each entity in turn
    // and execute the DELETE once per entity.
    this.__deletionAdapterOfUserEntity = new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        // Only the primary key is bound, matching the single placeholder in the DELETE statement
        // above.
        stmt.bindLong(1, value.getId());
      }
    };
    // Anonymous update adapter. Placeholders 1 to 41 carry the new column values, and placeholder
    // 42 carries the id for the WHERE clause.
    this.__updateAdapterOfUserEntity = new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // The SET list also assigns `id`, but bind gives it the same value as the WHERE id. The
        // row's key is therefore rewritten to itself and never changes through update. Any column
        // change must be mirrored here and in both bind methods.
        return "UPDATE OR ABORT `user` SET `id` = ?,`userEmail` = ?,`password` = ?,`isPasswordEncrypted` = ?,`billingCity` = ?,`billingCompanyId` = ?,`billingCountryCode` = ?,`billingIsCompany` = ?,`billingIsPrivatePerson` = ?,`billingName` = ?,`billingStreet` = ?,`billingTaxId` = ?,`billingVatId` = ?,`billingZip` = ?,`created` = ?,`deliveryAddressId` = ?,`deliveryCity` = ?,`deliveryCountryCode` = ?,`deliveryEmail` = ?,`deliveryName` = ?,`deliveryPersonName` = ?,`deliveryStreet` = ?,`deliveryZip` = ?,`domain` = ?,`modified` = ?,`oldDataId` = ?,`postalAddressId` = ?,`sendReminder` = ?,`userActive` = ?,`userContactPerson` = ?,`userFirstName` = ?,`userLastName` = ?,`userPasswordResetHash` = ?,`userPhone` = ?,`userPhoneDial` = ?,`userRegisterHash` = ?,`userServiceGroupId` = ?,`userSex` = ?,`userVip` = ?,`userNote` = ?,`isVatPayer` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        // Placeholders 1 to 41 are bound in the same order and with the same null and Boolean
        // rules as the insertion adapter's bind. That keeps the SET values identical to what save
        // would have written.
        stmt.bindLong(1, value.getId());
        if (value.getUserEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserEmail());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPassword());
        }
        final int _tmp;
        _tmp = value.isPasswordEncrypted() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getBillingCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBillingCity());
        }
        if (value.getBillingCompanyId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBillingCompanyId());
        }
        if (value.getBillingCountryCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBillingCountryCode());
        }
        final Integer _tmp_1;
        if (value.getBillingIsCompany() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getBillingIsCompany() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getBillingIsPrivatePerson() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getBillingIsPrivatePerson() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        if (value.getBillingName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBillingName());
        }
        if (value.getBillingStreet() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBillingStreet());
        }
        if (value.getBillingTaxId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBillingTaxId());
        }
        if (value.getBillingVatId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBillingVatId());
        }
        if (value.getBillingZip() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBillingZip());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCreated());
        }
        if (value.getDeliveryAddressId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getDeliveryAddressId());
        }
        if (value.getDeliveryCity() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDeliveryCity());
        }
        if (value.getDeliveryCountryCode() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDeliveryCountryCode());
        }
        if (value.getDeliveryEmail() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDeliveryEmail());
        }
        if (value.getDeliveryName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getDeliveryName());
        }
        if (value.getDeliveryPersonName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getDeliveryPersonName());
        }
        if (value.getDeliveryStreet() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getDeliveryStreet());
        }
        if (value.getDeliveryZip() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDeliveryZip());
        }
        if (value.getDomain() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getDomain());
        }
        if (value.getModified() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getModified());
        }
        if (value.getOldDataId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getOldDataId());
        }
        if (value.getPostalAddressId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getPostalAddressId());
        }
        if (value.getSendReminder() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getSendReminder());
        }
        final Integer _tmp_3;
        if (value.getUserActive() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getUserActive() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_3);
        }
        if (value.getUserContactPerson() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getUserContactPerson());
        }
        if (value.getUserFirstName() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getUserFirstName());
        }
        if (value.getUserLastName() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getUserLastName());
        }
        if (value.getUserPasswordResetHash() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getUserPasswordResetHash());
        }
        if (value.getUserPhone() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getUserPhone());
        }
        if (value.getUserPhoneDial() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getUserPhoneDial());
        }
        if (value.getUserRegisterHash() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getUserRegisterHash());
        }
        if (value.getUserServiceGroupId() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, value.getUserServiceGroupId());
        }
        if (value.getUserSex() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getUserSex());
        }
        if (value.getUserVip() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getUserVip());
        }
        if (value.getUserNote() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getUserNote());
        }
        final Integer _tmp_4;
        if (value.isVatPayer() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isVatPayer() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindLong(41, _tmp_4);
        }
        // Placeholder 42 is the WHERE id. Because it equals placeholder 1, an update only ever
        // touches the row that already has this entity's id. If no row has that id, nothing is
        // changed.
        stmt.bindLong(42, value.getId());
      }
    };
  }

  // Inserts or replaces one user and returns the SQLite row id that insertAndReturnId reports for
  // the new row. The Continuation parameter makes this a suspend function, and the Object return
  // is the coroutine result or suspension marker.
  @Override
  public Object save(final UserEntity userEntity, Continuation<? super Long> p1) {
    // The true argument asks Room to run the Callable in its transaction context. The explicit
    // begin and end calls inside then open the actual database transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // Order matters here. setTransactionSuccessful runs only after the insert returns, so if
        // the insert throws, endTransaction in the finally block rolls back instead of committing.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfUserEntity.insertAndReturnId(userEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Saves the whole list inside one transaction. The returned ids follow the list's order, so the
  // first id belongs to the first entity. If any insert throws, the transaction is not marked
  // successful and none of the list is committed.
  @Override
  public Object save(final List<? extends UserEntity> userEntityList,
      Continuation<? super List<Long>> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnIdsList runs the same INSERT OR REPLACE once per entity. It collects
          // each row id in a new list that is returned to the caller.
          final List<Long> _result = __insertionAdapterOfUserEntity.insertAndReturnIdsList(userEntityList);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Deletes the row whose id matches the entity's id. The Unit result signals completion only,
  // because the affected-row count from handle is discarded.
  @Override
  public Object delete(final UserEntity userEntity, Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfUserEntity.handle(userEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Deletes every entity in the list inside one transaction. Either all matching rows are removed
  // or, if one delete throws, none are.
  @Override
  public Object delete(final List<? extends UserEntity> userEntityList,
      Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple binds and executes the DELETE once per element. Entities whose ids have
          // no row simply affect nothing.
          __deletionAdapterOfUserEntity.handleMultiple(userEntityList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Overwrites every column of the row with the entity's id. A missing row is not treated as an
  // error: the UPDATE matches nothing and the call still completes with Unit.
  @Override
  public Object update(final UserEntity userEntity, Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfUserEntity.handle(userEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Loads every user row together with its passengers as UserDataEntity objects. The work runs in
  // a transaction so the user query and the passenger query read the same database state.
  @Override
  public Object getAll(Continuation<? super List<UserDataEntity>> p0) {
    // SELECT * with lookups by column name below, so the table's physical column order does not
    // matter. Every column named in those lookups must still exist.
    final String _sql = "SELECT * FROM user";
    // The query takes no arguments. The pooled statement is returned to Room in the inner finally
    // block after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, true, new Callable<List<UserDataEntity>>() {
      @Override
      public List<UserDataEntity> call() throws Exception {
        // A transaction is opened even though nothing is written. It keeps another writer from
        // changing passengers between the user scan and the relation query.
        __db.beginTransaction();
        try {
          // The cursor is kept open for both passes below and for the nested passenger query, and
          // it is closed only in the finally block.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // getColumnIndexOrThrow fails with an exception when a column is missing. In that case
            // the whole call fails before any result is built and the transaction is not marked
            // successful.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userEmail");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            final int _cursorIndexOfIsPasswordEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "isPasswordEncrypted");
            final int _cursorIndexOfBillingCity = CursorUtil.getColumnIndexOrThrow(_cursor, "billingCity");
            final int _cursorIndexOfBillingCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "billingCompanyId");
            final int _cursorIndexOfBillingCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "billingCountryCode");
            final int _cursorIndexOfBillingIsCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "billingIsCompany");
            final int _cursorIndexOfBillingIsPrivatePerson = CursorUtil.getColumnIndexOrThrow(_cursor, "billingIsPrivatePerson");
            final int _cursorIndexOfBillingName = CursorUtil.getColumnIndexOrThrow(_cursor, "billingName");
            final int _cursorIndexOfBillingStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "billingStreet");
            final int _cursorIndexOfBillingTaxId = CursorUtil.getColumnIndexOrThrow(_cursor, "billingTaxId");
            final int _cursorIndexOfBillingVatId = CursorUtil.getColumnIndexOrThrow(_cursor, "billingVatId");
            final int _cursorIndexOfBillingZip = CursorUtil.getColumnIndexOrThrow(_cursor, "billingZip");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            final int _cursorIndexOfDeliveryAddressId = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryAddressId");
            final int _cursorIndexOfDeliveryCity = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryCity");
            final int _cursorIndexOfDeliveryCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryCountryCode");
            final int _cursorIndexOfDeliveryEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryEmail");
            final int _cursorIndexOfDeliveryName = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryName");
            final int _cursorIndexOfDeliveryPersonName = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryPersonName");
            final int _cursorIndexOfDeliveryStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryStreet");
            final int _cursorIndexOfDeliveryZip = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryZip");
            final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
            final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
            final int _cursorIndexOfOldDataId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldDataId");
            final int _cursorIndexOfPostalAddressId = CursorUtil.getColumnIndexOrThrow(_cursor, "postalAddressId");
            final int _cursorIndexOfSendReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "sendReminder");
            final int _cursorIndexOfUserActive = CursorUtil.getColumnIndexOrThrow(_cursor, "userActive");
            final int _cursorIndexOfUserContactPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "userContactPerson");
            final int _cursorIndexOfUserFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "userFirstName");
            final int _cursorIndexOfUserLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "userLastName");
            final int _cursorIndexOfUserPasswordResetHash = CursorUtil.getColumnIndexOrThrow(_cursor, "userPasswordResetHash");
            final int _cursorIndexOfUserPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "userPhone");
            final int _cursorIndexOfUserPhoneDial = CursorUtil.getColumnIndexOrThrow(_cursor, "userPhoneDial");
            final int _cursorIndexOfUserRegisterHash = CursorUtil.getColumnIndexOrThrow(_cursor, "userRegisterHash");
            final int _cursorIndexOfUserServiceGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "userServiceGroupId");
            final int _cursorIndexOfUserSex = CursorUtil.getColumnIndexOrThrow(_cursor, "userSex");
            final int _cursorIndexOfUserVip = CursorUtil.getColumnIndexOrThrow(_cursor, "userVip");
            final int _cursorIndexOfUserNote = CursorUtil.getColumnIndexOrThrow(_cursor, "userNote");
            final int _cursorIndexOfIsVatPayer = CursorUtil.getColumnIndexOrThrow(_cursor, "isVatPayer");
            // Maps each user id to the list that will receive that user's passengers. The relation
            // loader fills these same list objects in place, which is how the passengers reach the
            // results built later.
            final LongSparseArray<ArrayList<PassengerEntity>> _collectionPassengers = new LongSparseArray<ArrayList<PassengerEntity>>();
            // First pass: one empty list is created per distinct user id. For example, rows with
            // ids 5 and 7 give the map {5: [], 7: []}. A repeated id would reuse its existing list
            // rather than create a second one.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<PassengerEntity> _tmpPassengersCollection = _collectionPassengers.get(_tmpKey);
              if (_tmpPassengersCollection == null) {
                _tmpPassengersCollection = new ArrayList<PassengerEntity>();
                _collectionPassengers.put(_tmpKey, _tmpPassengersCollection);
              }
            }
            // Rewinds to just before the first row so the second pass's moveToNext starts again at
            // row 0. Without this, the second loop would start past the last row and return an
            // empty list.
            _cursor.moveToPosition(-1);
            // Must run before the second pass reads the lists. It issues the passenger query for
            // all collected ids and appends each passenger to its user's list.
            __fetchRelationshippassengerAscomPellatiaFlightDataDatabaseEntityPassengerEntity(_collectionPassengers);
            // Capacity is set to the row count because exactly one UserDataEntity is added per
            // cursor row.
            final List<UserDataEntity> _result = new ArrayList<UserDataEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final UserEntity _item_1;
              final boolean _tmpIsNull;
              // The UserEntity is null only when all 41 columns of the row are NULL. A row with
              // even one non-null column, such as only a userEmail, yields a full entity with
              // nulls in its other fields.
              _tmpIsNull = _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUserEmail) && _cursor.isNull(_cursorIndexOfPassword) && _cursor.isNull(_cursorIndexOfIsPasswordEncrypted) && _cursor.isNull(_cursorIndexOfBillingCity) && _cursor.isNull(_cursorIndexOfBillingCompanyId) && _cursor.isNull(_cursorIndexOfBillingCountryCode) && _cursor.isNull(_cursorIndexOfBillingIsCompany) && _cursor.isNull(_cursorIndexOfBillingIsPrivatePerson) && _cursor.isNull(_cursorIndexOfBillingName) && _cursor.isNull(_cursorIndexOfBillingStreet) && _cursor.isNull(_cursorIndexOfBillingTaxId) && _cursor.isNull(_cursorIndexOfBillingVatId) && _cursor.isNull(_cursorIndexOfBillingZip) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfDeliveryAddressId) && _cursor.isNull(_cursorIndexOfDeliveryCity) && _cursor.isNull(_cursorIndexOfDeliveryCountryCode) && _cursor.isNull(_cursorIndexOfDeliveryEmail) && _cursor.isNull(_cursorIndexOfDeliveryName) && _cursor.isNull(_cursorIndexOfDeliveryPersonName) && _cursor.isNull(_cursorIndexOfDeliveryStreet) && _cursor.isNull(_cursorIndexOfDeliveryZip) && _cursor.isNull(_cursorIndexOfDomain) && _cursor.isNull(_cursorIndexOfModified) && _cursor.isNull(_cursorIndexOfOldDataId) && _cursor.isNull(_cursorIndexOfPostalAddressId) && _cursor.isNull(_cursorIndexOfSendReminder) && _cursor.isNull(_cursorIndexOfUserActive) && _cursor.isNull(_cursorIndexOfUserContactPerson) && _cursor.isNull(_cursorIndexOfUserFirstName) && _cursor.isNull(_cursorIndexOfUserLastName) && _cursor.isNull(_cursorIndexOfUserPasswordResetHash) && _cursor.isNull(_cursorIndexOfUserPhone) && _cursor.isNull(_cursorIndexOfUserPhoneDial) && _cursor.isNull(_cursorIndexOfUserRegisterHash) && _cursor.isNull(_cursorIndexOfUserServiceGroupId) && _cursor.isNull(_cursorIndexOfUserSex) && _cursor.isNull(_cursorIndexOfUserVip) && _cursor.isNull(_cursorIndexOfUserNote) && _cursor.isNull(_cursorIndexOfIsVatPayer);
              if (_tmpIsNull) {
                _item_1 = null;
              } else {
                final int _tmpId;
                // The id is read as an int even though the key loops read it with getLong. Both
                // reads come from the same column, so the map key and the entity id refer to the
                // same value for ids in int range.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUserEmail;
                _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final boolean _tmpIsPasswordEncrypted;
                final int _tmp;
                // The flag is read with getInt and decoded with no null check. For example, a
                // stored 1 or 2 becomes true and a stored 0 becomes false.
                _tmp = _cursor.getInt(_cursorIndexOfIsPasswordEncrypted);
                _tmpIsPasswordEncrypted = _tmp != 0;
                final String _tmpBillingCity;
                _tmpBillingCity = _cursor.getString(_cursorIndexOfBillingCity);
                final String _tmpBillingCompanyId;
                _tmpBillingCompanyId = _cursor.getString(_cursorIndexOfBillingCompanyId);
                final String _tmpBillingCountryCode;
                _tmpBillingCountryCode = _cursor.getString(_cursorIndexOfBillingCountryCode);
                final Boolean _tmpBillingIsCompany;
                final Integer _tmp_1;
                // Boolean columns are checked with isNull first, because getInt cannot tell NULL
                // apart from 0. That keeps a stored NULL as null instead of turning it into false.
                if (_cursor.isNull(_cursorIndexOfBillingIsCompany)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getInt(_cursorIndexOfBillingIsCompany);
                }
                _tmpBillingIsCompany = _tmp_1 == null ? null : _tmp_1 != 0;
                final Boolean _tmpBillingIsPrivatePerson;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfBillingIsPrivatePerson)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getInt(_cursorIndexOfBillingIsPrivatePerson);
                }
                _tmpBillingIsPrivatePerson = _tmp_2 == null ? null : _tmp_2 != 0;
                final String _tmpBillingName;
                _tmpBillingName = _cursor.getString(_cursorIndexOfBillingName);
                final String _tmpBillingStreet;
                _tmpBillingStreet = _cursor.getString(_cursorIndexOfBillingStreet);
                final String _tmpBillingTaxId;
                _tmpBillingTaxId = _cursor.getString(_cursorIndexOfBillingTaxId);
                final String _tmpBillingVatId;
                _tmpBillingVatId = _cursor.getString(_cursorIndexOfBillingVatId);
                final String _tmpBillingZip;
                _tmpBillingZip = _cursor.getString(_cursorIndexOfBillingZip);
                final String _tmpCreated;
                _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
                final Integer _tmpDeliveryAddressId;
                // Integer columns use the same isNull check so that an absent delivery address id
                // stays null rather than becoming 0.
                if (_cursor.isNull(_cursorIndexOfDeliveryAddressId)) {
                  _tmpDeliveryAddressId = null;
                } else {
                  _tmpDeliveryAddressId = _cursor.getInt(_cursorIndexOfDeliveryAddressId);
                }
                final String _tmpDeliveryCity;
                _tmpDeliveryCity = _cursor.getString(_cursorIndexOfDeliveryCity);
                final String _tmpDeliveryCountryCode;
                _tmpDeliveryCountryCode = _cursor.getString(_cursorIndexOfDeliveryCountryCode);
                final String _tmpDeliveryEmail;
                _tmpDeliveryEmail = _cursor.getString(_cursorIndexOfDeliveryEmail);
                final String _tmpDeliveryName;
                _tmpDeliveryName = _cursor.getString(_cursorIndexOfDeliveryName);
                final String _tmpDeliveryPersonName;
                _tmpDeliveryPersonName = _cursor.getString(_cursorIndexOfDeliveryPersonName);
                final String _tmpDeliveryStreet;
                _tmpDeliveryStreet = _cursor.getString(_cursorIndexOfDeliveryStreet);
                final String _tmpDeliveryZip;
                _tmpDeliveryZip = _cursor.getString(_cursorIndexOfDeliveryZip);
                final String _tmpDomain;
                _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
                final String _tmpModified;
                _tmpModified = _cursor.getString(_cursorIndexOfModified);
                final Integer _tmpOldDataId;
                if (_cursor.isNull(_cursorIndexOfOldDataId)) {
                  _tmpOldDataId = null;
                } else {
                  _tmpOldDataId = _cursor.getInt(_cursorIndexOfOldDataId);
                }
                final Integer _tmpPostalAddressId;
                if (_cursor.isNull(_cursorIndexOfPostalAddressId)) {
                  _tmpPostalAddressId = null;
                } else {
                  _tmpPostalAddressId = _cursor.getInt(_cursorIndexOfPostalAddressId);
                }
                final String _tmpSendReminder;
                _tmpSendReminder = _cursor.getString(_cursorIndexOfSendReminder);
                final Boolean _tmpUserActive;
                final Integer _tmp_3;
                if (_cursor.isNull(_cursorIndexOfUserActive)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getInt(_cursorIndexOfUserActive);
                }
                _tmpUserActive = _tmp_3 == null ? null : _tmp_3 != 0;
                final String _tmpUserContactPerson;
                _tmpUserContactPerson = _cursor.getString(_cursorIndexOfUserContactPerson);
                final String _tmpUserFirstName;
                _tmpUserFirstName = _cursor.getString(_cursorIndexOfUserFirstName);
                final String _tmpUserLastName;
                _tmpUserLastName = _cursor.getString(_cursorIndexOfUserLastName);
                final String _tmpUserPasswordResetHash;
                _tmpUserPasswordResetHash = _cursor.getString(_cursorIndexOfUserPasswordResetHash);
                final String _tmpUserPhone;
                _tmpUserPhone = _cursor.getString(_cursorIndexOfUserPhone);
                final String _tmpUserPhoneDial;
                _tmpUserPhoneDial = _cursor.getString(_cursorIndexOfUserPhoneDial);
                final String _tmpUserRegisterHash;
                _tmpUserRegisterHash = _cursor.getString(_cursorIndexOfUserRegisterHash);
                final Integer _tmpUserServiceGroupId;
                if (_cursor.isNull(_cursorIndexOfUserServiceGroupId)) {
                  _tmpUserServiceGroupId = null;
                } else {
                  _tmpUserServiceGroupId = _cursor.getInt(_cursorIndexOfUserServiceGroupId);
                }
                final String _tmpUserSex;
                _tmpUserSex = _cursor.getString(_cursorIndexOfUserSex);
                final String _tmpUserVip;
                _tmpUserVip = _cursor.getString(_cursorIndexOfUserVip);
                final String _tmpUserNote;
                _tmpUserNote = _cursor.getString(_cursorIndexOfUserNote);
                final Boolean _tmpIsVatPayer;
                final Integer _tmp_4;
                if (_cursor.isNull(_cursorIndexOfIsVatPayer)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getInt(_cursorIndexOfIsVatPayer);
                }
                _tmpIsVatPayer = _tmp_4 == null ? null : _tmp_4 != 0;
                // Arguments are positional and must follow UserEntity's constructor order, which
                // matches the table column order used by both adapters.
                _item_1 = new UserEntity(_tmpId,_tmpUserEmail,_tmpPassword,_tmpIsPasswordEncrypted,_tmpBillingCity,_tmpBillingCompanyId,_tmpBillingCountryCode,_tmpBillingIsCompany,_tmpBillingIsPrivatePerson,_tmpBillingName,_tmpBillingStreet,_tmpBillingTaxId,_tmpBillingVatId,_tmpBillingZip,_tmpCreated,_tmpDeliveryAddressId,_tmpDeliveryCity,_tmpDeliveryCountryCode,_tmpDeliveryEmail,_tmpDeliveryName,_tmpDeliveryPersonName,_tmpDeliveryStreet,_tmpDeliveryZip,_tmpDomain,_tmpModified,_tmpOldDataId,_tmpPostalAddressId,_tmpSendReminder,_tmpUserActive,_tmpUserContactPerson,_tmpUserFirstName,_tmpUserLastName,_tmpUserPasswordResetHash,_tmpUserPhone,_tmpUserPhoneDial,_tmpUserRegisterHash,_tmpUserServiceGroupId,_tmpUserSex,_tmpUserVip,_tmpUserNote,_tmpIsVatPayer);
              }
              final UserDataEntity _item;
              ArrayList<PassengerEntity> _tmpPassengersCollection_1;
              final long _tmpKey_1;
              // The key is read again from the current row to find the list filled by the relation
              // loader. A user with no passenger rows still gets the empty list created in the
              // first pass.
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              _tmpPassengersCollection_1 = _collectionPassengers.get(_tmpKey_1);
              if (_tmpPassengersCollection_1 == null) {
                _tmpPassengersCollection_1 = new ArrayList<PassengerEntity>();
              }
              // Pairs the user with its passenger list. Because the list is the map's own
              // instance, no copy of the passengers is made.
              _item = new UserDataEntity(_item_1,_tmpPassengersCollection_1);
              _result.add(_item);
            }
            // Marks the read-only transaction successful so endTransaction commits rather than
            // rolls back. A failure anywhere above skips this line.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed before the statement is released, and both happen before the
            // transaction ends in the outer finally block.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, p0);
  }

  // Reads only the password column for one user id, without a transaction and without loading
  // passengers. It returns null both when no row has that id and when the stored password is NULL.
  @Override
  public Object getUserPassword(int userId, Continuation<? super String> p1) {
    // The single placeholder is the user id; it is bound once outside the Callable, before the
    // query is scheduled.
    final String _sql = "SELECT password FROM user where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // The false argument runs the Callable outside the transaction context, because a single
    // one-column read needs no consistency with other queries.
    return CoroutinesRoom.execute(__db, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // moveToFirst returns false on an empty result, which is the no-such-user case handled
          // by the else branch.
          if(_cursor.moveToFirst()) {
            final String _tmp;
            // Column 0 is the only selected column, password, so no lookup by name is needed.
            _tmp = _cursor.getString(0);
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
    }, p1);
  }

  // Loads one user with its passengers, or null when no row has the id. It follows the same
  // two-pass and relation-loading steps as getAll, limited to at most one row.
  @Override
  public Object getById(int id, Continuation<? super UserDataEntity> p1) {
    // LIMIT 1 guarantees the cursor holds zero or one row, so the passenger map below gets at most
    // one key.
    final String _sql = "SELECT * FROM user WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to long for binding. The Callable reuses this bound statement and
    // releases it in its finally block.
    _statement.bindLong(_argIndex, id);
    return CoroutinesRoom.execute(__db, true, new Callable<UserDataEntity>() {
      @Override
      public UserDataEntity call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userEmail");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            final int _cursorIndexOfIsPasswordEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "isPasswordEncrypted");
            final int _cursorIndexOfBillingCity = CursorUtil.getColumnIndexOrThrow(_cursor, "billingCity");
            final int _cursorIndexOfBillingCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "billingCompanyId");
            final int _cursorIndexOfBillingCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "billingCountryCode");
            final int _cursorIndexOfBillingIsCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "billingIsCompany");
            final int _cursorIndexOfBillingIsPrivatePerson = CursorUtil.getColumnIndexOrThrow(_cursor, "billingIsPrivatePerson");
            final int _cursorIndexOfBillingName = CursorUtil.getColumnIndexOrThrow(_cursor, "billingName");
            final int _cursorIndexOfBillingStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "billingStreet");
            final int _cursorIndexOfBillingTaxId = CursorUtil.getColumnIndexOrThrow(_cursor, "billingTaxId");
            final int _cursorIndexOfBillingVatId = CursorUtil.getColumnIndexOrThrow(_cursor, "billingVatId");
            final int _cursorIndexOfBillingZip = CursorUtil.getColumnIndexOrThrow(_cursor, "billingZip");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            final int _cursorIndexOfDeliveryAddressId = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryAddressId");
            final int _cursorIndexOfDeliveryCity = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryCity");
            final int _cursorIndexOfDeliveryCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryCountryCode");
            final int _cursorIndexOfDeliveryEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryEmail");
            final int _cursorIndexOfDeliveryName = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryName");
            final int _cursorIndexOfDeliveryPersonName = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryPersonName");
            final int _cursorIndexOfDeliveryStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryStreet");
            final int _cursorIndexOfDeliveryZip = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryZip");
            final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
            final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
            final int _cursorIndexOfOldDataId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldDataId");
            final int _cursorIndexOfPostalAddressId = CursorUtil.getColumnIndexOrThrow(_cursor, "postalAddressId");
            final int _cursorIndexOfSendReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "sendReminder");
            final int _cursorIndexOfUserActive = CursorUtil.getColumnIndexOrThrow(_cursor, "userActive");
            final int _cursorIndexOfUserContactPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "userContactPerson");
            final int _cursorIndexOfUserFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "userFirstName");
            final int _cursorIndexOfUserLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "userLastName");
            final int _cursorIndexOfUserPasswordResetHash = CursorUtil.getColumnIndexOrThrow(_cursor, "userPasswordResetHash");
            final int _cursorIndexOfUserPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "userPhone");
            final int _cursorIndexOfUserPhoneDial = CursorUtil.getColumnIndexOrThrow(_cursor, "userPhoneDial");
            final int _cursorIndexOfUserRegisterHash = CursorUtil.getColumnIndexOrThrow(_cursor, "userRegisterHash");
            final int _cursorIndexOfUserServiceGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "userServiceGroupId");
            final int _cursorIndexOfUserSex = CursorUtil.getColumnIndexOrThrow(_cursor, "userSex");
            final int _cursorIndexOfUserVip = CursorUtil.getColumnIndexOrThrow(_cursor, "userVip");
            final int _cursorIndexOfUserNote = CursorUtil.getColumnIndexOrThrow(_cursor, "userNote");
            final int _cursorIndexOfIsVatPayer = CursorUtil.getColumnIndexOrThrow(_cursor, "isVatPayer");
            // With at most one row, this pass leaves the map either empty or holding the single
            // user id. An empty map makes the relation loader return without querying.
            final LongSparseArray<ArrayList<PassengerEntity>> _collectionPassengers = new LongSparseArray<ArrayList<PassengerEntity>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<PassengerEntity> _tmpPassengersCollection = _collectionPassengers.get(_tmpKey);
              if (_tmpPassengersCollection == null) {
                _tmpPassengersCollection = new ArrayList<PassengerEntity>();
                _collectionPassengers.put(_tmpKey, _tmpPassengersCollection);
              }
            }
            // Rewinds so moveToFirst below starts from the single row again after the key pass has
            // moved past it.
            _cursor.moveToPosition(-1);
            __fetchRelationshippassengerAscomPellatiaFlightDataDatabaseEntityPassengerEntity(_collectionPassengers);
            final UserDataEntity _result;
            // An empty cursor leaves the result null. Passengers are never looked up in that case,
            // because the map was empty.
            if(_cursor.moveToFirst()) {
              final UserEntity _tmpUserTable;
              final boolean _tmpIsNull;
              // Same all-columns-NULL test as getAll: the user part is null only when every one of
              // the 41 columns is NULL.
              _tmpIsNull = _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUserEmail) && _cursor.isNull(_cursorIndexOfPassword) && _cursor.isNull(_cursorIndexOfIsPasswordEncrypted) && _cursor.isNull(_cursorIndexOfBillingCity) && _cursor.isNull(_cursorIndexOfBillingCompanyId) && _cursor.isNull(_cursorIndexOfBillingCountryCode) && _cursor.isNull(_cursorIndexOfBillingIsCompany) && _cursor.isNull(_cursorIndexOfBillingIsPrivatePerson) && _cursor.isNull(_cursorIndexOfBillingName) && _cursor.isNull(_cursorIndexOfBillingStreet) && _cursor.isNull(_cursorIndexOfBillingTaxId) && _cursor.isNull(_cursorIndexOfBillingVatId) && _cursor.isNull(_cursorIndexOfBillingZip) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfDeliveryAddressId) && _cursor.isNull(_cursorIndexOfDeliveryCity) && _cursor.isNull(_cursorIndexOfDeliveryCountryCode) && _cursor.isNull(_cursorIndexOfDeliveryEmail) && _cursor.isNull(_cursorIndexOfDeliveryName) && _cursor.isNull(_cursorIndexOfDeliveryPersonName) && _cursor.isNull(_cursorIndexOfDeliveryStreet) && _cursor.isNull(_cursorIndexOfDeliveryZip) && _cursor.isNull(_cursorIndexOfDomain) && _cursor.isNull(_cursorIndexOfModified) && _cursor.isNull(_cursorIndexOfOldDataId) && _cursor.isNull(_cursorIndexOfPostalAddressId) && _cursor.isNull(_cursorIndexOfSendReminder) && _cursor.isNull(_cursorIndexOfUserActive) && _cursor.isNull(_cursorIndexOfUserContactPerson) && _cursor.isNull(_cursorIndexOfUserFirstName) && _cursor.isNull(_cursorIndexOfUserLastName) && _cursor.isNull(_cursorIndexOfUserPasswordResetHash) && _cursor.isNull(_cursorIndexOfUserPhone) && _cursor.isNull(_cursorIndexOfUserPhoneDial) && _cursor.isNull(_cursorIndexOfUserRegisterHash) && _cursor.isNull(_cursorIndexOfUserServiceGroupId) && _cursor.isNull(_cursorIndexOfUserSex) && _cursor.isNull(_cursorIndexOfUserVip) && _cursor.isNull(_cursorIndexOfUserNote) && _cursor.isNull(_cursorIndexOfIsVatPayer);
              if (_tmpIsNull) {
                _tmpUserTable = null;
              } else {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUserEmail;
                _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final boolean _tmpIsPasswordEncrypted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsPasswordEncrypted);
                _tmpIsPasswordEncrypted = _tmp != 0;
                final String _tmpBillingCity;
                _tmpBillingCity = _cursor.getString(_cursorIndexOfBillingCity);
                final String _tmpBillingCompanyId;
                _tmpBillingCompanyId = _cursor.getString(_cursorIndexOfBillingCompanyId);
                final String _tmpBillingCountryCode;
                _tmpBillingCountryCode = _cursor.getString(_cursorIndexOfBillingCountryCode);
                final Boolean _tmpBillingIsCompany;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfBillingIsCompany)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getInt(_cursorIndexOfBillingIsCompany);
                }
                _tmpBillingIsCompany = _tmp_1 == null ? null : _tmp_1 != 0;
                final Boolean _tmpBillingIsPrivatePerson;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfBillingIsPrivatePerson)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getInt(_cursorIndexOfBillingIsPrivatePerson);
                }
                _tmpBillingIsPrivatePerson = _tmp_2 == null ? null : _tmp_2 != 0;
                final String _tmpBillingName;
                _tmpBillingName = _cursor.getString(_cursorIndexOfBillingName);
                final String _tmpBillingStreet;
                _tmpBillingStreet = _cursor.getString(_cursorIndexOfBillingStreet);
                final String _tmpBillingTaxId;
                _tmpBillingTaxId = _cursor.getString(_cursorIndexOfBillingTaxId);
                final String _tmpBillingVatId;
                _tmpBillingVatId = _cursor.getString(_cursorIndexOfBillingVatId);
                final String _tmpBillingZip;
                _tmpBillingZip = _cursor.getString(_cursorIndexOfBillingZip);
                final String _tmpCreated;
                _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
                final Integer _tmpDeliveryAddressId;
                if (_cursor.isNull(_cursorIndexOfDeliveryAddressId)) {
                  _tmpDeliveryAddressId = null;
                } else {
                  _tmpDeliveryAddressId = _cursor.getInt(_cursorIndexOfDeliveryAddressId);
                }
                final String _tmpDeliveryCity;
                _tmpDeliveryCity = _cursor.getString(_cursorIndexOfDeliveryCity);
                final String _tmpDeliveryCountryCode;
                _tmpDeliveryCountryCode = _cursor.getString(_cursorIndexOfDeliveryCountryCode);
                final String _tmpDeliveryEmail;
                _tmpDeliveryEmail = _cursor.getString(_cursorIndexOfDeliveryEmail);
                final String _tmpDeliveryName;
                _tmpDeliveryName = _cursor.getString(_cursorIndexOfDeliveryName);
                final String _tmpDeliveryPersonName;
                _tmpDeliveryPersonName = _cursor.getString(_cursorIndexOfDeliveryPersonName);
                final String _tmpDeliveryStreet;
                _tmpDeliveryStreet = _cursor.getString(_cursorIndexOfDeliveryStreet);
                final String _tmpDeliveryZip;
                _tmpDeliveryZip = _cursor.getString(_cursorIndexOfDeliveryZip);
                final String _tmpDomain;
                _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
                final String _tmpModified;
                _tmpModified = _cursor.getString(_cursorIndexOfModified);
                final Integer _tmpOldDataId;
                if (_cursor.isNull(_cursorIndexOfOldDataId)) {
                  _tmpOldDataId = null;
                } else {
                  _tmpOldDataId = _cursor.getInt(_cursorIndexOfOldDataId);
                }
                final Integer _tmpPostalAddressId;
                if (_cursor.isNull(_cursorIndexOfPostalAddressId)) {
                  _tmpPostalAddressId = null;
                } else {
                  _tmpPostalAddressId = _cursor.getInt(_cursorIndexOfPostalAddressId);
                }
                final String _tmpSendReminder;
                _tmpSendReminder = _cursor.getString(_cursorIndexOfSendReminder);
                final Boolean _tmpUserActive;
                final Integer _tmp_3;
                if (_cursor.isNull(_cursorIndexOfUserActive)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getInt(_cursorIndexOfUserActive);
                }
                _tmpUserActive = _tmp_3 == null ? null : _tmp_3 != 0;
                final String _tmpUserContactPerson;
                _tmpUserContactPerson = _cursor.getString(_cursorIndexOfUserContactPerson);
                final String _tmpUserFirstName;
                _tmpUserFirstName = _cursor.getString(_cursorIndexOfUserFirstName);
                final String _tmpUserLastName;
                _tmpUserLastName = _cursor.getString(_cursorIndexOfUserLastName);
                final String _tmpUserPasswordResetHash;
                _tmpUserPasswordResetHash = _cursor.getString(_cursorIndexOfUserPasswordResetHash);
                final String _tmpUserPhone;
                _tmpUserPhone = _cursor.getString(_cursorIndexOfUserPhone);
                final String _tmpUserPhoneDial;
                _tmpUserPhoneDial = _cursor.getString(_cursorIndexOfUserPhoneDial);
                final String _tmpUserRegisterHash;
                _tmpUserRegisterHash = _cursor.getString(_cursorIndexOfUserRegisterHash);
                final Integer _tmpUserServiceGroupId;
                if (_cursor.isNull(_cursorIndexOfUserServiceGroupId)) {
                  _tmpUserServiceGroupId = null;
                } else {
                  _tmpUserServiceGroupId = _cursor.getInt(_cursorIndexOfUserServiceGroupId);
                }
                final String _tmpUserSex;
                _tmpUserSex = _cursor.getString(_cursorIndexOfUserSex);
                final String _tmpUserVip;
                _tmpUserVip = _cursor.getString(_cursorIndexOfUserVip);
                final String _tmpUserNote;
                _tmpUserNote = _cursor.getString(_cursorIndexOfUserNote);
                final Boolean _tmpIsVatPayer;
                final Integer _tmp_4;
                if (_cursor.isNull(_cursorIndexOfIsVatPayer)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getInt(_cursorIndexOfIsVatPayer);
                }
                _tmpIsVatPayer = _tmp_4 == null ? null : _tmp_4 != 0;
                // Positional arguments in UserEntity constructor order, matching the table column
                // order.
                _tmpUserTable = new UserEntity(_tmpId,_tmpUserEmail,_tmpPassword,_tmpIsPasswordEncrypted,_tmpBillingCity,_tmpBillingCompanyId,_tmpBillingCountryCode,_tmpBillingIsCompany,_tmpBillingIsPrivatePerson,_tmpBillingName,_tmpBillingStreet,_tmpBillingTaxId,_tmpBillingVatId,_tmpBillingZip,_tmpCreated,_tmpDeliveryAddressId,_tmpDeliveryCity,_tmpDeliveryCountryCode,_tmpDeliveryEmail,_tmpDeliveryName,_tmpDeliveryPersonName,_tmpDeliveryStreet,_tmpDeliveryZip,_tmpDomain,_tmpModified,_tmpOldDataId,_tmpPostalAddressId,_tmpSendReminder,_tmpUserActive,_tmpUserContactPerson,_tmpUserFirstName,_tmpUserLastName,_tmpUserPasswordResetHash,_tmpUserPhone,_tmpUserPhoneDial,_tmpUserRegisterHash,_tmpUserServiceGroupId,_tmpUserSex,_tmpUserVip,_tmpUserNote,_tmpIsVatPayer);
              }
              ArrayList<PassengerEntity> _tmpPassengersCollection_1;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              // Returns the list the relation loader filled for this id. If the user has no
              // passengers, it is the empty list created in the key pass.
              _tmpPassengersCollection_1 = _collectionPassengers.get(_tmpKey_1);
              if (_tmpPassengersCollection_1 == null) {
                _tmpPassengersCollection_1 = new ArrayList<PassengerEntity>();
              }
              _result = new UserDataEntity(_tmpUserTable,_tmpPassengersCollection_1);
            } else {
              _result = null;
            }
            // The read transaction is committed only after the result is fully built, so a
            // decoding failure above rolls it back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Fills the lists in the given map with passenger rows whose userId matches a key. The map's
  // keys are user ids and its values are the lists to append to. Nothing is returned; callers see
  // the results through the list objects they already hold. An empty map returns at once with no
  // query.
  private void __fetchRelationshippassengerAscomPellatiaFlightDataDatabaseEntityPassengerEntity(
      final LongSparseArray<ArrayList<PassengerEntity>> _map) {
    if(_map.isEmpty()) {
      return;
    }
    // Large key sets are fetched in batches of at most 999 keys
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // The batch map is presized to the bind limit. Each batch holds the same list objects as the
      // full map, so filling a batch fills the caller's lists too.
      LongSparseArray<ArrayList<PassengerEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<PassengerEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        // Copies the key and the existing list reference, not a new list. That shared reference is
        // what lets a recursive call deliver passengers back to the caller.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // When a batch reaches the limit, it is fetched through a recursive call and a fresh batch
        // is started. For example, 2500 keys are fetched as batches of 999, 999 and 502.
        if(_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshippassengerAscomPellatiaFlightDataDatabaseEntityPassengerEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<PassengerEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Fetches the last, partly filled batch. For exactly 1998 keys, _tmpIndex is 0 here and no
      // extra query runs.
      if(_tmpIndex > 0) {
        __fetchRelationshippassengerAscomPellatiaFlightDataDatabaseEntityPassengerEntity(_tmpInnerMap);
      }
      // Returning here keeps the single-query code below from ever binding more parameters than
      // the limit allows.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Columns are listed explicitly, so the lookups below find them by name. The flattened
    // nationality_, passport_country_ and info_ columns are reassembled into nested objects
    // further down.
    _stringBuilder.append("SELECT `id`,`serverId`,`userId`,`gender`,`first_name`,`last_name`,`birth_date`,`passport_number`,`passport_expiry_date`,`toDelete`,`toUpdate`,`nationality_id`,`nationality_code`,`nationality_name`,`nationality_region_code`,`nationality_region_name`,`nationality_region_simple_name`,`nationality_simple_name`,`nationality_search_name`,`nationality_nameEn`,`passport_country_id`,`passport_country_code`,`passport_country_name`,`passport_country_region_code`,`passport_country_region_name`,`passport_country_region_simple_name`,`passport_country_simple_name`,`passport_country_search_name`,`passport_country_nameEn`,`info_entityType`,`info_payerType`,`info_fullName`,`info_email`,`info_phoneCountryCode`,`info_phoneNumber`,`info_company`,`info_street`,`info_city`,`info_postalCode`,`info_country`,`info_vat`,`info_vatNo`,`info_vatTax` FROM `passenger` WHERE `userId` IN (");
    final int _inputSize = _map.size();
    // Appends one placeholder per key, separated by commas. For example, 3 keys give "?,?,?", so
    // the clause reads IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of keys, because the IN list is the only parameterized
    // part of the query.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds each key at consecutive indexes starting from 1 in the map's own key order. The order
    // has no effect on which rows IN matches.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // No transaction is opened here. When called from getAll or getById, the query runs inside
    // their transaction and sees the same data as the user scan.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing. If userId is absent, no passenger can be
      // matched to a user, so the method returns and leaves every list as it was.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "userId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndex(_cursor, "serverId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "userId");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndex(_cursor, "gender");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndex(_cursor, "first_name");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndex(_cursor, "last_name");
      final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndex(_cursor, "birth_date");
      final int _cursorIndexOfPassportNumber = CursorUtil.getColumnIndex(_cursor, "passport_number");
      final int _cursorIndexOfPassportExpiryDate = CursorUtil.getColumnIndex(_cursor, "passport_expiry_date");
      final int _cursorIndexOfToDelete = CursorUtil.getColumnIndex(_cursor, "toDelete");
      final int _cursorIndexOfToUpdate = CursorUtil.getColumnIndex(_cursor, "toUpdate");
      final int _cursorIndexOfNationalityId = CursorUtil.getColumnIndex(_cursor, "nationality_id");
      final int _cursorIndexOfNationalityCode = CursorUtil.getColumnIndex(_cursor, "nationality_code");
      final int _cursorIndexOfNationalityName = CursorUtil.getColumnIndex(_cursor, "nationality_name");
      final int _cursorIndexOfNationalityRegionCode = CursorUtil.getColumnIndex(_cursor, "nationality_region_code");
      final int _cursorIndexOfNationalityRegionName = CursorUtil.getColumnIndex(_cursor, "nationality_region_name");
      final int _cursorIndexOfNationalityRegionSimpleName = CursorUtil.getColumnIndex(_cursor, "nationality_region_simple_name");
      final int _cursorIndexOfNationalitySimpleName = CursorUtil.getColumnIndex(_cursor, "nationality_simple_name");
      final int _cursorIndexOfNationalitySearchName = CursorUtil.getColumnIndex(_cursor, "nationality_search_name");
      final int _cursorIndexOfNationalityNameEn = CursorUtil.getColumnIndex(_cursor, "nationality_nameEn");
      final int _cursorIndexOfPassportCountryId = CursorUtil.getColumnIndex(_cursor, "passport_country_id");
      final int _cursorIndexOfPassportCountryCode = CursorUtil.getColumnIndex(_cursor, "passport_country_code");
      final int _cursorIndexOfPassportCountryName = CursorUtil.getColumnIndex(_cursor, "passport_country_name");
      final int _cursorIndexOfPassportCountryRegionCode = CursorUtil.getColumnIndex(_cursor, "passport_country_region_code");
      final int _cursorIndexOfPassportCountryRegionName = CursorUtil.getColumnIndex(_cursor, "passport_country_region_name");
      final int _cursorIndexOfPassportCountryRegionSimpleName = CursorUtil.getColumnIndex(_cursor, "passport_country_region_simple_name");
      final int _cursorIndexOfPassportCountrySimpleName = CursorUtil.getColumnIndex(_cursor, "passport_country_simple_name");
      final int _cursorIndexOfPassportCountrySearchName = CursorUtil.getColumnIndex(_cursor, "passport_country_search_name");
      final int _cursorIndexOfPassportCountryNameEn = CursorUtil.getColumnIndex(_cursor, "passport_country_nameEn");
      final int _cursorIndexOfInfoEntityType = CursorUtil.getColumnIndex(_cursor, "info_entityType");
      final int _cursorIndexOfInfoPayerType = CursorUtil.getColumnIndex(_cursor, "info_payerType");
      final int _cursorIndexOfInfoFullName = CursorUtil.getColumnIndex(_cursor, "info_fullName");
      final int _cursorIndexOfInfoEmail = CursorUtil.getColumnIndex(_cursor, "info_email");
      final int _cursorIndexOfInfoPhoneCountryCode = CursorUtil.getColumnIndex(_cursor, "info_phoneCountryCode");
      final int _cursorIndexOfInfoPhoneNumber = CursorUtil.getColumnIndex(_cursor, "info_phoneNumber");
      final int _cursorIndexOfInfoCompany = CursorUtil.getColumnIndex(_cursor, "info_company");
      final int _cursorIndexOfInfoStreet = CursorUtil.getColumnIndex(_cursor, "info_street");
      final int _cursorIndexOfInfoCity = CursorUtil.getColumnIndex(_cursor, "info_city");
      final int _cursorIndexOfInfoPostalCode = CursorUtil.getColumnIndex(_cursor, "info_postalCode");
      final int _cursorIndexOfInfoCountry = CursorUtil.getColumnIndex(_cursor, "info_country");
      final int _cursorIndexOfInfoVat = CursorUtil.getColumnIndex(_cursor, "info_vat");
      final int _cursorIndexOfInfoVatNo = CursorUtil.getColumnIndex(_cursor, "info_vatNo");
      final int _cursorIndexOfInfoVatTax = CursorUtil.getColumnIndex(_cursor, "info_vatTax");
      // Each passenger row's userId selects the list to append to. A row whose key has no entry in
      // the map is skipped by the null check.
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<PassengerEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final PassengerEntity _item_1;
          final long _tmpId;
          // Each column below is read only if its index is not -1. A missing column gives null, or
          // 0 for the primitive id, rather than an exception.
          if (_cursorIndexOfId == -1) {
            _tmpId = 0;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          // serverId is nullable, so NULL stays null instead of becoming 0 through getLong.
          final Long _tmpServerId;
          if (_cursorIndexOfServerId == -1) {
            _tmpServerId = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
            }
          }
          final Integer _tmpUserId;
          if (_cursorIndexOfUserId == -1) {
            _tmpUserId = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            }
          }
          // The raw gender string, which can be null, goes to the shared converter. What it
          // returns for unknown or null text depends on that converter.
          final Gender _tmpGender;
          if (_cursorIndexOfGender == -1) {
            _tmpGender = null;
          } else {
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfGender);
            _tmpGender = __flightsRoomRoomDatabaseConverters.fromGender(_tmp);
          }
          final String _tmpFirstName;
          if (_cursorIndexOfFirstName == -1) {
            _tmpFirstName = null;
          } else {
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
          }
          final String _tmpLastName;
          if (_cursorIndexOfLastName == -1) {
            _tmpLastName = null;
          } else {
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
          }
          // A NULL birth date is passed to fromTimestamp as a null Long. A stored long is passed
          // as its boxed value for the converter to turn into a Date.
          final Date _tmpBirthDate;
          if (_cursorIndexOfBirthDate == -1) {
            _tmpBirthDate = null;
          } else {
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfBirthDate);
            }
            _tmpBirthDate = __flightsRoomRoomDatabaseConverters.fromTimestamp(_tmp_1);
          }
          final String _tmpPassportNumber;
          if (_cursorIndexOfPassportNumber == -1) {
            _tmpPassportNumber = null;
          } else {
            _tmpPassportNumber = _cursor.getString(_cursorIndexOfPassportNumber);
          }
          final Date _tmpPassportExpiryDate;
          if (_cursorIndexOfPassportExpiryDate == -1) {
            _tmpPassportExpiryDate = null;
          } else {
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfPassportExpiryDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfPassportExpiryDate);
            }
            _tmpPassportExpiryDate = __flightsRoomRoomDatabaseConverters.fromTimestamp(_tmp_2);
          }
          // toDelete and toUpdate use the three-state decoding: NULL gives null, 0 gives false,
          // any other integer gives true.
          final Boolean _tmpToDelete;
          if (_cursorIndexOfToDelete == -1) {
            _tmpToDelete = null;
          } else {
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfToDelete)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfToDelete);
            }
            _tmpToDelete = _tmp_3 == null ? null : _tmp_3 != 0;
          }
          final Boolean _tmpToUpdate;
          if (_cursorIndexOfToUpdate == -1) {
            _tmpToUpdate = null;
          } else {
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfToUpdate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfToUpdate);
            }
            _tmpToUpdate = _tmp_4 == null ? null : _tmp_4 != 0;
          }
          // The nationality object is null only when every nationality_ column is missing or NULL.
          // For example, a row with only nationality_code set yields a CountryEntity carrying that
          // code and null in its other eight fields.
          final CountryEntity _tmpNationality;
          if ((_cursorIndexOfNationalityId == -1 || _cursor.isNull(_cursorIndexOfNationalityId)) && (_cursorIndexOfNationalityCode == -1 || _cursor.isNull(_cursorIndexOfNationalityCode)) && (_cursorIndexOfNationalityName == -1 || _cursor.isNull(_cursorIndexOfNationalityName)) && (_cursorIndexOfNationalityRegionCode == -1 || _cursor.isNull(_cursorIndexOfNationalityRegionCode)) && (_cursorIndexOfNationalityRegionName == -1 || _cursor.isNull(_cursorIndexOfNationalityRegionName)) && (_cursorIndexOfNationalityRegionSimpleName == -1 || _cursor.isNull(_cursorIndexOfNationalityRegionSimpleName)) && (_cursorIndexOfNationalitySimpleName == -1 || _cursor.isNull(_cursorIndexOfNationalitySimpleName)) && (_cursorIndexOfNationalitySearchName == -1 || _cursor.isNull(_cursorIndexOfNationalitySearchName)) && (_cursorIndexOfNationalityNameEn == -1 || _cursor.isNull(_cursorIndexOfNationalityNameEn))) {
            _tmpNationality = null;
          } else {
            // The country id is the only numeric field of CountryEntity and gets an isNull check.
            // The string fields that follow rely on getString.
            final Long _tmpId_1;
            if (_cursorIndexOfNationalityId == -1) {
              _tmpId_1 = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfNationalityId)) {
                _tmpId_1 = null;
              } else {
                _tmpId_1 = _cursor.getLong(_cursorIndexOfNationalityId);
              }
            }
            final String _tmpCode;
            if (_cursorIndexOfNationalityCode == -1) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfNationalityCode);
            }
            final String _tmpName;
            if (_cursorIndexOfNationalityName == -1) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfNationalityName);
            }
            final String _tmpRegionCode;
            if (_cursorIndexOfNationalityRegionCode == -1) {
              _tmpRegionCode = null;
            } else {
              _tmpRegionCode = _cursor.getString(_cursorIndexOfNationalityRegionCode);
            }
            final String _tmpRegionName;
            if (_cursorIndexOfNationalityRegionName == -1) {
              _tmpRegionName = null;
            } else {
              _tmpRegionName = _cursor.getString(_cursorIndexOfNationalityRegionName);
            }
            final String _tmpRegionSimpleName;
            if (_cursorIndexOfNationalityRegionSimpleName == -1) {
              _tmpRegionSimpleName = null;
            } else {
              _tmpRegionSimpleName = _cursor.getString(_cursorIndexOfNationalityRegionSimpleName);
            }
            final String _tmpSimpleName;
            if (_cursorIndexOfNationalitySimpleName == -1) {
              _tmpSimpleName = null;
            } else {
              _tmpSimpleName = _cursor.getString(_cursorIndexOfNationalitySimpleName);
            }
            final String _tmpSearchName;
            if (_cursorIndexOfNationalitySearchName == -1) {
              _tmpSearchName = null;
            } else {
              _tmpSearchName = _cursor.getString(_cursorIndexOfNationalitySearchName);
            }
            final String _tmpNameEn;
            if (_cursorIndexOfNationalityNameEn == -1) {
              _tmpNameEn = null;
            } else {
              _tmpNameEn = _cursor.getString(_cursorIndexOfNationalityNameEn);
            }
            // Positional arguments in CountryEntity constructor order: id, code, name, region
            // code, region name, region simple name, simple name, search name, English name.
            _tmpNationality = new CountryEntity(_tmpId_1,_tmpCode,_tmpName,_tmpRegionCode,_tmpRegionName,_tmpRegionSimpleName,_tmpSimpleName,_tmpSearchName,_tmpNameEn);
          }
          // The passport country repeats the nationality pattern over the passport_country_
          // columns, so the two embedded countries are decoded independently.
          final CountryEntity _tmpPassportCountry;
          if ((_cursorIndexOfPassportCountryId == -1 || _cursor.isNull(_cursorIndexOfPassportCountryId)) && (_cursorIndexOfPassportCountryCode == -1 || _cursor.isNull(_cursorIndexOfPassportCountryCode)) && (_cursorIndexOfPassportCountryName == -1 || _cursor.isNull(_cursorIndexOfPassportCountryName)) && (_cursorIndexOfPassportCountryRegionCode == -1 || _cursor.isNull(_cursorIndexOfPassportCountryRegionCode)) && (_cursorIndexOfPassportCountryRegionName == -1 || _cursor.isNull(_cursorIndexOfPassportCountryRegionName)) && (_cursorIndexOfPassportCountryRegionSimpleName == -1 || _cursor.isNull(_cursorIndexOfPassportCountryRegionSimpleName)) && (_cursorIndexOfPassportCountrySimpleName == -1 || _cursor.isNull(_cursorIndexOfPassportCountrySimpleName)) && (_cursorIndexOfPassportCountrySearchName == -1 || _cursor.isNull(_cursorIndexOfPassportCountrySearchName)) && (_cursorIndexOfPassportCountryNameEn == -1 || _cursor.isNull(_cursorIndexOfPassportCountryNameEn))) {
            _tmpPassportCountry = null;
          } else {
            final Long _tmpId_2;
            if (_cursorIndexOfPassportCountryId == -1) {
              _tmpId_2 = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfPassportCountryId)) {
                _tmpId_2 = null;
              } else {
                _tmpId_2 = _cursor.getLong(_cursorIndexOfPassportCountryId);
              }
            }
            final String _tmpCode_1;
            if (_cursorIndexOfPassportCountryCode == -1) {
              _tmpCode_1 = null;
            } else {
              _tmpCode_1 = _cursor.getString(_cursorIndexOfPassportCountryCode);
            }
            final String _tmpName_1;
            if (_cursorIndexOfPassportCountryName == -1) {
              _tmpName_1 = null;
            } else {
              _tmpName_1 = _cursor.getString(_cursorIndexOfPassportCountryName);
            }
            final String _tmpRegionCode_1;
            if (_cursorIndexOfPassportCountryRegionCode == -1) {
              _tmpRegionCode_1 = null;
            } else {
              _tmpRegionCode_1 = _cursor.getString(_cursorIndexOfPassportCountryRegionCode);
            }
            final String _tmpRegionName_1;
            if (_cursorIndexOfPassportCountryRegionName == -1) {
              _tmpRegionName_1 = null;
            } else {
              _tmpRegionName_1 = _cursor.getString(_cursorIndexOfPassportCountryRegionName);
            }
            final String _tmpRegionSimpleName_1;
            if (_cursorIndexOfPassportCountryRegionSimpleName == -1) {
              _tmpRegionSimpleName_1 = null;
            } else {
              _tmpRegionSimpleName_1 = _cursor.getString(_cursorIndexOfPassportCountryRegionSimpleName);
            }
            final String _tmpSimpleName_1;
            if (_cursorIndexOfPassportCountrySimpleName == -1) {
              _tmpSimpleName_1 = null;
            } else {
              _tmpSimpleName_1 = _cursor.getString(_cursorIndexOfPassportCountrySimpleName);
            }
            final String _tmpSearchName_1;
            if (_cursorIndexOfPassportCountrySearchName == -1) {
              _tmpSearchName_1 = null;
            } else {
              _tmpSearchName_1 = _cursor.getString(_cursorIndexOfPassportCountrySearchName);
            }
            final String _tmpNameEn_1;
            if (_cursorIndexOfPassportCountryNameEn == -1) {
              _tmpNameEn_1 = null;
            } else {
              _tmpNameEn_1 = _cursor.getString(_cursorIndexOfPassportCountryNameEn);
            }
            // Same CountryEntity argument order as the nationality, built from the
            // passport_country_ columns.
            _tmpPassportCountry = new CountryEntity(_tmpId_2,_tmpCode_1,_tmpName_1,_tmpRegionCode_1,_tmpRegionName_1,_tmpRegionSimpleName_1,_tmpSimpleName_1,_tmpSearchName_1,_tmpNameEn_1);
          }
          // The contact info is null only when all 14 info_ columns are missing or NULL. Any
          // single present value builds a ContactInfo with nulls elsewhere.
          final ContactInfo _tmpInfo;
          if ((_cursorIndexOfInfoEntityType == -1 || _cursor.isNull(_cursorIndexOfInfoEntityType)) && (_cursorIndexOfInfoPayerType == -1 || _cursor.isNull(_cursorIndexOfInfoPayerType)) && (_cursorIndexOfInfoFullName == -1 || _cursor.isNull(_cursorIndexOfInfoFullName)) && (_cursorIndexOfInfoEmail == -1 || _cursor.isNull(_cursorIndexOfInfoEmail)) && (_cursorIndexOfInfoPhoneCountryCode == -1 || _cursor.isNull(_cursorIndexOfInfoPhoneCountryCode)) && (_cursorIndexOfInfoPhoneNumber == -1 || _cursor.isNull(_cursorIndexOfInfoPhoneNumber)) && (_cursorIndexOfInfoCompany == -1 || _cursor.isNull(_cursorIndexOfInfoCompany)) && (_cursorIndexOfInfoStreet == -1 || _cursor.isNull(_cursorIndexOfInfoStreet)) && (_cursorIndexOfInfoCity == -1 || _cursor.isNull(_cursorIndexOfInfoCity)) && (_cursorIndexOfInfoPostalCode == -1 || _cursor.isNull(_cursorIndexOfInfoPostalCode)) && (_cursorIndexOfInfoCountry == -1 || _cursor.isNull(_cursorIndexOfInfoCountry)) && (_cursorIndexOfInfoVat == -1 || _cursor.isNull(_cursorIndexOfInfoVat)) && (_cursorIndexOfInfoVatNo == -1 || _cursor.isNull(_cursorIndexOfInfoVatNo)) && (_cursorIndexOfInfoVatTax == -1 || _cursor.isNull(_cursorIndexOfInfoVatTax))) {
            _tmpInfo = null;
          } else {
            // entityType and payerType are nullable Integers and are checked with isNull, so a
            // NULL is not decoded as 0.
            final Integer _tmpEntityType;
            if (_cursorIndexOfInfoEntityType == -1) {
              _tmpEntityType = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfInfoEntityType)) {
                _tmpEntityType = null;
              } else {
                _tmpEntityType = _cursor.getInt(_cursorIndexOfInfoEntityType);
              }
            }
            final Integer _tmpPayerType;
            if (_cursorIndexOfInfoPayerType == -1) {
              _tmpPayerType = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfInfoPayerType)) {
                _tmpPayerType = null;
              } else {
                _tmpPayerType = _cursor.getInt(_cursorIndexOfInfoPayerType);
              }
            }
            final String _tmpFullName;
            if (_cursorIndexOfInfoFullName == -1) {
              _tmpFullName = null;
            } else {
              _tmpFullName = _cursor.getString(_cursorIndexOfInfoFullName);
            }
            final String _tmpEmail;
            if (_cursorIndexOfInfoEmail == -1) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfInfoEmail);
            }
            final String _tmpPhoneCountryCode;
            if (_cursorIndexOfInfoPhoneCountryCode == -1) {
              _tmpPhoneCountryCode = null;
            } else {
              _tmpPhoneCountryCode = _cursor.getString(_cursorIndexOfInfoPhoneCountryCode);
            }
            final String _tmpPhoneNumber;
            if (_cursorIndexOfInfoPhoneNumber == -1) {
              _tmpPhoneNumber = null;
            } else {
              _tmpPhoneNumber = _cursor.getString(_cursorIndexOfInfoPhoneNumber);
            }
            final String _tmpCompany;
            if (_cursorIndexOfInfoCompany == -1) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfInfoCompany);
            }
            final String _tmpStreet;
            if (_cursorIndexOfInfoStreet == -1) {
              _tmpStreet = null;
            } else {
              _tmpStreet = _cursor.getString(_cursorIndexOfInfoStreet);
            }
            final String _tmpCity;
            if (_cursorIndexOfInfoCity == -1) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfInfoCity);
            }
            final String _tmpPostalCode;
            if (_cursorIndexOfInfoPostalCode == -1) {
              _tmpPostalCode = null;
            } else {
              _tmpPostalCode = _cursor.getString(_cursorIndexOfInfoPostalCode);
            }
            // info_country is passed through the shared converter to get a Country. A NULL column
            // reaches the converter as a null string.
            final Country _tmpCountry;
            if (_cursorIndexOfInfoCountry == -1) {
              _tmpCountry = null;
            } else {
              final String _tmp_5;
              _tmp_5 = _cursor.getString(_cursorIndexOfInfoCountry);
              _tmpCountry = __flightsRoomRoomDatabaseConverters.fromCountry(_tmp_5);
            }
            final String _tmpVat;
            if (_cursorIndexOfInfoVat == -1) {
              _tmpVat = null;
            } else {
              _tmpVat = _cursor.getString(_cursorIndexOfInfoVat);
            }
            final String _tmpVatNo;
            if (_cursorIndexOfInfoVatNo == -1) {
              _tmpVatNo = null;
            } else {
              _tmpVatNo = _cursor.getString(_cursorIndexOfInfoVatNo);
            }
            final String _tmpVatTax;
            if (_cursorIndexOfInfoVatTax == -1) {
              _tmpVatTax = null;
            } else {
              _tmpVatTax = _cursor.getString(_cursorIndexOfInfoVatTax);
            }
            // Positional arguments in ContactInfo constructor order, which matches the info_
            // column order in the SELECT.
            _tmpInfo = new ContactInfo(_tmpEntityType,_tmpPayerType,_tmpFullName,_tmpEmail,_tmpPhoneCountryCode,_tmpPhoneNumber,_tmpCompany,_tmpStreet,_tmpCity,_tmpPostalCode,_tmpCountry,_tmpVat,_tmpVatNo,_tmpVatTax);
          }
          // The constructor order differs from the SELECT column order. Nationality and passport
          // country come before the passport expiry date, and the contact info comes before the
          // toDelete and toUpdate flags.
          _item_1 = new PassengerEntity(_tmpId,_tmpServerId,_tmpUserId,_tmpGender,_tmpFirstName,_tmpLastName,_tmpBirthDate,_tmpPassportNumber,_tmpNationality,_tmpPassportCountry,_tmpPassportExpiryDate,_tmpInfo,_tmpToDelete,_tmpToUpdate);
          // Appends to the caller's shared list, so the passenger becomes visible through the
          // UserDataEntity that holds the list. Passengers keep the order the query returned them
          // in.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // The cursor is closed even when decoding a row throws. The exception then propagates up to
      // the calling read method.
      _cursor.close();
    }
  }
}
