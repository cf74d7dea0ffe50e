/*
 * Maps AdHocScheduleItem to the AD_HOC_SCHEDULE_ITEM table for greenDAO's AbstractDao, which calls
 * these hooks when it inserts, updates, loads and deletes. Writing runs through bindValues, which
 * fills the statement's eleven parameters in Properties order; reading runs through readEntity
 * over a cursor row starting at offset. Properties, the CREATE TABLE columns, bind slots and
 * cursor indexes must keep the same order, since a bind slot is the property ordinal plus one and
 * a cursor column is offset plus the ordinal.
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

import java.util.Date;

/**
 * DAO for table "AD_HOC_SCHEDULE_ITEM", written in the form greenDAO generates.
 */
public class AdHocScheduleItemDao extends AbstractDao<AdHocScheduleItem, Long> {

    /**
     * createTable and dropTable write this name out literally, so renaming the table means
     * changing all three places.
     */
    public static final String TABLENAME = "AD_HOC_SCHEDULE_ITEM";

    /**
     * Properties of entity AdHocScheduleItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary key; the column is named _id, the name Android cursor
         * adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "GUIDE_ID");
        public final static Property ProductIdentifier = new Property(2, String.class, "productIdentifier", false, "PRODUCT_IDENTIFIER");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property LocationName = new Property(5, String.class, "locationName", false, "LOCATION_NAME");
        public final static Property LocationAddress = new Property(6, String.class, "locationAddress", false, "LOCATION_ADDRESS");
        /**
         * Date fields live in INTEGER columns holding epoch milliseconds; Boolean fields likewise
         * hold 0 or 1.
         */
        public final static Property StartTime = new Property(7, Date.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(8, Date.class, "endTime", false, "END_TIME");
        public final static Property AllDay = new Property(9, Boolean.class, "allDay", false, "ALL_DAY");
        public final static Property ReminderMinutesBefore = new Property(10, Integer.class, "reminderMinutesBefore", false, "REMINDER_MINUTES_BEFORE");
    }

    public AdHocScheduleItemDao(DaoConfig config) {
        super(config);
    }

    public AdHocScheduleItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and its index are created only when absent, so
        // running it on an existing schema does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is INTEGER PRIMARY KEY, SQLite uses it as the rowid and assigns one on
        // insert when it is left NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"AD_HOC_SCHEDULE_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GUIDE_ID\" INTEGER," + // 1: guideId
                "\"PRODUCT_IDENTIFIER\" TEXT," + // 2: productIdentifier
                "\"TITLE\" TEXT," + // 3: title
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"LOCATION_NAME\" TEXT," + // 5: locationName
                "\"LOCATION_ADDRESS\" TEXT," + // 6: locationAddress
                "\"START_TIME\" INTEGER," + // 7: startTime
                "\"END_TIME\" INTEGER," + // 8: endTime
                "\"ALL_DAY\" INTEGER," + // 9: allDay
                "\"REMINDER_MINUTES_BEFORE\" INTEGER);"); // 10: reminderMinutesBefore
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_AD_HOC_SCHEDULE_ITEM_GUIDE_ID ON \"AD_HOC_SCHEDULE_ITEM\" (\"GUIDE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the GUIDE_ID index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_HOC_SCHEDULE_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdHocScheduleItem entity) {
        // greenDAO reuses statements and a null field binds nothing, so without clearing, a null
        // field would keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Slots are 1-based, one more than the ordinal; leaving id unbound lets SQLite assign
            // the row id.
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(3, productIdentifier);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }

        String locationName = entity.getLocationName();
        if (locationName != null) {
            stmt.bindString(6, locationName);
        }

        String locationAddress = entity.getLocationAddress();
        if (locationAddress != null) {
            stmt.bindString(7, locationAddress);
        }

        Date startTime = entity.getStartTime();
        if (startTime != null) {
            // A Date one second after the epoch binds 1000.
            stmt.bindLong(8, startTime.getTime());
        }

        Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(9, endTime.getTime());
        }

        Boolean allDay = entity.getAllDay();
        if (allDay != null) {
            // true binds 1 and false binds 0; readEntity turns any non-zero short back into true.
            stmt.bindLong(10, allDay ? 1L : 0L);
        }

        Integer reminderMinutesBefore = entity.getReminderMinutesBefore();
        if (reminderMinutesBefore != null) {
            stmt.bindLong(11, reminderMinutesBefore);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdHocScheduleItem entity) {
        // The raw SQLite overload wraps the statement and reuses the one binding routine, so both
        // paths stay in step.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's span in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AdHocScheduleItem readEntity(Cursor cursor, int offset) {
        AdHocScheduleItem entity = new AdHocScheduleItem();
        // Fills a new entity through the three-argument readEntity, which AbstractDao also calls
        // directly to refresh an existing object.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdHocScheduleItem entity, int offset) {
        // Each column is checked for NULL before reading, since the cursor's numeric getters
        // return a number for NULL; without the check a missing guideId would not come back as
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setProductIdentifier(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocationName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocationAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStartTime(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setEndTime(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setAllDay(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setReminderMinutesBefore(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(AdHocScheduleItem entity, long rowId) {
        // SQLite's row id equals _id here because that column is INTEGER PRIMARY KEY, so the
        // entity now carries its stored key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdHocScheduleItem entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AdHocScheduleItem entity) {
        // True once an id is set, by hand or by updateKeyAfterInsert; unlike getKey it needs a
        // non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows AbstractDao to run UPDATE on these entities by their key.
        return true;
    }
}
