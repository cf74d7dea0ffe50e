/*
 * Holds the survey screen's single current state, which starts at LOADING, and tells each panel
 * whether it shows. Every setState call notifies the one registered listener, even when the state
 * does not change. refresh lets the caller notify again without a change, and with no listener set
 * nobody is told. The question cards and the footer follow the same rule, and each of the other
 * states turns on exactly one panel.
 */
package com.sydato.survey.view;

/**
 * Where the survey screen is; each state decides which of its panels show.
 */
public class SurveyViewState {

    public enum ViewStateEnum {
        LOADING, IN_PROGRESS, VIEWING_ANSWERS, SUBMITTED, SUBMISSIONS_DISABLED, UNKNOWN_ERROR, UNAUTHORIZED, OUTDATED
    }

    public interface ViewStateChangedListener {
        void onViewStateChanged();
    }

    private ViewStateEnum state = ViewStateEnum.LOADING;
    private ViewStateChangedListener listener;

    public ViewStateEnum getState() {
        return state;
    }

    public void setState(ViewStateEnum state) {
        this.state = state;
        refresh();
    }

    public void setListener(ViewStateChangedListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        if (listener != null) {
            listener.onViewStateChanged();
        }
    }

    public boolean shouldShowFooter() {
        // True in exactly the states that show the question cards: IN_PROGRESS and
        // VIEWING_ANSWERS.
        return shouldShowQuestionCards();
    }

    public boolean shouldShowQuestionCards() {
        return state == ViewStateEnum.IN_PROGRESS || state == ViewStateEnum.VIEWING_ANSWERS;
    }

    public boolean shouldShowLoadingOverlay() {
        return state == ViewStateEnum.LOADING;
    }

    public boolean shouldShowSubmittedCard() {
        return state == ViewStateEnum.SUBMITTED;
    }

    public boolean shouldShowDisabledCard() {
        return state == ViewStateEnum.SUBMISSIONS_DISABLED;
    }

    public boolean shouldShowUnknownErrorState() {
        return state == ViewStateEnum.UNKNOWN_ERROR;
    }

    public boolean shouldShowLoginEmptyState() {
        return state == ViewStateEnum.UNAUTHORIZED;
    }

    public boolean shouldShowOutdatedDialog() {
        return state == ViewStateEnum.OUTDATED;
    }
}
