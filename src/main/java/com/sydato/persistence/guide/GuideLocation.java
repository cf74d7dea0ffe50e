package com.sydato.persistence.guide;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A place of a guide's venue where sessions take place, such as a room or a hall.
 */
@Entity
public class GuideLocation {
    /**
     * Null until inserted; the DAO then sets it to the row id SQLite assigns.
     */
    @Id
    private Long id;

    private String name;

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
}
