package com.sydato.persistence.guide;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A track of a guide's sessions, with the colour (a hex string such as "#1565C0") that marks it.
 */
@Entity
public class GuideTrack {
    @Id
    private Long id;

    private String name;
    /**
     * The colour text is stored as given; nothing here parses or checks it.
     */
    private String hexValue;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHexValue() {
        return hexValue;
    }

    public void setHexValue(String hexValue) {
        this.hexValue = hexValue;
    }
}
