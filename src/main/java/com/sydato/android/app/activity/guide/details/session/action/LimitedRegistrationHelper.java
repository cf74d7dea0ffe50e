/*
 * Acts as the interactor's listener. On a registration answer it stores the new count on the
 * session and sets the session's alarm. It then marks the My Schedule row as waitlisted or not,
 * posts CapacityRefreshEvent and MyScheduleUpdateEvent, and asks the view to refresh. A failure
 * only shows a toast. setViewRefreshListener has to be called before an answer arrives, because
 * onRegistered calls the listener without a check.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.CapacityRefreshEvent;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.migration.GuideGuideProvider;

/**
 * Keeps what the server answered to a registration: the session's new count, and the session on
 * My Schedule, marked when the user only waits for a place. Then the views refresh.
 */
public class LimitedRegistrationHelper implements LimitedRegistrationInteractor.Listener {
    private final Context context;
    private final int guideId;
    private ViewRefreshListener viewRefreshListener;

    public interface ViewRefreshListener {
        void onViewRefresh();
    }

    public LimitedRegistrationHelper(Context context, int guideId, String productId, GuideEvent session) {
        this.context = context;
        this.guideId = guideId;
    }

    public void setViewRefreshListener(ViewRefreshListener viewRefreshListener) {
        this.viewRefreshListener = viewRefreshListener;
    }

    @Override
    public void onRegistered(GuideEvent session, int registeredAttendees, boolean waitlisted) {
        // The count from the server replaces the stored one before anything reads it, so the
        // CapacityRefreshEvent posted below carries it.
        session.setRegisteredAttendees(registeredAttendees);
        Persistence.GUIDE_SESSION.get(guideId).getGuideEventDao().update(session);
        ScheduleUtil.setAlarm(0, session, new GuideGuideProvider(GuideSet.get().getDownloadedWithId(guideId)), context, true);
        MyScheduleItemDao dao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
        // The My Schedule row is found by the session's id; unique expects at most one such row.
        MyScheduleItem item = dao.queryBuilder().where(MyScheduleItemDao.Properties.EventId.eq(session.getId())).unique();
        item.setWaitlisted(waitlisted);
        dao.update(item);
        new CapacityRefreshEvent(session).post();
        new MyScheduleUpdateEvent().post();
        viewRefreshListener.onViewRefresh();
    }

    @Override
    public void onRegistrationFailed() {
        // There is no retry; the user sees a long toast.
        Toast.makeText(context, R.string.REGISTRATION_FAILED, Toast.LENGTH_LONG).show();
    }
}
