/*
 * Maps MeetingInvitation objects to rows of MEETING_INVITATION and back for greenDAO. Properties
 * fixes the column order _id, GUIDE_ID, AD_HOC_SCHEDULE_ITEM_ID at ordinals 0 to 2, and
 * createTable builds the table with an index on GUIDE_ID. bindValues writes an entity at statement
 * positions 1 to 3, and readEntity reads it back from offset to offset + 2. The ad hoc item id is
 * a plain column with no foreign key or index, so the table itself does not tie it to ad hoc item
 * rows.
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
 * DAO for table "MEETING_INVITATION", written in the form greenDAO generates.
 */
public class MeetingInvitationDao extends AbstractDao<MeetingInvitation, Long> {

    public static final String TABLENAME = "MEETING_INVITATION";

    /**
     * Properties of entity MeetingInvitation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * GUIDE_ID is indexed so the invitations of one guide are found without scanning the whole
         * table.
         */
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "GUIDE_ID");
        public final static Property AdHocScheduleItemId = new Property(2, Long.class, "adHocScheduleItemId", false, "AD_HOC_SCHEDULE_ITEM_ID");
    }

    public MeetingInvitationDao(DaoConfig config) {
        super(config);
    }

    public MeetingInvitationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists, both statements leave an existing table and index as they are, which
        // DaoMaster's upgrade relies on.
        db.execSQL("CREATE TABLE " + constraint + "\"MEETING_INVITATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GUIDE_ID\" INTEGER," + // 1: guideId
                "\"AD_HOC_SCHEDULE_ITEM_ID\" INTEGER);"); // 2: adHocScheduleItemId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEETING_INVITATION_GUIDE_ID ON \"MEETING_INVITATION\" (\"GUIDE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEETING_INVITATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MeetingInvitation entity) {
        // Clearing first makes a null field bind as NULL instead of keeping the previous entity's
        // value on the reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // The Integer guide id is widened to long for binding, and readEntity narrows it back
            // with getInt.
            stmt.bindLong(2, guideId);
        }

        Long adHocScheduleItemId = entity.getAdHocScheduleItemId();
        if (adHocScheduleItemId != null) {
            stmt.bindLong(3, adHocScheduleItemId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MeetingInvitation entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MeetingInvitation readEntity(Cursor cursor, int offset) {
        MeetingInvitation entity = new MeetingInvitation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MeetingInvitation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Each column is null-checked first because the Cursor getters return primitives and
        // cannot express NULL.
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAdHocScheduleItemId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(MeetingInvitation entity, long rowId) {
        // Writes the SQLite row id back into the entity, so an invitation inserted with a null id
        // afterwards has the id it was stored under.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MeetingInvitation entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MeetingInvitation entity) {
        // False for a new invitation, so greenDAO's save inserts it rather than updating.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
