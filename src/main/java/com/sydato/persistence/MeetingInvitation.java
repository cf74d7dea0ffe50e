package com.sydato.persistence;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * An invitation the user received to a meeting of a guide; the meeting is an ad hoc item.
 */
@Entity
public class MeetingInvitation {
    @Id
    private Long id;

    /**
     * Indexed for listing the invitations of one guide.
     */
    @Index
    private Integer guideId;

    /**
     * Plain column with no constraint: the ad hoc item is not checked on insert and is not removed
     * along with it.
     */
    private Long adHocScheduleItemId;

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

    public Long getAdHocScheduleItemId() {
        return adHocScheduleItemId;
    }

    public void setAdHocScheduleItemId(Long adHocScheduleItemId) {
        this.adHocScheduleItemId = adHocScheduleItemId;
    }
}
