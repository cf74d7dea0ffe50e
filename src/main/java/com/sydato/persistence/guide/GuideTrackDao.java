/*
 * Maps GuideTrack objects to the three-column GUIDE_TRACK table through greenDAO's AbstractDao,
 * and can create or drop that table. Properties, createTable, bindValues (parameters 1 to 3) and
 * readEntity (cursor positions offset to offset+2) share one column order that must stay aligned.
 * A track inserted with a null id gets SQLite's rowid as its key, and updateKeyAfterInsert writes
 * that key back to the object.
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
 * DAO for table "GUIDE_TRACK", written in the form greenDAO generates.
 */
public class GuideTrackDao extends AbstractDao<GuideTrack, Long> {

    public static final String TABLENAME = "GUIDE_TRACK";

    /**
     * Properties of entity GuideTrack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * The colour string is stored as given; nothing in this DAO checks its format.
         */
        public final static Property HexValue = new Property(2, String.class, "hexValue", false, "HEX_VALUE");
    }

    public GuideTrackDao(DaoConfig config) {
        super(config);
    }

    public GuideTrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true, so a repeat call with false fails
        // on the existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GUIDE_TRACK\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"HEX_VALUE\" TEXT);"); // 2: hexValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws instead of doing nothing; dropping
        // the table also deletes all its rows.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUIDE_TRACK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTrack entity) {
        // Clearing first keeps a null name or colour from inheriting the value bound for the
        // previous track.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String hexValue = entity.getHexValue();
        if (hexValue != null) {
            stmt.bindString(3, hexValue);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideTrack entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTrack readEntity(Cursor cursor, int offset) {
        GuideTrack entity = new GuideTrack();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTrack entity, int offset) {
        // offset is where the track's columns start; with offset 2, the id is column 2, the name
        // column 3 and the colour column 4.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHexValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideTrack entity, long rowId) {
        // rowId is the key SQLite chose; once it is stored, update and delete of this object reach
        // its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTrack entity) {
        // Returns null for a null track as well as for one not yet inserted; hasKey, by contrast,
        // needs a non-null track.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideTrack entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update methods write changed tracks back to the table.
        return true;
    }
}
