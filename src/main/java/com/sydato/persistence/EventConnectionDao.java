/*
 * Maps EventConnection objects to rows of EVENT_CONNECTION and back for greenDAO. createTable and
 * dropTable manage the table and its index, bindValues fills insert and update statements,
 * readEntity and readKey read cursor columns, and the key methods let greenDAO track stored
 * entities. Properties fixes the column order, _id at 0 and EVENT_ID at 1, and the binding and
 * reading code depends on that order.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EVENT_CONNECTION", written in the form greenDAO generates.
 */
public class EventConnectionDao extends AbstractDao<EventConnection, Long> {

    public static final String TABLENAME = "EVENT_CONNECTION";

    /**
     * Properties of entity EventConnection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
    }

    public EventConnectionDao(DaoConfig config) {
        super(config);
    }

    public EventConnectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the table and index statements do nothing on an existing table, which
        // lets DaoMaster's upgrade path call this for every table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_CONNECTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER);"); // 1: eventId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_EVENT_CONNECTION_EVENT_ID ON \"EVENT_CONNECTION\" (\"EVENT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_CONNECTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventConnection entity) {
        // Clearing first matters because statements are reused: a null field is left unbound, so
        // without this it would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are one-based, one higher than the Property ordinal. A null id stays
            // NULL, so SQLite assigns the row id of this INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }

        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EventConnection entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, which need not be zero
        // when the row holds more columns than this entity's.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EventConnection readEntity(Cursor cursor, int offset) {
        EventConnection entity = new EventConnection();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EventConnection entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(EventConnection entity, long rowId) {
        // Stores the SQLite row id as the key, so an entity inserted with a null id afterwards
        // carries the id it got, e.g. row id 42 gives getId() == 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EventConnection entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(EventConnection entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
