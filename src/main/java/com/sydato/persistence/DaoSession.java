/*
 * Builds, for one greenDAO session, a DAO for each of the six app tables from the configurations
 * DaoMaster registered. It then registers each DAO under its entity class so the generic session
 * methods can find it by entity. Each configuration is cloned before its identity scope is set, so
 * every session keeps its own cache of loaded entities. clear empties those caches without
 * touching the database.
 */
package com.sydato.persistence;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The session of the app's own database, in the form greenDAO generates.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig adHocScheduleItemDaoConfig;
    private final DaoConfig myScheduleItemDaoConfig;
    private final DaoConfig spaceDaoConfig;
    private final DaoConfig eventConnectionDaoConfig;
    private final DaoConfig meetingInvitationDaoConfig;
    private final DaoConfig surveyAnswerDaoConfig;

    private final AdHocScheduleItemDao adHocScheduleItemDao;
    private final MyScheduleItemDao myScheduleItemDao;
    private final SpaceDao spaceDao;
    private final EventConnectionDao eventConnectionDao;
    private final MeetingInvitationDao meetingInvitationDao;
    private final SurveyAnswerDao surveyAnswerDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning matters: setting the identity scope on the shared config from daoConfigMap would
        // give every session of the same DaoMaster one cache. A DAO class missing from the map
        // makes get return null and this line throw.
        adHocScheduleItemDaoConfig = daoConfigMap.get(AdHocScheduleItemDao.class).clone();
        // With IdentityScopeType.Session, loading the same key twice returns the same object,
        // while with None each load builds a new one.
        adHocScheduleItemDaoConfig.initIdentityScope(type);

        myScheduleItemDaoConfig = daoConfigMap.get(MyScheduleItemDao.class).clone();
        myScheduleItemDaoConfig.initIdentityScope(type);

        spaceDaoConfig = daoConfigMap.get(SpaceDao.class).clone();
        spaceDaoConfig.initIdentityScope(type);

        eventConnectionDaoConfig = daoConfigMap.get(EventConnectionDao.class).clone();
        eventConnectionDaoConfig.initIdentityScope(type);

        meetingInvitationDaoConfig = daoConfigMap.get(MeetingInvitationDao.class).clone();
        meetingInvitationDaoConfig.initIdentityScope(type);
        surveyAnswerDaoConfig = daoConfigMap.get(SurveyAnswerDao.class).clone();
        surveyAnswerDaoConfig.initIdentityScope(type);

        adHocScheduleItemDao = new AdHocScheduleItemDao(adHocScheduleItemDaoConfig, this);
        myScheduleItemDao = new MyScheduleItemDao(myScheduleItemDaoConfig, this);
        spaceDao = new SpaceDao(spaceDaoConfig, this);
        eventConnectionDao = new EventConnectionDao(eventConnectionDaoConfig, this);
        meetingInvitationDao = new MeetingInvitationDao(meetingInvitationDaoConfig, this);
        surveyAnswerDao = new SurveyAnswerDao(surveyAnswerDaoConfig, this);

        // Lets calls such as insert or load on the session pick the DAO from the entity's class.
        // An entity class not registered here cannot be handled that way.
        registerDao(AdHocScheduleItem.class, adHocScheduleItemDao);
        registerDao(MyScheduleItem.class, myScheduleItemDao);
        registerDao(Space.class, spaceDao);
        registerDao(EventConnection.class, eventConnectionDao);
        registerDao(MeetingInvitation.class, meetingInvitationDao);
        registerDao(SurveyAnswer.class, surveyAnswerDao);
    }

    /**
     * After clear, later loads read rows from the database again instead of returning cached
     * objects, which matters when the tables were changed outside this session.
     */
    public void clear() {
        adHocScheduleItemDaoConfig.clearIdentityScope();
        myScheduleItemDaoConfig.clearIdentityScope();
        spaceDaoConfig.clearIdentityScope();
        eventConnectionDaoConfig.clearIdentityScope();
        meetingInvitationDaoConfig.clearIdentityScope();
        surveyAnswerDaoConfig.clearIdentityScope();
    }

    public AdHocScheduleItemDao getAdHocScheduleItemDao() {
        return adHocScheduleItemDao;
    }

    public MyScheduleItemDao getMyScheduleItemDao() {
        return myScheduleItemDao;
    }

    public SpaceDao getSpaceDao() {
        return spaceDao;
    }

    public EventConnectionDao getEventConnectionDao() {
        return eventConnectionDao;
    }

    public MeetingInvitationDao getMeetingInvitationDao() {
        return meetingInvitationDao;
    }

    public SurveyAnswerDao getSurveyAnswerDao() {
        return surveyAnswerDao;
    }
}
