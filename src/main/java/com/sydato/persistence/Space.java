/*
 * Holds one space's settings as plain fields with getters and setters, and greenDAO stores it
 * through SpaceDao, where the theme and both image lists become JSON text columns. The three kind
 * checks read values only through the getters. They test ssoUrl and customAuthSocialProvider
 * separately, so one space can count as both an SSO space and a custom-auth space.
 */
package com.sydato.persistence;

import android.text.TextUtils;

import com.sydato.models.Image;
import com.sydato.ui.theme.AppTheme;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

import java.util.List;

/**
 * A space, a group of guides with its own name, icon, theme and sign-in: read from the backend's
 * JSON and kept in the app's database. Its kind (gated SSO, SSO, custom auth) is worked out
 * through the getters, so subclasses that override them are judged the same way.
 */
@Entity
public class Space {
    /**
     * The row key; null until the first insert, when SpaceDao sets it from the new row id.
     */
    @Id
    private Long id;

    /**
     * Backed by a UNIQUE column, so a plain insert of a second row with the same uid is rejected.
     */
    @Unique
    private String uid;

    private String name;
    private String description;
    private String ssoUrl;
    /**
     * Boxed so a stored NULL stays null; the kind checks treat null like false.
     */
    private Boolean isGatedSso;
    private String customAuthSocialProvider;
    private String ssoLoginDisplayName;
    private String ssoLoginIcon;
    private Boolean guidebookLoginEnabled;
    private Integer schemaVersion;
    /** The key the icon image files are stored under. */
    private String image;
    /**
     * SQLite has no column type for this; SpaceDao writes it as JSON text and reads it back with
     * Gson.
     */
    private AppTheme theme;
    private List<Image> iconImage;
    private List<Image> loginIcon;

    public boolean isGatedSsoSpace() {
        // Needs a non-empty SSO URL and isGatedSso exactly TRUE. For example, a URL set with
        // isGatedSso null gives false here and true in isNonGatedSsoSpace.
        return !TextUtils.isEmpty(getSsoUrl()) && Boolean.TRUE.equals(getIsGatedSso());
    }

    public boolean isNonGatedSsoSpace() {
        // When the SSO URL is non-empty, exactly one of this and isGatedSsoSpace is true; when it
        // is null or empty, both are false.
        return !TextUtils.isEmpty(getSsoUrl()) && !Boolean.TRUE.equals(getIsGatedSso());
    }

    public boolean isCustomAuthSpace() {
        // Independent of the SSO fields: a non-empty provider alone is enough.
        return !TextUtils.isEmpty(getCustomAuthSocialProvider());
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public void setSsoUrl(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    public Boolean getIsGatedSso() {
        return isGatedSso;
    }

    public void setIsGatedSso(Boolean isGatedSso) {
        this.isGatedSso = isGatedSso;
    }

    public String getCustomAuthSocialProvider() {
        return customAuthSocialProvider;
    }

    public void setCustomAuthSocialProvider(String customAuthSocialProvider) {
        this.customAuthSocialProvider = customAuthSocialProvider;
    }

    public String getSsoLoginDisplayName() {
        return ssoLoginDisplayName;
    }

    public void setSsoLoginDisplayName(String ssoLoginDisplayName) {
        this.ssoLoginDisplayName = ssoLoginDisplayName;
    }

    public String getSsoLoginIcon() {
        return ssoLoginIcon;
    }

    public void setSsoLoginIcon(String ssoLoginIcon) {
        this.ssoLoginIcon = ssoLoginIcon;
    }

    public Boolean getGuidebookLoginEnabled() {
        return guidebookLoginEnabled;
    }

    public void setGuidebookLoginEnabled(Boolean guidebookLoginEnabled) {
        this.guidebookLoginEnabled = guidebookLoginEnabled;
    }

    public Integer getSchemaVersion() {
        return schemaVersion;
    }

    public void setSchemaVersion(Integer schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public AppTheme getTheme() {
        return theme;
    }

    public void setTheme(AppTheme theme) {
        this.theme = theme;
    }

    public List<Image> getIconImage() {
        return iconImage;
    }

    public void setIconImage(List<Image> iconImage) {
        this.iconImage = iconImage;
    }

    public List<Image> getLoginIcon() {
        return loginIcon;
    }

    public void setLoginIcon(List<Image> loginIcon) {
        this.loginIcon = loginIcon;
    }
}
