/*
 * Maps GuideEventLocation objects to the three-column GUIDE_EVENT_LOCATION table for greenDAO.
 * createTable builds the table with an index on EVENT_ID, bindValues writes an entity into a
 * statement, and readEntity reads one back from a cursor row. attachEntity gives each attached
 * entity the session its getLocation needs. Column order is shared by all of them: Properties
 * ordinal n, cursor offset + n and bind index n + 1.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GUIDE_EVENT_LOCATION", written in the form greenDAO generates.
 */
public class GuideEventLocationDao extends AbstractDao<GuideEventLocation, Long> {

    public static final String TABLENAME = "GUIDE_EVENT_LOCATION";

    /**
     * Properties of entity GuideEventLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property LocationId = new Property(2, Long.class, "locationId", false, "LOCATION_ID");
    }

    /**
     * Null when the DAO is built with the one-argument constructor; attached entities then get no
     * session, and their getLocation throws DaoException.
     */
    private DaoSession daoSession;

    public GuideEventLocationDao(DaoConfig config) {
        super(config);
    }

    public GuideEventLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only EVENT_ID is indexed, matching the @Index on eventId; lookups by LOCATION_ID scan
        // the table.
        db.execSQL("CREATE TABLE " + constraint + "\"GUIDE_EVENT_LOCATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"LOCATION_ID\" INTEGER);"); // 2: locationId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_GUIDE_EVENT_LOCATION_EVENT_ID ON \"GUIDE_EVENT_LOCATION\" (\"EVENT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUIDE_EVENT_LOCATION\"";
        // SQLite drops the EVENT_ID index along with the table.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideEventLocation entity) {
        // Cleared first because the statement is reused; each null field is skipped and so stays
        // NULL rather than keeping an earlier entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite assigns the next row id on insert and
            // updateKeyAfterInsert copies it back.
            stmt.bindLong(1, id);
        }

        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }

        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(3, locationId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideEventLocation entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(GuideEventLocation entity) {
        super.attachEntity(entity);
        // Without this, the entity's getLocation cannot reach GuideLocationDao.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideEventLocation readEntity(Cursor cursor, int offset) {
        GuideEventLocation entity = new GuideEventLocation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideEventLocation entity, int offset) {
        // offset + 0 to offset + 2 hold _id, EVENT_ID and LOCATION_ID; a NULL column gives a null
        // field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLocationId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideEventLocation entity, long rowId) {
        // Copies the row id of an insert into the entity; for example, rowId 12 becomes id 12L.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideEventLocation entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideEventLocation entity) {
        // A null id marks an entity as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
