package com.sydato.survey;

import static com.sydato.android.spaces.SpaceSettingsActivityTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.survey.interactor.DaoAnswerDbPersister;
import com.sydato.survey.model.AnswerSet;
import com.sydato.survey.model.UserAnswer;
import com.sydato.survey.model.question.Question;
import com.sydato.survey.model.question.TextQuestion;
import com.sydato.survey.network.SurveyAPI;
import com.sydato.survey.presenter.BranchHelper;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.sydato.util.router.UriLauncher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The 2000dp-high screen gives the question list room to lay out its rows, as row() can only find
 * rows the list has laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SurveyFragmentTest {
    /**
     * A SurveyAPI client the tests use to seed and read answer sets outside the UI.
     */
    private final SurveyAPI api = RetrofitProvider.newBuilderApi(SurveyAPI.class);
    private ActivityController<SurveyActivity> controller;

    private static User user(long id) {
        // An id of 0 means signed out and yields null; otherwise a User holding only that id is
        // parsed with the app's Gson.
        return id == 0 ? null : RetrofitProvider.getGson().fromJson("{\"id\": " + id + "}", User.class);
    }

    /** Ends the survey shown before, which would hear the bus events of the next one. */
    @After
    public void close() {
        // open also calls close, so the check covers the first open of a test, before any activity
        // exists.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Opens survey surveyId for session objectId as userId, waits until view shownId is visible
     * and returns the new activity.
     */
    private SurveyActivity open(int surveyId, int objectId, long userId, int shownId) throws InterruptedException {
        // Any earlier activity is destroyed first, as tests open several surveys in turn.
        close();
        GlobalsUtil.CURRENT_USER = user(userId);
        // the link a guide's menu item opens
        Intent intent = UriLauncher.getIntent("gb://guide/101/survey/?id=" + surveyId + "&content_type=session&object_id=" + objectId,
                RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(SurveyActivity.class, intent).setup();
        awaitShown(shownId);
        return controller.get();
    }

    private void awaitShown(int id) throws InterruptedException {
        await(() -> controller.get().findViewById(id).getVisibility() == View.VISIBLE);
    }

    private View row(String uuid) {
        // Idles the main looper so pending list updates are bound before the lookup; returns null
        // when no row carries that uuid.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().findViewById(R.id.questionRecyclerView).findViewWithTag(uuid);
    }

    private String title(String uuid) {
        // Child 0 of a row is its title text, child 1 its answer view, as the tests read them.
        return ((TextView) ((ViewGroup) row(uuid)).getChildAt(0)).getText().toString();
    }

    private View find(View in, String text) {
        ArrayList<View> found = new ArrayList<>();
        in.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view whose text matches; get throws when there is none.
        return found.get(0);
    }

    private void click(String uuid, String text) {
        find(row(uuid), text).performClick();
    }

    private void assertFooter(String progress, boolean submitEnabled) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.progressFooter).getVisibility());
        assertEquals(progress, ((TextView) controller.get().findViewById(R.id.surveyProgressText)).getText().toString());
        assertEquals(submitEnabled, controller.get().findViewById(R.id.surveySubmitButton).isEnabled());
    }

    private List<UserAnswer> lastAnswerSet(int surveyId, int objectId, long userId, int count) throws IOException {
        // Fetches every answer set for the survey, session and user, checks how many there are and
        // returns the answers of the last.
        List<AnswerSet> sets = api.getAnswerSets(surveyId, "session", objectId, userId).execute().body();
        assertEquals(count, sets.size());
        return sets.get(count - 1).getUserAnswers();
    }

    private String answered(List<UserAnswer> answers) {
        // Renders each answer as uuid=text or uuid=[choice ids], sorted so answer order does not
        // matter, e.g. q3=[32] q3n1=Too far.
        return answers.stream().map(a -> a.getUuid() + "=" + (a.getText() != null ? a.getText() : a.getMultipleChoiceAnswerIds()))
                .sorted().collect(Collectors.joining(" "));
    }

    @Test
    public void branchesAreNumberedRequiredAndReplacedThenTheSubmissionIsKept() throws Exception {
        SurveyActivity activity = open(1, 101, 901, R.id.questionRecyclerView);
        assertEquals("Survey", activity.getSupportActionBar().getTitle());
        // The avatar menu item opens the user profile.
        shadowOf(activity).clickMenuItem(R.id.avatarMenu);
        assertEquals(UserProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1. Which sessions did you enjoy?", title("q1"));
        // A trailing asterisk marks a required question, as q3 is and q4 is not.
        assertEquals("3. Will you come back next year? *", title("q3"));
        assertEquals("4. Rate the event", title("q4"));
        // Four questions count before any branch opens, and the unanswered required q3 keeps
        // submit disabled.
        assertFooter("0 of 4 answered", false);

        click("q3", "Yes");
        // Yes opens branch questions numbered 3A and 3B after their parent; the total grows from 4
        // to 6, and the required 3A keeps submit off.
        assertEquals("3A. What would you like to see? *", title("q3y1"));
        assertEquals("3B. Rate this year's", title("q3y2"));
        assertFooter("1 of 6 answered", false);
        click("q3y2", "Good");

        // Switching to No removes both Yes-branch rows and inserts the No branch: 5 questions,
        // none required and unanswered, so submit is enabled.
        click("q3", "No");
        assertNull(row("q3y1"));
        assertNull(row("q3y2"));
        assertEquals("3A. Why not?", title("q3n1"));
        assertFooter("1 of 5 answered", true);
        ((EditText) ((ViewGroup) row("q3n1")).getChildAt(1)).setText("Too far");
        // q4 is a grid: Next moves to its next row and Good answers that row.
        click("q4", "Next");
        click("q4", "Good");

        // the retained survey comes back with its answers, branch and grid row
        controller.recreate();
        // After recreation the grid still shows its second row, Venue, of two.
        awaitShown(R.id.questionRecyclerView);
        assertEquals("Venue (2/2)", ((TextView) ((ViewGroup) row("q4")).getChildAt(1)).getText().toString());
        assertEquals("3A. Why not?", title("q3n1"));
        assertFooter("2 of 5 answered", true);

        controller.get().findViewById(R.id.surveySubmitButton).performClick();
        awaitShown(R.id.submittedCard);
        // The submission holds choice 32 for No, the typed text and choice 2 on the grid's second
        // row q4b; Good on the Yes branch's q3y2 is gone.
        assertEquals("q3=[32] q3n1=Too far q4b=[2]", answered(lastAnswerSet(1, 101, 901, 1)));

        TextView viewResponse = controller.get().findViewById(R.id.submittedCard).findViewById(R.id.emptyStateButton);
        assertEquals("View response", viewResponse.getText().toString());
        viewResponse.performClick();
        awaitShown(R.id.questionRecyclerView);
        // A submitted response shows read-only: the list is half transparent, choices are disabled
        // and the button reads Submitted.
        assertEquals(0.5f, controller.get().findViewById(R.id.questionRecyclerViewContainer).getAlpha(), 0);
        assertTrue(((CompoundButton) find(row("q3"), "No")).isChecked());
        assertFalse(find(row("q3"), "No").isEnabled());
        assertEquals("Too far", ((EditText) ((ViewGroup) row("q3n1")).getChildAt(1)).getText().toString());
        assertEquals("Submitted", ((TextView) controller.get().findViewById(R.id.surveySubmitButton)).getText().toString());
    }

    private View submittedButton(String label) {
        TextView button = controller.get().findViewById(R.id.submittedCard).findViewById(R.id.emptyStateButton);
        assertEquals(label, button.getText().toString());
        return button;
    }

    @Test
    public void aRevisableSubmissionOpensPrefilledAndAMultipleOneOffersABlankRetake() throws Exception {
        // A stored answer choosing Not sure, choice 33, on q3.
        List<UserAnswer> notSure = Collections.singletonList(new UserAnswer("q3", "multiple_choice", 33));
        // Seeds a submission for survey 2 as user 902, so the survey opens on the submitted card.
        api.submitAnswerSet(2, "session", 102, 1, 902L, new AnswerSet(2, null, notSure)).execute();
        int firstId = api.getAnswerSets(2, "session", 102, 902L).execute().body().get(0).getId();
        open(2, 102, 902, R.id.submittedCard);
        submittedButton("Edit response").performClick();
        awaitShown(R.id.questionRecyclerView);
        // Editing opens fully opaque and prefilled with the stored answer.
        assertEquals(1f, controller.get().findViewById(R.id.questionRecyclerViewContainer).getAlpha(), 0);
        assertTrue(((CompoundButton) find(row("q3"), "Not sure")).isChecked());
        assertFooter("1 of 4 answered", true);
        click("q3", "No");
        controller.get().findViewById(R.id.surveySubmitButton).performClick();
        awaitShown(R.id.submittedCard);
        List<AnswerSet> revised = api.getAnswerSets(2, "session", 102, 902L).execute().body();
        // The revision keeps the first answer set's id and only one set exists, so editing
        // replaces rather than adds.
        assertEquals(firstId, (int) revised.get(0).getId());
        assertEquals("q3=[32]", answered(lastAnswerSet(2, 102, 902, 1)));

        api.submitAnswerSet(3, "session", 103, 1, 903L, new AnswerSet(3, null, notSure)).execute();
        open(3, 103, 903, R.id.submittedCard);
        // Survey 3 offers a retake: the form opens blank, and submitting adds a second answer set.
        submittedButton("Retake survey").performClick();
        awaitShown(R.id.questionRecyclerView);
        assertFalse(((CompoundButton) find(row("q3"), "Not sure")).isChecked());
        assertFooter("0 of 4 answered", false);
        click("q3", "Yes");
        ((EditText) ((ViewGroup) row("q3y1")).getChildAt(1)).setText("More talks");
        controller.get().findViewById(R.id.surveySubmitButton).performClick();
        awaitShown(R.id.submittedCard);
        // Two sets now, the seeded one and the retake.
        assertEquals("q3=[31] q3y1=More talks", answered(lastAnswerSet(3, 103, 903, 2)));
        // the branch answered before holds no retake back
        submittedButton("Retake survey").performClick();
        awaitShown(R.id.questionRecyclerView);
        click("q3", "No");
        // Only q3 counts; nothing from the earlier Yes branch is carried into the No branch's
        // count of 5.
        assertFooter("1 of 5 answered", true);

        // a rule the app does not know shows no answers, and does not fail
        api.submitAnswerSet(6, "session", 106, 1, 906L, new AnswerSet(6, null, notSure)).execute();
        open(6, 106, 906, R.id.submittedCard);
        submittedButton("Retake survey").performClick();
        // Reaching the visible list is the whole check here.
        awaitShown(R.id.questionRecyclerView);
    }

    @Test
    public void aSignInWithoutTheViewAndARestoreAfterTheProcessWasKilledLoadTheSurvey() throws Exception {
        SurveyActivity activity = open(1, 108, 908, R.id.questionRecyclerView);
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Takes the first fragment in the manager to be the survey.
        SurveyFragment survey = (SurveyFragment) fragments.getFragments().get(0);
        fragments.beginTransaction().detach(survey).commitNow();
        // The user-updated event arrives while the fragment is detached and has no view;
        // reattaching must still show the list.
        survey.onEvent(new CurrentUserUpdatedEvent());
        fragments.beginTransaction().attach(survey).commitNow();
        awaitShown(R.id.questionRecyclerView);

        Bundle saved = new Bundle();
        // Rebuilding from the saved bundle after destroy mirrors a restore after the process was
        // killed.
        controller.pause().stop().saveInstanceState(saved).destroy();
        controller = Robolectric.buildActivity(SurveyActivity.class, activity.getIntent()).setup(saved);
        awaitShown(R.id.questionRecyclerView);
    }

    @Test
    public void aBranchTakenBackKeepsNoAnswer() throws Exception {
        open(1, 107, 907, R.id.questionRecyclerView);
        click("q3", "Yes");
        ((EditText) ((ViewGroup) row("q3y1")).getChildAt(1)).setText("More talks");
        click("q3", "No");
        click("q3", "Yes");
        // Reopening reads the stored answers again: q3 is Yes, but the q3y1 text typed before
        // switching to No is gone.
        open(1, 107, 907, R.id.questionRecyclerView);
        assertEquals("", ((EditText) ((ViewGroup) row("q3y1")).getChildAt(1)).getText().toString());
        // Only q3 counts, and the blank required 3A keeps submit off.
        assertFooter("1 of 6 answered", false);
    }

    @Test
    public void answersKeptForAnOlderVersionAskForAReload() throws Exception {
        // Keeps a local text answer for q2 of survey 5 on session 105, tagged with version 1.
        DaoAnswerDbPersister kept = new DaoAnswerDbPersister(RuntimeEnvironment.getApplication(), 5, "session", 105);
        kept.save(new UserAnswer("q2", "text", "Old answer"), 1);
        // Waits only for the root, since a dialog rather than the list comes first.
        open(5, 105, 905, R.id.root);
        await(() -> ShadowDialog.getLatestDialog() != null);
        // Its button reloads the survey; afterwards the dialog is gone, q2 is blank and the kept
        // answers are cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        awaitShown(R.id.questionRecyclerView);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", ((EditText) ((ViewGroup) row("q2")).getChildAt(1)).getText().toString());
        assertTrue(kept.getAnswers().isEmpty());
    }

    @Test
    public void closedAndSignedOutSurveysShowTheirPanelsAndSigningInLoadsIt() throws Exception {
        // Survey 4 is closed and shows the disabled card.
        open(4, 104, 904, R.id.disabledCard);

        // User id 0 opens signed out on the login-required state, whose button leads to the user
        // profile.
        SurveyActivity activity = open(1, 106, 0, R.id.loginRequiredState);
        activity.findViewById(R.id.loginRequiredState).findViewById(R.id.emptyStateButton).performClick();
        assertEquals(UserProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // signed in while the survey is stopped: the loaded survey shows once it is back
        controller.pause().stop();
        AccountUtil.setCurrentUser(activity, user(906));
        // 40 rounds of 25 ms, about a second, with the main looper idled each time, give work
        // started by the sign-in time to post back while the activity is stopped.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.start().resume();
        awaitShown(R.id.questionRecyclerView);
        // The newly loaded survey starts with nothing answered.
        assertFooter("0 of 4 answered", false);
    }

    @Test
    public void branchNumbersRollOverFromZToAA() {
        List<Question> branch = new ArrayList<>();
        for (int i = 0; i < 28; i++) {
            branch.add(new TextQuestion());
        }
        // Branch letters count like spreadsheet columns: index 0 is A, 25 is Z, 26 is AA and 27
        // AB, each after the parent number 3.
        BranchHelper.Companion.applyBranchedQuestionNumbers(branch, "3");
        assertEquals("3A", branch.get(0).getQuestionNumber());
        assertEquals("3Z", branch.get(25).getQuestionNumber());
        assertEquals("3AA", branch.get(26).getQuestionNumber());
        assertEquals("3AB", branch.get(27).getQuestionNumber());
    }
}
