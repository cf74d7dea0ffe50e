/*
 * Maps Space objects to rows of the SPACE table and back for greenDAO. bindValues collects the
 * fifteen fields into one array in Properties order and binds each by its runtime type. Before
 * that it turns the theme and the two image lists into JSON with RetrofitProvider's Gson.
 * readEntity reads the columns in the same order and parses those three back with the same Gson.
 * Other columns map directly, with booleans stored as 1 or 0, and nulls stay NULL both ways. After
 * an insert the new row id becomes the entity's key.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.reflect.TypeToken;
import com.sydato.models.Image;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Type;
import java.util.List;

/**
 * DAO for table "SPACE", written in the form greenDAO generates. The theme and the image lists
 * are stored as JSON text.
 */
public class SpaceDao extends AbstractDao<Space, Long> {

    public static final String TABLENAME = "SPACE";

    /**
     * A TypeToken keeps the generic List<Image> type at run time, so Gson builds Image objects for
     * the list items rather than generic maps.
     */
    private static final Type IMAGES = new TypeToken<List<Image>>() {}.getType();

    /**
     * Properties of entity Space.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and its cursor offset in
         * readEntity, and plus one it is its bind position; the three must change together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property SsoUrl = new Property(4, String.class, "ssoUrl", false, "SSO_URL");
        public final static Property IsGatedSso = new Property(5, Boolean.class, "isGatedSso", false, "IS_GATED_SSO");
        public final static Property CustomAuthSocialProvider = new Property(6, String.class, "customAuthSocialProvider", false, "CUSTOM_AUTH_SOCIAL_PROVIDER");
        public final static Property SsoLoginDisplayName = new Property(7, String.class, "ssoLoginDisplayName", false, "SSO_LOGIN_DISPLAY_NAME");
        public final static Property SsoLoginIcon = new Property(8, String.class, "ssoLoginIcon", false, "SSO_LOGIN_ICON");
        public final static Property GuidebookLoginEnabled = new Property(9, Boolean.class, "guidebookLoginEnabled", false, "GUIDEBOOK_LOGIN_ENABLED");
        public final static Property SchemaVersion = new Property(10, Integer.class, "schemaVersion", false, "SCHEMA_VERSION");
        public final static Property Image = new Property(11, String.class, "image", false, "IMAGE");
        /**
         * Declared as String because the column holds the theme's JSON text, not an AppTheme.
         */
        public final static Property Theme = new Property(12, String.class, "theme", false, "THEME");
        public final static Property IconImage = new Property(13, String.class, "iconImage", false, "ICON_IMAGE");
        public final static Property LoginIcon = new Property(14, String.class, "loginIcon", false, "LOGIN_ICON");
    }

    public SpaceDao(DaoConfig config) {
        super(config);
    }

    public SpaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPACE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT UNIQUE ," + // 1: uid
                "\"NAME\" TEXT," + // 2: name
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"SSO_URL\" TEXT," + // 4: ssoUrl
                "\"IS_GATED_SSO\" INTEGER," + // 5: isGatedSso
                "\"CUSTOM_AUTH_SOCIAL_PROVIDER\" TEXT," + // 6: customAuthSocialProvider
                "\"SSO_LOGIN_DISPLAY_NAME\" TEXT," + // 7: ssoLoginDisplayName
                "\"SSO_LOGIN_ICON\" TEXT," + // 8: ssoLoginIcon
                "\"GUIDEBOOK_LOGIN_ENABLED\" INTEGER," + // 9: guidebookLoginEnabled
                "\"SCHEMA_VERSION\" INTEGER," + // 10: schemaVersion
                "\"IMAGE\" TEXT," + // 11: image
                "\"THEME\" TEXT," + // 12: theme
                "\"ICON_IMAGE\" TEXT," + // 13: iconImage
                "\"LOGIN_ICON\" TEXT);"); // 14: loginIcon
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPACE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Space entity) {
        stmt.clearBindings();
        // The array order must match the column order: element i goes to bind position i + 1. For
        // example, getSsoUrl() at index 4 binds to position 5, the SSO_URL column.
        Object[] values = {entity.getId(), entity.getUid(), entity.getName(), entity.getDescription(),
                entity.getSsoUrl(), entity.getIsGatedSso(), entity.getCustomAuthSocialProvider(),
                entity.getSsoLoginDisplayName(), entity.getSsoLoginIcon(), entity.getGuidebookLoginEnabled(),
                entity.getSchemaVersion(), entity.getImage(), toJson(entity.getTheme()),
                toJson(entity.getIconImage()), toJson(entity.getLoginIcon())};
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            // Strings include the three JSON values. A null from toJson matches no branch and
            // stays NULL after clearBindings.
            if (value instanceof String) {
                stmt.bindString(i + 1, (String) value);
            } else if (value instanceof Boolean) {
                // Boolean is not a Number, so it needs its own branch before the Number cast; true
                // binds 1 and false binds 0.
                stmt.bindLong(i + 1, (Boolean) value ? 1L : 0L);
            } else if (value != null) {
                // Covers the Long id and the Integer schemaVersion; any other non-null type would
                // fail this cast with a ClassCastException.
                stmt.bindLong(i + 1, ((Number) value).longValue());
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Space entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Space readEntity(Cursor cursor, int offset) {
        Space entity = new Space();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Space entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // getString gives null for a NULL column, so the text fields need no isNull check.
        entity.setUid(cursor.getString(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setDescription(cursor.getString(offset + 3));
        entity.setSsoUrl(cursor.getString(offset + 4));
        // NULL stays null, and any non-zero value reads as true.
        entity.setIsGatedSso(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setCustomAuthSocialProvider(cursor.getString(offset + 6));
        entity.setSsoLoginDisplayName(cursor.getString(offset + 7));
        entity.setSsoLoginIcon(cursor.getString(offset + 8));
        entity.setGuidebookLoginEnabled(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setSchemaVersion(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setImage(cursor.getString(offset + 11));
        // Gson returns null for null JSON text, so a row stored without a theme reads back with
        // theme null.
        entity.setTheme(RetrofitProvider.getGson().fromJson(cursor.getString(offset + 12), AppTheme.class));
        // IMAGES makes the parsed list a List<Image>; a NULL column gives a null list, not an
        // empty one.
        entity.setIconImage(RetrofitProvider.getGson().fromJson(cursor.getString(offset + 13), IMAGES));
        entity.setLoginIcon(RetrofitProvider.getGson().fromJson(cursor.getString(offset + 14), IMAGES));
    }

    private static String toJson(Object value) {
        // Keeps null as null rather than Gson's text "null", so a missing value is stored as SQL
        // NULL.
        return value == null ? null : RetrofitProvider.getGson().toJson(value);
    }

    @Override
    protected final Long updateKeyAfterInsert(Space entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the SQLite row id is the key itself.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Space entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Space entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows AbstractDao to update and refresh Space rows in place.
        return true;
    }
}
