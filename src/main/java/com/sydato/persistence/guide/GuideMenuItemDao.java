/*
 * Maps GuideMenuItem objects to rows of the GUIDE_MENU_ITEM table through greenDAO's AbstractDao,
 * which calls these hooks when it inserts, updates and loads entities. Properties fixes each of
 * the six columns' position. createTable creates the columns in that same order, bindValues binds
 * them to statement parameters 1 to 6, and readEntity reads them from cursor positions offset to
 * offset+5, so all four must change together. After an insert, updateKeyAfterInsert copies the
 * rowid SQLite assigned back into the entity, so a new item can be inserted with a null id.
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
 * DAO for table "GUIDE_MENU_ITEM", written in the form greenDAO generates.
 */
public class GuideMenuItemDao extends AbstractDao<GuideMenuItem, Long> {

    public static final String TABLENAME = "GUIDE_MENU_ITEM";

    /**
     * Properties of entity GuideMenuItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position, which greenDAO uses to read values
         * from query cursors; the "_id" column is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "GUIDE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Purpose = new Property(3, String.class, "purpose", false, "PURPOSE");
        public final static Property Rank = new Property(4, Integer.class, "rank", false, "RANK");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
    }

    public GuideMenuItemDao(DaoConfig config) {
        super(config);
    }

    public GuideMenuItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and its GUIDE_ID index get IF NOT EXISTS, so a
        // repeat call on an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring "_id" INTEGER PRIMARY KEY makes it SQLite's rowid, so a row inserted with no
        // id gets the next free key.
        db.execSQL("CREATE TABLE " + constraint + "\"GUIDE_MENU_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GUIDE_ID\" INTEGER," + // 1: guideId
                "\"NAME\" TEXT," + // 2: name
                "\"PURPOSE\" TEXT," + // 3: purpose
                "\"RANK\" INTEGER," + // 4: rank
                "\"URL\" TEXT);"); // 5: url
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_GUIDE_MENU_ITEM_GUIDE_ID ON \"GUIDE_MENU_ITEM\" (\"GUIDE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUIDE_MENU_ITEM\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity's fields to parameters 1 to 6 in column order and skips null fields;
     * because clearBindings runs first, a skipped parameter is NULL rather than the value bound
     * earlier on a reused statement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideMenuItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // guideId and rank are Integers widened to long for bindLong; readEntity reads them
            // back with getInt.
            stmt.bindLong(2, guideId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String purpose = entity.getPurpose();
        if (purpose != null) {
            stmt.bindString(4, purpose);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(5, rank);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideMenuItem entity) {
        // Wraps the platform statement so both overloads share the binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, at offset itself, and is null when that
        // column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideMenuItem readEntity(Cursor cursor, int offset) {
        GuideMenuItem entity = new GuideMenuItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Fills an existing entity from the current row; offset is where this entity's columns start,
     * so with offset 3 the id comes from column 3 and the url from column 8.
     */
    @Override
    public void readEntity(Cursor cursor, GuideMenuItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPurpose(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRank(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideMenuItem entity, long rowId) {
        // rowId is the key SQLite gave the new row; storing it lets a later update or delete of
        // this same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideMenuItem entity) {
        // Null-safe for the entity, unlike hasKey, which needs a non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideMenuItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update methods write changed fields of loaded items back
        // to the table.
        return true;
    }
}
