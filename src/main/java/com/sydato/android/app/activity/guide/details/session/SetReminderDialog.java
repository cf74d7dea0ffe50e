/*
 * Builds a bottom sheet with one row for each offset in MINUTES, skipping offsets whose reminder
 * time has already passed. Tapping a row dismisses the sheet and passes its minutes to the
 * listener, with 0 meaning no reminder.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;

import java.util.Date;

/**
 * Asks when to be reminded of a session: not at all, or a while before its start, of the times
 * still ahead.
 */
public class SetReminderDialog extends BottomSheetDialog {
    /**
     * Offsets in minutes before the start; 1440 is one day.
     */
    private static final int[] MINUTES = {0, 5, 15, 30, 60, 1440};

    public interface Listener {
        void onReminderSet(int reminderOffset);
    }

    public SetReminderDialog(Context context, Date start, Listener listener) {
        super(context);
        LinearLayout options = new LinearLayout(context);
        options.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int minutes : MINUTES) {
            // An offset is offered only while the start minus that offset is still ahead. With the
            // session 20 minutes away, 5 and 15 stay, while 30, 60 and 1440 are skipped; 0 always
            // stays.
            if (minutes > 0 && start.getTime() - minutes * 60000L < System.currentTimeMillis()) {
                continue;
            }
            TextView option = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, options, false);
            option.setText(minutes == 0 ? context.getString(R.string.NO_REMINDER) : ScheduleUtil.getAlarmText(minutes, context));
            option.setOnClickListener(v -> {
                dismiss();
                listener.onReminderSet(minutes);
            });
            options.addView(option);
        }
        setTitle(R.string.REMINDER_TITLE);
        setContentView(options);
    }
}
