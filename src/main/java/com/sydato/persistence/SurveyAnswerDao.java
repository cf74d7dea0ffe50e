/*
 * Maps SurveyAnswer objects to rows of the SURVEY_ANSWER table and back for greenDAO. It reads and
 * writes the entity's package-private fields directly, since both classes share a package. Rows
 * are indexed by survey key. The version column is NOT NULL because the entity holds it as a
 * primitive int. After an insert the new row id is written into the entity's id.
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
 * DAO for table "SURVEY_ANSWER", written in the form greenDAO generates.
 */
public class SurveyAnswerDao extends AbstractDao<SurveyAnswer, Long> {

    public static final String TABLENAME = "SURVEY_ANSWER";

    /**
     * Properties of entity SurveyAnswer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SurveyKey = new Property(1, String.class, "surveyKey", false, "SURVEY_KEY");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        /**
         * int.class rather than Integer: the field cannot be null, which matches the NOT NULL
         * column.
         */
        public final static Property Version = new Property(3, int.class, "version", false, "VERSION");
        public final static Property Answer = new Property(4, String.class, "answer", false, "ANSWER");
    }

    public SurveyAnswerDao(DaoConfig config) {
        super(config);
    }

    public SurveyAnswerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The SURVEY_KEY index created after the table serves queries filtered by survey key;
        // ifNotExists applies to both statements.
        db.execSQL("CREATE TABLE " + constraint + "\"SURVEY_ANSWER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SURVEY_KEY\" TEXT," + // 1: surveyKey
                "\"UUID\" TEXT," + // 2: uuid
                "\"VERSION\" INTEGER NOT NULL ," + // 3: version
                "\"ANSWER\" TEXT);"); // 4: answer
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SURVEY_ANSWER_SURVEY_KEY ON \"SURVEY_ANSWER\" (\"SURVEY_KEY\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SURVEY_ANSWER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SurveyAnswer entity) {
        stmt.clearBindings();
        // Only the key gets a null check here. An unset id leaves position 1 NULL, so SQLite
        // assigns a new row id.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        stmt.bindString(2, entity.surveyKey);
        stmt.bindString(3, entity.uuid);
        // The primitive version is always bound, so an answer built with the no-argument
        // constructor stores 0.
        stmt.bindLong(4, entity.version);
        stmt.bindString(5, entity.answer);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SurveyAnswer entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SurveyAnswer readEntity(Cursor cursor, int offset) {
        // Uses the package-private no-argument constructor; every field is then filled from the
        // cursor.
        SurveyAnswer entity = new SurveyAnswer();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SurveyAnswer entity, int offset) {
        // Columns are read from offset upward in Properties order.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.surveyKey = cursor.getString(offset + 1);
        entity.uuid = cursor.getString(offset + 2);
        // getInt is enough here because the column is NOT NULL.
        entity.version = cursor.getInt(offset + 3);
        entity.answer = cursor.getString(offset + 4);
    }

    @Override
    protected final Long updateKeyAfterInsert(SurveyAnswer entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the SQLite row id is the key; setting it lets the same
        // object be updated or deleted later.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(SurveyAnswer entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(SurveyAnswer entity) {
        // A null id means the answer has no key yet.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
