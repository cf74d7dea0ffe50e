/*
 * Maps GuideTourStop objects to the eight-column GUIDE_TOUR_STOP table through greenDAO's
 * AbstractDao. Properties, createTable, bindValues (parameters 1 to 8) and readEntity (cursor
 * positions offset to offset+7) use one column order, so adding or moving a field means changing
 * all four. A stop inserted with a null id gets SQLite's rowid as its key, and
 * updateKeyAfterInsert copies that key back onto the object.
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
 * DAO for table "GUIDE_TOUR_STOP", written in the form greenDAO generates.
 */
public class GuideTourStopDao extends AbstractDao<GuideTourStop, Long> {

    public static final String TABLENAME = "GUIDE_TOUR_STOP";

    /**
     * Properties of entity GuideTourStop.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Holds the id of the GuideTour the stop belongs to, stored in an indexed INTEGER column.
         */
        public final static Property TourId = new Property(1, Long.class, "tourId", false, "TOUR_ID");
        public final static Property Rank = new Property(2, Integer.class, "rank", false, "RANK");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Directions = new Property(4, String.class, "directions", false, "DIRECTIONS");
        public final static Property AudioFile = new Property(5, String.class, "audioFile", false, "AUDIO_FILE");
        /**
         * The coordinates are Double properties kept in REAL columns, bound with bindDouble and
         * read with getDouble.
         */
        public final static Property Latitude = new Property(6, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(7, Double.class, "longitude", false, "LONGITUDE");
    }

    public GuideTourStopDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, IF NOT EXISTS goes on both the table and the TOUR_ID index, so a
        // repeat call leaves an existing schema as it is.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring "_id" INTEGER PRIMARY KEY makes it SQLite's rowid, so inserting with no id
        // assigns the next free key.
        db.execSQL("CREATE TABLE " + constraint + "\"GUIDE_TOUR_STOP\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TOUR_ID\" INTEGER," + // 1: tourId
                "\"RANK\" INTEGER," + // 2: rank
                "\"NAME\" TEXT," + // 3: name
                "\"DIRECTIONS\" TEXT," + // 4: directions
                "\"AUDIO_FILE\" TEXT," + // 5: audioFile
                "\"LATITUDE\" REAL," + // 6: latitude
                "\"LONGITUDE\" REAL);"); // 7: longitude
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_GUIDE_TOUR_STOP_TOUR_ID ON \"GUIDE_TOUR_STOP\" (\"TOUR_ID\" ASC);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTourStop entity) {
        // Clearing first makes every field left null here bind as NULL instead of keeping the
        // value from the stop bound before on this statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long tourId = entity.getTourId();
        if (tourId != null) {
            stmt.bindLong(2, tourId);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            // rank is an Integer widened to long for the INTEGER column; readEntity reads it back
            // with getInt.
            stmt.bindLong(3, rank);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String directions = entity.getDirections();
        if (directions != null) {
            stmt.bindString(5, directions);
        }

        String audioFile = entity.getAudioFile();
        if (audioFile != null) {
            stmt.bindString(6, audioFile);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(7, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(8, longitude);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideTourStop entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the stop's columns, at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTourStop readEntity(Cursor cursor, int offset) {
        GuideTourStop entity = new GuideTourStop();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * offset is where this stop's columns begin in the cursor. With offset 0 the coordinates are
     * columns 6 and 7; with offset 8, after another eight-column entity, they are columns 14 and
     * 15.
     */
    @Override
    public void readEntity(Cursor cursor, GuideTourStop entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTourId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRank(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDirections(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAudioFile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // The isNull check makes a missing position read back as null rather than as a number.
        entity.setLatitude(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setLongitude(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideTourStop entity, long rowId) {
        // rowId is the key SQLite assigned; storing it lets later updates and deletes of this
        // object reach its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTourStop entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideTourStop entity) {
        // Needs a non-null stop; getKey is the null-safe variant.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO's update methods on this table.
        return true;
    }
}
