/*
 * Stores one schedule event as a greenDAO active entity. The persisted columns keep every time as
 * text in the pattern yyyy-MM-dd HH:mm:ss, while the parsed LocalDateTime values and the zoned
 * Interval are transient and must be derived after loading. setLocalDates parses the strings into
 * the transient fields, and setDates or setInterval then turns them into an Interval in a given
 * zone, calling setLocalDates first if the start is still unparsed. An event can also be built
 * from an ad-hoc schedule item, whose Date values are formatted into the same string pattern. Once
 * a DAO session is attached, delete, refresh and update go through the generated GuideEventDao.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.guide.details.Details;
import com.sydato.persistence.guide.details.session.LimitedEvent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.Transient;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@Entity(active = true)
public class GuideEvent implements Serializable, Details, LimitedEvent {
    /**
     * Both the writer and the parser use this pattern, so strings produced by
     * convertToLocalDateTimeString read back through parseLocalDateTime.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Joda formatters are immutable, so one static instance can serve every call.
     */
    private static final DateTimeFormatter formatter = DateTimeFormat.forPattern(FORMAT);

    /**
     * A new SimpleDateFormat is created on each call because that class is not thread-safe. It
     * renders the Date in the JVM default time zone, and the result carries no zone information.
     */
    public static String convertToLocalDateTimeString(Date date) {
        return new SimpleDateFormat(FORMAT).format(date);
    }

    /**
     * Throws IllegalArgumentException when the text does not match the pattern, for example
     * "10:00" without a date or seconds.
     */
    public static LocalDateTime parseLocalDateTime(String localDateTimeString) {
        return formatter.parseLocalDateTime(localDateTimeString);
    }

    @Id
    private Long id;

    /**
     * The guide id and the import id are indexed columns, which speeds up queries filtering on
     * them.
     */
    @Index
    private Integer guideId;

    @Index
    private String importId;

    private String name;
    private String description;

    private String imageString;

    private Boolean allowRating;
    private Boolean allowAdd;
    private Boolean deleted;
    private String lastUpdatedString;
    private String linkString;
    private String locationString;

    private Boolean sessionDiscussionPostingDisabled;

    /**
     * These hold the persisted wall-clock start and end in FORMAT. The transient localStartTime
     * and localEndTime mirror them only after setLocalDates runs.
     */
    private String localStartTimeString;
    private String localEndTimeString;
    private String quickInfo;
    private String tracks;
    private Integer rank;
    private Boolean allDay;

    private Integer maxCapacity;
    private Integer registeredAttendees;
    private Boolean waitlist;

    private Boolean registrationRequired;
    /**
     * Stored in the same format and parsed into localRegistrationStartTime by setLocalDates.
     */
    private String localRegistrationStartTimeString;

    @Transient
    private Interval interval;

    @Transient
    private LocalDateTime localStartTime;
    @Transient
    private LocalDateTime localEndTime;

    @Transient
    private LocalDateTime localRegistrationStartTime;

    public GuideEvent() {}

    public GuideEvent(Long id) {
        this.id = id;
    }

    /**
     * Assigns every persisted column and leaves all transient parsed values null.
     */
    public GuideEvent(
            Long id,
            Integer guideId,
            String importId,
            String name,
            String description,
            String imageString,
            Boolean allowRating,
            Boolean allowAdd,
            Boolean deleted,
            String lastUpdatedString,
            String locationString,
            String linkString,
            Boolean sessionDiscussionPostingDisabled,
            String localStartTimeString,
            String localEndTimeString,
            String tracks,
            Integer rank,
            Boolean allDay,

            Integer maxCapacity,
            Integer registeredAttendees,
            Boolean waitlist,

            Boolean registrationRequired,
            String localRegistrationStartTimeString,
            String quickInfo) {
        this.id = id;
        this.guideId = guideId;
        this.importId = importId;
        this.name = name;
        this.description = description;
        this.imageString = imageString;
        this.allowRating = allowRating;
        this.allowAdd = allowAdd;
        this.deleted = deleted;
        this.lastUpdatedString = lastUpdatedString;
        this.locationString = locationString;
        this.linkString = linkString;
        this.sessionDiscussionPostingDisabled = sessionDiscussionPostingDisabled;

        this.localStartTimeString = localStartTimeString;
        this.localEndTimeString = localEndTimeString;
        this.tracks = tracks;
        this.rank = rank;
        this.allDay = allDay;

        this.maxCapacity = maxCapacity;
        this.registeredAttendees = registeredAttendees;
        this.waitlist = waitlist;

        this.registrationRequired = registrationRequired;
        this.localRegistrationStartTimeString = localRegistrationStartTimeString;
        this.quickInfo = quickInfo;
    }

    /**
     * Maps an ad-hoc item onto the event shape. importId, sessionDiscussionPostingDisabled and
     * quickInfo stay null, flags default to false, counts default to 0, and the transient times
     * stay unparsed until setLocalDates runs.
     */
    public GuideEvent(AdHocScheduleItem adHocScheduleItem) {
        this.id = adHocScheduleItem.getId();
        this.guideId = adHocScheduleItem.getGuideId();
        this.name = adHocScheduleItem.getTitle();
        this.description = adHocScheduleItem.getDescription();

        this.allowRating = false;
        this.allowAdd = false;
        this.deleted = false;
        this.lastUpdatedString = null;
        // The address is preferred. The name is used only when the address is null, so an empty
        // address still wins.
        this.locationString = adHocScheduleItem.getLocationAddress() != null ?
                adHocScheduleItem.getLocationAddress() :
                adHocScheduleItem.getLocationName();
        this.linkString = null;

        // Converting to strings here lets setLocalDates parse ad-hoc times exactly like imported
        // ones.
        this.localStartTimeString = convertToLocalDateTimeString(adHocScheduleItem.getStartTime());
        this.localEndTimeString = convertToLocalDateTimeString(adHocScheduleItem.getEndTime());
        this.tracks = null;
        this.rank = 0;
        this.allDay = adHocScheduleItem.getAllDay();

        this.maxCapacity = 0;
        this.registeredAttendees = 0;
        this.waitlist = false;

        this.registrationRequired = false;
        this.localRegistrationStartTimeString = null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return this.guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public String getImportId() {
        return this.importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageString() {
        return this.imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    public Boolean getAllowRating() {
        return this.allowRating;
    }

    public void setAllowRating(Boolean allowRating) {
        this.allowRating = allowRating;
    }

    public Boolean getAllowAdd() {
        return this.allowAdd;
    }

    public void setAllowAdd(Boolean allowAdd) {
        this.allowAdd = allowAdd;
    }

    public Boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getLastUpdatedString() {
        return this.lastUpdatedString;
    }

    public void setLastUpdatedString(String lastUpdatedString) {
        this.lastUpdatedString = lastUpdatedString;
    }

    public String getLocationString() {
        return this.locationString;
    }

    public void setLocationString(String locationString) {
        this.locationString = locationString;
    }

    public String getLinkString() {
        return this.linkString;
    }

    public void setLinkString(String linkString) {
        this.linkString = linkString;
    }

    public Boolean getSessionDiscussionPostingDisabled() {
        return this.sessionDiscussionPostingDisabled;
    }

    public void setSessionDiscussionPostingDisabled(Boolean sessionDiscussionPostingDisabled) {
        this.sessionDiscussionPostingDisabled = sessionDiscussionPostingDisabled;
    }

    public String getLocalStartTimeString() {
        return this.localStartTimeString;
    }

    public void setLocalStartTimeString(String localStartTimeString) {
        this.localStartTimeString = localStartTimeString;
    }

    public String getLocalEndTimeString() {
        return this.localEndTimeString;
    }

    public void setLocalEndTimeString(String localEndTimeString) {
        this.localEndTimeString = localEndTimeString;
    }

    public String getTracks() {
        return this.tracks;
    }

    public void setTracks(String tracks) {
        this.tracks = tracks;
    }

    public Integer getRank() {
        return this.rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Boolean getAllDay() {
        return this.allDay;
    }

    public void setAllDay(Boolean allDay) {
        this.allDay = allDay;
    }

    public Integer getMaxCapacity() {
        return this.maxCapacity;
    }

    public void setMaxCapacity(Integer maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    public Integer getRegisteredAttendees() {
        return this.registeredAttendees;
    }

    public void setRegisteredAttendees(Integer registeredAttendees) {
        this.registeredAttendees = registeredAttendees;
    }

    public Boolean getWaitlist() {
        return this.waitlist;
    }

    public void setWaitlist(Boolean waitlist) {
        this.waitlist = waitlist;
    }

    public Boolean getRegistrationRequired() {
        return this.registrationRequired;
    }

    public void setRegistrationRequired(Boolean registrationRequired) {
        this.registrationRequired = registrationRequired;
    }

    public String getLocalRegistrationStartTimeString() {
        return this.localRegistrationStartTimeString;
    }

    public void setLocalRegistrationStartTimeString(String localRegistrationStartTimeString) {
        this.localRegistrationStartTimeString = localRegistrationStartTimeString;
    }

    public void setQuickInfo(String quickInfo) { this.quickInfo = quickInfo; }

    public String getQuickInfo() {
        return quickInfo;
    }

    /**
     * Null until setLocalDates has parsed localStartTimeString.
     */
    public LocalDateTime getLocalStartTime() {
        return this.localStartTime;
    }
    public void setLocalStartTime(LocalDateTime localStartTime) {
        this.localStartTime = localStartTime;
    }
    public LocalDateTime getLocalEndTime() {
        return this.localEndTime;
    }
    public void setLocalEndTime(LocalDateTime localEndTime) {
        this.localEndTime = localEndTime;
    }
    public LocalDateTime getLocalRegistrationStartTime() {
        return this.localRegistrationStartTime;
    }
    public void setLocalRegistrationStartTime(LocalDateTime localRegistrationStartTime) {
        this.localRegistrationStartTime = localRegistrationStartTime;
    }

    /**
     * Sets an Interval representing the start & end times of an event in the specified time zone
     *
     * @param timeZone the time zone to calculate the interval with
     * @return this
     */
    @Deprecated
    public GuideEvent setInterval(DateTimeZone timeZone) {
        // setLocalDates runs only while the start is unparsed. The event needs a non-null
        // localStartTimeString, otherwise localStartTime stays null and the next toDateTime call
        // throws.
        if (localStartTime == null) {
            setLocalDates();
        }

        // Interprets the stored wall-clock time as a moment in the given zone.
        DateTime start = localStartTime.toDateTime(timeZone);
        DateTime end;

        if (localEndTime == null) {
            // Without an end, the interval runs to the start of the following day in the zone. For
            // example, a start at 22:15 gives an end at 00:00 the next day, about 1h45m later.
            end = localStartTime.toLocalDate().plusDays(1).toDateTimeAtStartOfDay(timeZone);
        } else {
            end = localEndTime.toDateTime(timeZone);
        }

        // Joda rejects an end before the start. Ends that are not after the start were cleared by
        // setLocalDates, so such events take the next-midnight branch instead.
        this.interval = new Interval(start, end);

        return this;
    }

    public Interval getInterval() {
        return this.interval;
    }

    /**
     * Sets the interval of the event's start and end dates in the given timezone.
     * When the event lacks an end date, it inherits an interval that lasts until the midnight
     * of the event's local date.
     *
     * @param timeZone the timezone to localize the dates to
     * @return this
     */
    public GuideEvent setDates(DateTimeZone timeZone) {
        // Delegates entirely to setInterval and returns this for chaining.
        this.setInterval(timeZone);
        return this;
    }

    public GuideEvent setLocalDates() {
        // A null string leaves any earlier parsed value in place instead of clearing it.
        if (this.localEndTimeString != null) {
            this.localEndTime = parseLocalDateTime(this.localEndTimeString);
        }

        if (this.localStartTimeString != null) {
            this.localStartTime = parseLocalDateTime(this.localStartTimeString);
        }

        // This comparison runs only after both strings are parsed. An end equal to or before the
        // start is dropped. For example, start and end both at 10:00 leave the end null, so
        // setInterval produces 10:00 to the next midnight.
        if (this.localEndTime != null && !this.localEndTime.isAfter(this.localStartTime)) {
            this.localEndTime = null;
        }

        // Parsed independently of the start and end times and not used by setInterval.
        if (this.localRegistrationStartTimeString != null) {
            this.localRegistrationStartTime = parseLocalDateTime(this.localRegistrationStartTimeString);
        }

        return this;
    }

    /**
     * Java transient keeps these out of serialized copies. Both stay null until __setDaoSession
     * attaches the entity.
     */
    private transient DaoSession daoSession;
    private transient GuideEventDao myDao;

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     */
    public void delete() {
        // Throws DaoException when the entity is detached, before the DAO is touched.
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and later delete, refresh and
        // update calls throw.
        myDao = daoSession != null ? daoSession.getGuideEventDao() : null;
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getLabel() {
        // Events carry no label, so callers using the Details interface receive null.
        return null;
    }

    @Override
    public String toString() {
        // Uses only the id, so an event whose id is null prints "null".
        return String.valueOf(this.id);
    }
}
