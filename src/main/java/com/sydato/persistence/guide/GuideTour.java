package com.sydato.persistence.guide;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * An audio tour of a guide: stops visited in order, each with audio to listen to.
 */
@Entity
public class GuideTour {
    /**
     * Null until the entity is inserted; the DAO then sets it to the row id.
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
