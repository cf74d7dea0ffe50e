/*
 * Entity row linking an event id to a location id, using greenDAO's active-entity support to
 * resolve the location lazily. getLocation loads the GuideLocation for locationId through the
 * attached DaoSession and caches it along with the key it was loaded for. The DAO sets that
 * session through __setDaoSession when it attaches the entity.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * Links a session to one of the locations where it takes place.
 */
@Entity(active = true)
public class GuideEventLocation {
    @Id
    private Long id;

    @Index
    private Long eventId;

    private Long locationId;

    @ToOne(joinProperty = "locationId")
    private GuideLocation location;

    /**
     * Key the cached location was loaded for; being transient, it is left out of the table.
     */
    private transient Long location__resolvedKey;
    private transient DaoSession daoSession;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    /** To-one relationship, resolved on first access. */
    public GuideLocation getLocation() {
        Long __key = this.locationId;
        // Reloads when nothing is cached yet or when locationId has changed since the last load;
        // for example, after setLocationId(7L) following a load for 5, the next call loads
        // location 7.
        if (location__resolvedKey == null || !location__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GuideLocation locationNew = daoSession.getGuideLocationDao().load(__key);
            synchronized (this) {
                location = locationNew;
                location__resolvedKey = __key;
            }
        }
        return location;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
