package com.sydato.persistence;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopDao;

import java.util.List;

/**
 * The tours of a guide and their stops, read from the guide's database.
 */
public class TourPersistence {
    private final DaoSession session;

    public TourPersistence(long guideId) {
        // The session is fetched once and kept. An instance obtained before Persistence.init
        // clears the registries keeps the earlier session.
        session = Persistence.GUIDE_SESSION.get(guideId);
    }

    public GuideTour getGuideTour(long tourId) {
        return session.getGuideTourDao().load(tourId);
    }

    public List<GuideTour> getGuideTours() {
        return session.getGuideTourDao().loadAll();
    }

    /**
     * @return the stops of the tour in the order they are visited
     */
    public List<GuideTourStop> getTourStops(long tourId) {
        // Only this tour's stops are returned, sorted by Rank ascending.
        return session.getGuideTourStopDao().queryBuilder()
                .where(GuideTourStopDao.Properties.TourId.eq(tourId))
                .orderAsc(GuideTourStopDao.Properties.Rank)
                .list();
    }
}
