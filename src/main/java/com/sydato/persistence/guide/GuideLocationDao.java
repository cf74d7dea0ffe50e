/*
 * Maps GuideLocation objects to the two-column GUIDE_LOCATION table (_id and NAME) for greenDAO:
 * createTable and dropTable manage the table, bindValues writes an entity into a statement, and
 * readEntity reads one back from a cursor row. Unlike the two other DAOs shown, it keeps no
 * session and overrides no attachEntity, since GuideLocation has no relations to resolve.
 * GuideEventLocation.getLocation loads rows through this DAO by id.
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
 * DAO for table "GUIDE_LOCATION", written in the form greenDAO generates.
 */
public class GuideLocationDao extends AbstractDao<GuideLocation, Long> {

    public static final String TABLENAME = "GUIDE_LOCATION";

    /**
     * Properties of entity GuideLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    public GuideLocationDao(DaoConfig config) {
        super(config);
    }

    public GuideLocationDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base DAO and is not stored here.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the _id primary key is indexed, and load by id uses it.
        db.execSQL("CREATE TABLE " + constraint + "\"GUIDE_LOCATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT);"); // 1: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUIDE_LOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideLocation entity) {
        // Cleared first because the statement is reused, so a null name stays NULL instead of
        // keeping the previous entity's name.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, and SQLite assigns a fresh row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideLocation entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideLocation readEntity(Cursor cursor, int offset) {
        GuideLocation entity = new GuideLocation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideLocation entity, int offset) {
        // Reads _id from offset + 0 and NAME from offset + 1; NULL columns give null fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideLocation entity, long rowId) {
        // Stores the row id of an insert as the entity's id, so the object can later be loaded and
        // updated by it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideLocation entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideLocation entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
