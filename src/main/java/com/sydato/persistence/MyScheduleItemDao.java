/*
 * Maps MyScheduleItem objects to rows of the MY_SCHEDULE_ITEM table and back for greenDAO's
 * AbstractDao, which calls these methods when it inserts, loads or updates entities. bindValues
 * writes the six fields to statement positions 1 to 6. readEntity reads them from cursor columns
 * offset to offset+5. Both follow the Properties ordinals. Every column may be NULL and booleans
 * are stored as 1 or 0, so null fields survive a round trip. After an insert the new row id
 * becomes the entity's key.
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
 * DAO for table "MY_SCHEDULE_ITEM", written in the form greenDAO generates.
 */
public class MyScheduleItemDao extends AbstractDao<MyScheduleItem, Long> {

    public static final String TABLENAME = "MY_SCHEDULE_ITEM";

    /**
     * Properties of entity MyScheduleItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and its cursor offset in
         * readEntity, and plus one it is its bind position, so changing one order means changing
         * all three.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "GUIDE_ID");
        public final static Property EventId = new Property(2, Long.class, "eventId", false, "EVENT_ID");
        public final static Property ReminderMinutesBefore = new Property(3, Integer.class, "reminderMinutesBefore", false, "REMINDER_MINUTES_BEFORE");
        public final static Property Preset = new Property(4, Boolean.class, "preset", false, "PRESET");
        public final static Property Waitlisted = new Property(5, Boolean.class, "waitlisted", false, "WAITLISTED");
    }

    public MyScheduleItemDao(DaoConfig config) {
        super(config);
    }

    public MyScheduleItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and both indexes, so with ifNotExists true the call
        // can be repeated on an existing schema without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite makes it the row id; that is why
        // updateKeyAfterInsert can take rowId as the key.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_SCHEDULE_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GUIDE_ID\" INTEGER," + // 1: guideId
                "\"EVENT_ID\" INTEGER," + // 2: eventId
                "\"REMINDER_MINUTES_BEFORE\" INTEGER," + // 3: reminderMinutesBefore
                "\"PRESET\" INTEGER," + // 4: preset
                "\"WAITLISTED\" INTEGER);"); // 5: waitlisted
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MY_SCHEDULE_ITEM_GUIDE_ID ON \"MY_SCHEDULE_ITEM\" (\"GUIDE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MY_SCHEDULE_ITEM_EVENT_ID ON \"MY_SCHEDULE_ITEM\" (\"EVENT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_SCHEDULE_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyScheduleItem entity) {
        // Unbound positions are NULL. Clearing first keeps a reused statement from carrying the
        // previous entity's value into a field that is null now.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }

        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(3, eventId);
        }

        Integer reminderMinutesBefore = entity.getReminderMinutesBefore();
        if (reminderMinutesBefore != null) {
            stmt.bindLong(4, reminderMinutesBefore);
        }

        Boolean preset = entity.getPreset();
        if (preset != null) {
            // true binds 1 and false binds 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(5, preset ? 1L : 0L);
        }

        Boolean waitlisted = entity.getWaitlisted();
        if (waitlisted != null) {
            stmt.bindLong(6, waitlisted ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MyScheduleItem entity) {
        // Wraps the Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same code can read
        // rows whose columns do not begin at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MyScheduleItem readEntity(Cursor cursor, int offset) {
        MyScheduleItem entity = new MyScheduleItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyScheduleItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setEventId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setReminderMinutesBefore(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        // A NULL column gives null rather than false, so unset, false and true stay distinct; a
        // stored 2 would read as true.
        entity.setPreset(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setWaitlisted(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(MyScheduleItem entity, long rowId) {
        // Writes the generated key back so the caller's object can be updated or deleted by id
        // right after the insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyScheduleItem entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MyScheduleItem entity) {
        // A null id means the entity has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao update and refresh entities of this type in place.
        return true;
    }
}
