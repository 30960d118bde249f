/*
 * greenDAO data access object that maps BindVehicle entities to the BIND_VEHICLE SQLite table.
 * Properties, createTable, bindValues and readEntity share one column order: the id first, then
 * the seven text columns. That shared order keeps the cursor offsets and statement indices lined
 * up. An insert writes the row id SQLite assigned back into the entity, so an entity saved with a
 * null id gets one.
 */
package com.mirelix.tianying.MyClass;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BIND_VEHICLE": one row per BindVehicle, keyed by its id.
 */
public class BindVehicleDao extends AbstractDao<BindVehicle, Long> {

    public static final String TABLENAME = "BIND_VEHICLE";

    /**
     * Properties of entity BindVehicle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id is the primary key, stored in _id; its ordinal 0 is its position among the
         * columns read.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Controller_id = new Property(1, String.class, "controller_id", false, "CONTROLLER_ID");
        public final static Property Controller_pass = new Property(2, String.class, "controller_pass", false, "CONTROLLER_PASS");
        public final static Property Controller_address = new Property(3, String.class, "controller_address", false, "CONTROLLER_ADDRESS");
        public final static Property Bodaoid = new Property(4, String.class, "bodaoid", false, "BODAOID");
        public final static Property Isselect = new Property(5, String.class, "isselect", false, "ISSELECT");
        public final static Property Time = new Property(6, String.class, "time", false, "TIME");
        public final static Property User_id = new Property(7, String.class, "user_id", false, "USER_ID");
    }

    public BindVehicleDao(DaoConfig config) {
        super(config);
    }

    public BindVehicleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is there; with false it fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes the column an alias of SQLite's rowid, which is the value
        // updateKeyAfterInsert receives.
        db.execSQL("CREATE TABLE " + constraint + "\"BIND_VEHICLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONTROLLER_ID\" TEXT," + // 1: controller_id
                "\"CONTROLLER_PASS\" TEXT," + // 2: controller_pass
                "\"CONTROLLER_ADDRESS\" TEXT," + // 3: controller_address
                "\"BODAOID\" TEXT," + // 4: bodaoid
                "\"ISSELECT\" TEXT," + // 5: isselect
                "\"TIME\" TEXT," + // 6: time
                "\"USER_ID\" TEXT);"); // 7: user_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BIND_VEHICLE\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BindVehicle entity) {
        // Clearing first matters because bindNullable skips null values; without it, a value left
        // from an earlier entity would be written instead of NULL.
        stmt.clearBindings();
        // Statement parameters are 1-based, so ordinal n binds at index n + 1; for example
        // Controller_id, ordinal 1, binds at 2.
        bindNullable(stmt, 1, entity.getId());
        bindNullable(stmt, 2, entity.getController_id());
        bindNullable(stmt, 3, entity.getController_pass());
        bindNullable(stmt, 4, entity.getController_address());
        bindNullable(stmt, 5, entity.getBodaoid());
        bindNullable(stmt, 6, entity.getIsselect());
        bindNullable(stmt, 7, entity.getTime());
        bindNullable(stmt, 8, entity.getUser_id());
    }

    /** Binds a value, or leaves the parameter NULL (cleared) when there is none. */
    private static void bindNullable(SQLiteStatement stmt, int index, Object value) {
        // Only the id is a Long; every other value is cast to String, matching the String type of
        // the text properties.
        if (value instanceof Long) {
            stmt.bindLong(index, (Long) value);
        } else if (value != null) {
            stmt.bindString(index, (String) value);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of the entity's first column, and the key sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected BindVehicle readEntity(Cursor cursor, int offset) {
        BindVehicle entity = new BindVehicle();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, BindVehicle entity, int offset) {
        // Each column is read at offset plus its ordinal, and a SQL NULL becomes a null field
        // rather than 0 or an empty string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setController_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setController_pass(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setController_address(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBodaoid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsselect(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUser_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(BindVehicle entity, long rowId) {
        // Copying the row id into the entity lets later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(BindVehicle entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class the entity's fields can be set, which it needs in order to write
        // the key back after an insert.
        return true;
    }

}
