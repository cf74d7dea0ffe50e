/*
 * Maps GuideEvent objects to rows of the GUIDE_EVENT table for greenDAO: createTable and dropTable
 * manage the schema, bindValues writes an entity's 24 fields into an insert or update statement,
 * and readEntity fills an entity from a cursor row. The same column order runs through all of
 * them: Properties ordinal n, the n-th column of the CREATE statement, cursor column offset + n
 * and bind index n + 1, so adding a column means changing all four together. Attached entities
 * receive the DAO session through __setDaoSession.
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
 * DAO for table "GUIDE_EVENT", written in the form greenDAO generates.
 */
public class GuideEventDao extends AbstractDao<GuideEvent, Long> {

    /**
     * greenDAO's DaoConfig reads this field through reflection, so it must match the table name
     * used in createTable and dropTable.
     */
    public static final String TABLENAME = "GUIDE_EVENT";

    /**
     * Properties of entity GuideEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal doubles as the cursor column offset in readEntity, and only Id is the
         * key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "GUIDE_ID");
        public final static Property ImportId = new Property(2, String.class, "importId", false, "IMPORT_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property ImageString = new Property(5, String.class, "imageString", false, "IMAGE_STRING");
        public final static Property AllowRating = new Property(6, Boolean.class, "allowRating", false, "ALLOW_RATING");
        public final static Property AllowAdd = new Property(7, Boolean.class, "allowAdd", false, "ALLOW_ADD");
        public final static Property Deleted = new Property(8, Boolean.class, "deleted", false, "DELETED");
        public final static Property LastUpdatedString = new Property(9, String.class, "lastUpdatedString", false, "LAST_UPDATED_STRING");
        public final static Property LinkString = new Property(10, String.class, "linkString", false, "LINK_STRING");
        public final static Property LocationString = new Property(11, String.class, "locationString", false, "LOCATION_STRING");
        public final static Property SessionDiscussionPostingDisabled = new Property(12, Boolean.class, "sessionDiscussionPostingDisabled", false, "SESSION_DISCUSSION_POSTING_DISABLED");
        public final static Property LocalStartTimeString = new Property(13, String.class, "localStartTimeString", false, "LOCAL_START_TIME_STRING");
        public final static Property LocalEndTimeString = new Property(14, String.class, "localEndTimeString", false, "LOCAL_END_TIME_STRING");
        public final static Property QuickInfo = new Property(15, String.class, "quickInfo", false, "QUICK_INFO");
        public final static Property Tracks = new Property(16, String.class, "tracks", false, "TRACKS");
        public final static Property Rank = new Property(17, Integer.class, "rank", false, "RANK");
        public final static Property AllDay = new Property(18, Boolean.class, "allDay", false, "ALL_DAY");
        public final static Property MaxCapacity = new Property(19, Integer.class, "maxCapacity", false, "MAX_CAPACITY");
        public final static Property RegisteredAttendees = new Property(20, Integer.class, "registeredAttendees", false, "REGISTERED_ATTENDEES");
        public final static Property Waitlist = new Property(21, Boolean.class, "waitlist", false, "WAITLIST");
        public final static Property RegistrationRequired = new Property(22, Boolean.class, "registrationRequired", false, "REGISTRATION_REQUIRED");
        public final static Property LocalRegistrationStartTimeString = new Property(23, String.class, "localRegistrationStartTimeString", false, "LOCAL_REGISTRATION_START_TIME_STRING");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity then passes a null session to entities.
     */
    private DaoSession daoSession;

    public GuideEventDao(DaoConfig config) {
        super(config);
    }

    public GuideEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is put on both CREATE INDEX statements, so rerunning on an existing
        // database neither fails nor duplicates the indexes.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GUIDE_EVENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GUIDE_ID\" INTEGER," + // 1: guideId
                "\"IMPORT_ID\" TEXT," + // 2: importId
                "\"NAME\" TEXT," + // 3: name
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"IMAGE_STRING\" TEXT," + // 5: imageString
                "\"ALLOW_RATING\" INTEGER," + // 6: allowRating
                "\"ALLOW_ADD\" INTEGER," + // 7: allowAdd
                "\"DELETED\" INTEGER," + // 8: deleted
                "\"LAST_UPDATED_STRING\" TEXT," + // 9: lastUpdatedString
                "\"LINK_STRING\" TEXT," + // 10: linkString
                "\"LOCATION_STRING\" TEXT," + // 11: locationString
                "\"SESSION_DISCUSSION_POSTING_DISABLED\" INTEGER," + // 12: sessionDiscussionPostingDisabled
                "\"LOCAL_START_TIME_STRING\" TEXT," + // 13: localStartTimeString
                "\"LOCAL_END_TIME_STRING\" TEXT," + // 14: localEndTimeString
                "\"QUICK_INFO\" TEXT," + // 15: quickInfo
                "\"TRACKS\" TEXT," + // 16: tracks
                "\"RANK\" INTEGER," + // 17: rank
                "\"ALL_DAY\" INTEGER," + // 18: allDay
                "\"MAX_CAPACITY\" INTEGER," + // 19: maxCapacity
                "\"REGISTERED_ATTENDEES\" INTEGER," + // 20: registeredAttendees
                "\"WAITLIST\" INTEGER," + // 21: waitlist
                "\"REGISTRATION_REQUIRED\" INTEGER," + // 22: registrationRequired
                "\"LOCAL_REGISTRATION_START_TIME_STRING\" TEXT);"); // 23: localRegistrationStartTimeString
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_GUIDE_EVENT_GUIDE_ID ON \"GUIDE_EVENT\" (\"GUIDE_ID\" ASC);");
        // Both indexes serve queries that filter on GUIDE_ID or IMPORT_ID.
        db.execSQL("CREATE INDEX " + constraint + "IDX_GUIDE_EVENT_IMPORT_ID ON \"GUIDE_EVENT\" (\"IMPORT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops its two indexes.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUIDE_EVENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideEvent entity) {
        // Clearing comes first because greenDAO reuses statements between entities: the helpers
        // below skip null values, so a column left unbound stays NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
        // The bind index is the Property ordinal plus one, since SQLite parameters count from 1; a
        // null id leaves _id unbound, and SQLite then assigns a new row id on insert.
        bindLong(stmt, 1, entity.getId());
        bindLong(stmt, 2, entity.getGuideId());
        bindString(stmt, 3, entity.getImportId());
        bindString(stmt, 4, entity.getName());
        bindString(stmt, 5, entity.getDescription());
        bindString(stmt, 6, entity.getImageString());
        // Booleans are stored as 1 or 0 in INTEGER columns; readEntity turns any nonzero value
        // back into true.
        bindBoolean(stmt, 7, entity.getAllowRating());
        bindBoolean(stmt, 8, entity.getAllowAdd());
        bindBoolean(stmt, 9, entity.getDeleted());
        bindString(stmt, 10, entity.getLastUpdatedString());
        bindString(stmt, 11, entity.getLinkString());
        bindString(stmt, 12, entity.getLocationString());
        bindBoolean(stmt, 13, entity.getSessionDiscussionPostingDisabled());
        bindString(stmt, 14, entity.getLocalStartTimeString());
        bindString(stmt, 15, entity.getLocalEndTimeString());
        bindString(stmt, 16, entity.getQuickInfo());
        bindString(stmt, 17, entity.getTracks());
        // Integer fields go through bindLong, which widens them to long; for example, a rank of 3
        // is bound as 3L.
        bindLong(stmt, 18, entity.getRank());
        bindBoolean(stmt, 19, entity.getAllDay());
        bindLong(stmt, 20, entity.getMaxCapacity());
        bindLong(stmt, 21, entity.getRegisteredAttendees());
        bindBoolean(stmt, 22, entity.getWaitlist());
        bindBoolean(stmt, 23, entity.getRegistrationRequired());
        bindString(stmt, 24, entity.getLocalRegistrationStartTimeString());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideEvent entity) {
        // Wraps the raw Android statement so both bind paths share one implementation.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(GuideEvent entity) {
        super.attachEntity(entity);
        // Hands this DAO's session to each entity as the base DAO attaches it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 holds _id; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideEvent readEntity(Cursor cursor, int offset) {
        GuideEvent entity = new GuideEvent();
        // Delegates to the three-argument form, so a new entity and a reused one are filled the
        // same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideEvent entity, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same method can
        // read rows whose columns do not begin at 0; each NULL column becomes a null field, so no
        // boxed setter receives a default value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setImportId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Booleans are read as short and compared with 0, so a stored 1 gives true and 0 gives
        // false.
        entity.setAllowRating(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setAllowAdd(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setDeleted(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setLastUpdatedString(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLinkString(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLocationString(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSessionDiscussionPostingDisabled(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setLocalStartTimeString(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLocalEndTimeString(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setQuickInfo(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTracks(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setRank(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setAllDay(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setMaxCapacity(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setRegisteredAttendees(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setWaitlist(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setRegistrationRequired(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setLocalRegistrationStartTimeString(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideEvent entity, long rowId) {
        // After an insert, the row id SQLite returns becomes the entity's id, so an entity
        // inserted with a null id learns its key; for example, rowId 42 sets id 42L.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideEvent entity) {
        // A null entity yields a null key instead of failing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideEvent entity) {
        // An entity with a null id counts as not yet stored; greenDAO's save uses this to choose
        // between insert and update.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Binds only non-null numbers, and a null leaves the parameter unbound, which SQLite treats as
     * NULL. Any Number is widened through longValue, so Integer and Long fields share this helper.
     */
    private static void bindLong(DatabaseStatement stmt, int index, Number value) {
        if (value != null) {
            stmt.bindLong(index, value.longValue());
        }
    }

    /**
     * Writes true as 1 and false as 0; null leaves the column NULL, which readEntity turns back
     * into null rather than false.
     */
    private static void bindBoolean(DatabaseStatement stmt, int index, Boolean value) {
        if (value != null) {
            stmt.bindLong(index, value ? 1L : 0L);
        }
    }

    /**
     * Follows the same null rule as the other helpers: a null string leaves the column NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }
}
