/*
 * Shows a one-button tutorial dialog that dismisses itself when its primary action is tapped.
 * show(Activity) adds it under FRAGMENT_TAG only when the fragment manager, the fragmentAdded flag
 * and isAdded() all report it absent. It then swaps the window's own dim for an app-level dim,
 * which onDismiss clears. The instance is retained across configuration changes, and onResume
 * sizes the dialog window on every resume.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.ui.util.DimBackgroundUtil;
import com.sydato.ui.util.RoundedCornerOutlineProvider;
import com.sydato.util.DisplayUtil;

public class TourListenTutorialDialogFragment extends DialogFragment {
    public static final String FRAGMENT_TAG = "FRAGMENT_TOUR_LISTEN_TUTORIAL_DIALOG";

    /**
     * Guards against a second add before the show transaction commits, since findFragmentByTag can
     * still return null during that window. It is reset in dismiss() and in onDestroyView when the
     * instance is not retained.
     */
    private boolean fragmentAdded = false;

    /* Instance methods */
    private void bindView(View view) {
        view.findViewById(R.id.primaryAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The rounded outline is set on the inner content view, not on the inflated root, so that view
     * is the one whose outline the provider shapes.
     */
    private void setDialogOutline(View layout) {
        View content = layout.findViewById(com.sydato.ui.R.id.content);
        content.setOutlineProvider(new RoundedCornerOutlineProvider(content.getContext().getResources().getDimension(R.dimen.popup_corner_radius)));
    }

    /**
     * The width is the screen width minus a 100dp margin, capped at 500dp. For example, if dpToPx
     * gives 263 for 100 and 1313 for 500, a 1080px screen yields min(817, 1313) = 817, while a
     * 2560px screen is capped at 1313.
     */
    private void setDialogWidth() {
        if (getActivity() == null) {
            return;
        }

        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        int maxWidth = 500;
        int maxWidthPx = DisplayUtil.dpToPx(getActivity(), maxWidth);
        int screenWidth = outMetrics.widthPixels;
        int margins = DisplayUtil.dpToPx(getActivity(), 100); // margin between the edge of the device and the usable area

        int width = Math.min(screenWidth - margins, maxWidthPx);

        // The height stays WRAP_CONTENT. This runs from onResume, when the dialog and its window
        // normally exist, and is skipped if the dialog is null.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void dismiss() {
        // Clearing the flag before super.dismiss lets a later show(Activity) on the same instance
        // add it again.
        fragmentAdded = false;
        super.dismiss();
    }

    /* Fragment lifecycle */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.TourListenTutorialDialog);
        // Keeps the fragment's state through an orientation change
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_tour_listen_tutorial_dialog, container, false);

        setDialogOutline(view);
        bindView(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, the dismiss message is cleared so that destroying the view
        // during a configuration change does not dismiss the dialog. Otherwise the fragment is
        // really going away, so the added flag is reset.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        } else {
            fragmentAdded = false;
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DimBackgroundUtil.INSTANCE.clearDim(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        setDialogWidth();
    }

    /* Dialog specific methods */
    public void show(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        if (fragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
            try {
                // fragmentAdded is checked as well as isAdded() because isAdded() stays false
                // until the pending transaction runs.
                if (!fragmentAdded && !isAdded()) {
                    show(fragmentManager, FRAGMENT_TAG);
                    fragmentAdded = true;

                    // Only the app-level dim from DimBackgroundUtil darkens the background (the
                    // dialog's style turns its own dim off). onDismiss removes that dim.
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    DimBackgroundUtil.INSTANCE.applyAppBgdDim(activity);
                }
            } catch ( IllegalStateException e ) {
                CrashLogger.logException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty arguments Bundle is attached so getArguments() is non-null for this fragment.
     */
    public static TourListenTutorialDialogFragment newInstance() {
        final TourListenTutorialDialogFragment dialog = new TourListenTutorialDialogFragment();
        dialog.setArguments(new Bundle());
        return dialog;
    }
}
