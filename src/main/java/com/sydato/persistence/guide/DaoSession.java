/*
 * Holds one session's set of guide DAOs. The constructor copies each DAO config from the master's
 * map, gives each copy an identity scope of the requested type, builds the DAO on that copy and
 * registers it by entity class so the base session's generic calls can find it. The getters hand
 * out these DAOs, and clear empties all seven identity scopes. Sessions made by
 * DaoMaster.newSession share the master's database but not each other's caches.
 */
package com.sydato.persistence.guide;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The session of one guide's database, in the form greenDAO generates.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies; each owns this session's identity scope, which clear empties.
     */
    private final DaoConfig guideEventDaoConfig;
    private final DaoConfig guideMenuItemDaoConfig;
    private final DaoConfig guideTrackDaoConfig;
    private final DaoConfig guideLocationDaoConfig;
    private final DaoConfig guideEventLocationDaoConfig;
    private final DaoConfig guideTourDaoConfig;
    private final DaoConfig guideTourStopDaoConfig;

    /**
     * Built once per session. GuideEventDao and GuideEventLocationDao also keep this session and
     * attach it to the entities they attach, which lets GuideEventLocation.getLocation reach
     * GuideLocationDao.
     */
    private final GuideEventDao guideEventDao;
    private final GuideMenuItemDao guideMenuItemDao;
    private final GuideTrackDao guideTrackDao;
    private final GuideLocationDao guideLocationDao;
    private final GuideEventLocationDao guideEventLocationDao;
    private final GuideTourDao guideTourDao;
    private final GuideTourStopDao guideTourStopDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the master's config free of this session's scope, so each session starts
        // with an empty cache of its own; a DAO class not registered by DaoMaster makes get return
        // null and clone throw a NullPointerException.
        guideEventDaoConfig = daoConfigMap.get(GuideEventDao.class).clone();
        guideEventDaoConfig.initIdentityScope(type);

        guideMenuItemDaoConfig = daoConfigMap.get(GuideMenuItemDao.class).clone();
        guideMenuItemDaoConfig.initIdentityScope(type);

        guideTrackDaoConfig = daoConfigMap.get(GuideTrackDao.class).clone();
        guideTrackDaoConfig.initIdentityScope(type);

        guideLocationDaoConfig = daoConfigMap.get(GuideLocationDao.class).clone();
        guideLocationDaoConfig.initIdentityScope(type);

        guideEventLocationDaoConfig = daoConfigMap.get(GuideEventLocationDao.class).clone();
        guideEventLocationDaoConfig.initIdentityScope(type);

        guideTourDaoConfig = daoConfigMap.get(GuideTourDao.class).clone();
        guideTourDaoConfig.initIdentityScope(type);

        guideTourStopDaoConfig = daoConfigMap.get(GuideTourStopDao.class).clone();
        guideTourStopDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, since each DAO takes its config's
        // identity scope when it is constructed.
        guideEventDao = new GuideEventDao(guideEventDaoConfig, this);
        guideMenuItemDao = new GuideMenuItemDao(guideMenuItemDaoConfig, this);
        guideTrackDao = new GuideTrackDao(guideTrackDaoConfig, this);
        guideLocationDao = new GuideLocationDao(guideLocationDaoConfig, this);
        guideEventLocationDao = new GuideEventLocationDao(guideEventLocationDaoConfig, this);
        guideTourDao = new GuideTourDao(guideTourDaoConfig, this);
        guideTourStopDao = new GuideTourStopDao(guideTourStopDaoConfig, this);

        // Registration by entity class lets the base session's inherited insert, load and delete
        // calls route an entity to its DAO.
        registerDao(GuideEvent.class, guideEventDao);
        registerDao(GuideMenuItem.class, guideMenuItemDao);
        registerDao(GuideTrack.class, guideTrackDao);
        registerDao(GuideLocation.class, guideLocationDao);
        registerDao(GuideEventLocation.class, guideEventLocationDao);
        registerDao(GuideTour.class, guideTourDao);
        registerDao(GuideTourStop.class, guideTourStopDao);
    }

    /**
     * Empties each identity scope, so later loads read rows from the database again instead of
     * returning cached objects; entities already handed out are left as they are.
     */
    public void clear() {
        guideEventDaoConfig.clearIdentityScope();
        guideMenuItemDaoConfig.clearIdentityScope();
        guideTrackDaoConfig.clearIdentityScope();
        guideLocationDaoConfig.clearIdentityScope();
        guideEventLocationDaoConfig.clearIdentityScope();
        guideTourDaoConfig.clearIdentityScope();
        guideTourStopDaoConfig.clearIdentityScope();
    }

    public GuideEventDao getGuideEventDao() {
        return guideEventDao;
    }

    public GuideMenuItemDao getGuideMenuItemDao() {
        return guideMenuItemDao;
    }

    public GuideTrackDao getGuideTrackDao() {
        return guideTrackDao;
    }

    public GuideLocationDao getGuideLocationDao() {
        return guideLocationDao;
    }

    public GuideEventLocationDao getGuideEventLocationDao() {
        return guideEventLocationDao;
    }

    public GuideTourDao getGuideTourDao() {
        return guideTourDao;
    }

    public GuideTourStopDao getGuideTourStopDao() {
        return guideTourStopDao;
    }
}
