/*
 * Builds a Space whose uid, name, numeric id, SSO settings and login options come from the app's
 * own string and boolean resources rather than from a server response, and whose theme is parsed
 * from a bundled JSON asset. The constructor reads every value once into final fields, and the
 * overridden getters return those fields or fixed values. getSsoLoginIcon is the only getter with
 * logic, and it relies on the inherited isNonGatedSsoSpace and isCustomAuthSpace checks.
 */
package com.sydato.android.spaces;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.JsonParseException;
import com.sydato.android.R;
import com.sydato.persistence.Space;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DefaultSpace extends Space {

    private final String UID;
    private final String NAME;
    private final long ID;
    private final String SSO_URL;
    private final boolean IS_GATED_SSO;
    private final String CUSTOM_AUTH_SOCIAL_PROVIDER;
    private final String SSO_LOGIN_DISPLAY_NAME;
    private final boolean GUIDEBOOK_LOGIN_ENABLED;

    public DefaultSpace(Context context) {
        this.UID = context.getString(R.string.space_uid);
        this.NAME = context.getString(R.string.app_full_name);
        // Long.parseLong throws NumberFormatException if the space_id resource is not a plain
        // integer, so a bad resource makes construction fail outright.
        this.ID = Long.parseLong(context.getString(R.string.space_id));
        this.SSO_URL = context.getString(R.string.gb_sso_login_url);
        this.IS_GATED_SSO = context.getResources().getBoolean(R.bool.is_gated_sso);
        this.CUSTOM_AUTH_SOCIAL_PROVIDER = context.getResources().getString(R.string.custom_auth_social_provider);
        this.SSO_LOGIN_DISPLAY_NAME = context.getResources().getString(R.string.social_provider_display_name);
        this.GUIDEBOOK_LOGIN_ENABLED = context.getResources().getBoolean(R.bool.guidebook_login_enabled);

        // Failure to open or parse the theme is only logged, so construction still succeeds and
        // the space keeps whatever theme Space holds by default.
        AssetManager assets = context.getAssets();
        try (InputStream fis = assets.open("themes/theme.json");
             InputStreamReader reader = new InputStreamReader(fis)) {
            // Parsing with the Gson from RetrofitProvider means the asset is read with the same
            // configuration as AppTheme objects arriving over the network.
            AppTheme appTheme = RetrofitProvider.getGson().fromJson(reader, AppTheme.class);
            this.setTheme(appTheme);
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getCustomAuthSocialProvider() {
        return CUSTOM_AUTH_SOCIAL_PROVIDER;
    }

    @Override
    public String getDescription() {
        // The description reuses the app's full name because no separate description resource is
        // read.
        return NAME;
    }

    @Override
    public Boolean getGuidebookLoginEnabled() { return GUIDEBOOK_LOGIN_ENABLED; }

    @Override
    public Long getId() {
        return ID;
    }

    @Override
    public Boolean getIsGatedSso() {
        return IS_GATED_SSO;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Integer getSchemaVersion() {
        // Fixed at 3, the same schema version that SpaceDownloadGroup stamps on downloaded spaces.
        return 3;
    }

    @Override
    public String getSsoLoginDisplayName() {
        return SSO_LOGIN_DISPLAY_NAME;
    }

    @Override
    public String getSsoLoginIcon() {
        // "login-icon" is the key SpaceDownloadGroup stores login icon files under, so the icon is
        // offered only for non-gated SSO or custom-auth spaces.
        if (isNonGatedSsoSpace() || isCustomAuthSpace()) {
            return "login-icon";
        }
        return null;
    }

    @Override
    public String getSsoUrl() {
        return SSO_URL;
    }

    @Override
    public String getUid() {
        return UID;
    }

    @Override
    public String getImage() {
        // "image" matches the key SpaceDownloadGroup uses for space icon files.
        return "image";
    }
}
