package com.sydato.persistence.guide;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * An entry of a guide's menu. Its purpose names the screen it opens, such as "Schedule" or
 * "MySchedule"; an entry beyond those opens the gb:// link in its url.
 */
@Entity
public class GuideMenuItem {
    /**
     * Null until inserted; the DAO then sets it to the assigned row id.
     */
    @Id
    private Long id;

    /**
     * Indexed so queries filtering on guideId avoid a full table scan.
     */
    @Index
    private Integer guideId;

    private String name;
    private String purpose;
    /**
     * All fields are boxed, so any of them may be null when the column holds NULL.
     */
    private Integer rank;
    private String url;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
