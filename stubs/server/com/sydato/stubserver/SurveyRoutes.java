package com.sydato.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.sydato.stubserver.BackendServer.error;
import static com.sydato.stubserver.BackendServer.ok;

/**
 * The survey calls: a survey of a guide with its questions and submission rule, and the answer
 * sets submitted to it, held in memory for each survey, content (type and id) and user. The user
 * is named by the "User-Id" header.
 */
class SurveyRoutes {
    private static final String QUESTIONS = """
            [{"uuid": "q1", "type": "multiple_choice", "text": "Which sessions did you enjoy?", "position": 10,
              "choices": [{"id": 11, "text": "Keynotes"}, {"id": 12, "text": "Workshops"}]},
             {"uuid": "q2", "type": "text", "text": "Any comments?", "position": 20},
             {"uuid": "q3", "type": "multiple_choice", "isSingleSelection": true, "isRequired": true,
              "text": "Will you come back next year?", "position": 30, "choices": [
                {"id": 31, "text": "Yes", "questionBranch": [
                  {"uuid": "q3y1", "type": "text", "isRequired": true, "text": "What would you like to see?", "position": 31},
                  {"uuid": "q3y2", "type": "grid", "text": "Rate this year's", "position": 32, "questions": [
                    {"uuid": "q3y2a", "type": "multiple_choice", "isSingleSelection": true, "isChild": true, "text": "Food",
                     "choices": [{"id": 1, "text": "Poor"}, {"id": 2, "text": "Good"}]}]}]},
                {"id": 32, "text": "No", "questionBranch": [{"uuid": "q3n1", "type": "text", "text": "Why not?", "position": 31}]},
                {"id": 33, "text": "Not sure"}]},
             {"uuid": "q4", "type": "grid", "text": "Rate the event", "position": 40, "questions": [
               {"uuid": "q4a", "type": "multiple_choice", "isSingleSelection": true, "isChild": true, "text": "Talks",
                "choices": [{"id": 1, "text": "Poor"}, {"id": 2, "text": "Good"}]},
               {"uuid": "q4b", "type": "multiple_choice", "isSingleSelection": true, "isChild": true, "text": "Venue",
                "choices": [{"id": 1, "text": "Poor"}, {"id": 2, "text": "Good"}]}]}]
            """;

    private final Map<Integer, JsonObject> surveys = new HashMap<>();
    /** survey id/content type/object id/user id to the answer sets submitted there */
    private final Map<String, List<JsonObject>> answerSets = new HashMap<>();
    private int lastAnswerSetId;

    static void register(BackendServer backend) {
        SurveyRoutes routes = new SurveyRoutes();
        routes.add(1, "single", 1, true);
        routes.add(2, "can_revise_submission", 1, true);
        routes.add(3, "multiple", 1, true);
        routes.add(4, "single", 1, false);
        // changed since it was first published
        routes.add(5, "single", 2, true);
        // a rule the app does not know
        routes.add(6, "unknown", 1, true);
        backend.on("GET", "/surveys/(\\d+)", request -> {
            JsonObject survey = routes.surveys.get(Integer.valueOf(request.group(1)));
            return survey != null && survey.get("guide").getAsString().equals(request.query.get("guide"))
                    ? ok(survey) : error(404, "no such survey");
        });
        backend.on("GET", "/surveys/(\\d+)/answer-sets", request -> routes.answerSets(request, false));
        backend.on("POST", "/surveys/(\\d+)/answer-sets", request -> routes.answerSets(request, true));
    }

    private void add(int id, String submissionRuleType, int version, boolean submissionsEnabled) {
        JsonObject survey = new JsonObject();
        survey.addProperty("guide", "demo-guide");
        survey.addProperty("description", "Tell us how the demo conference went.");
        survey.addProperty("submissionRuleType", submissionRuleType);
        survey.addProperty("version", version);
        survey.addProperty("loginRequired", true);
        survey.addProperty("submissionsEnabled", submissionsEnabled);
        survey.add("questions", JsonParser.parseString(QUESTIONS));
        surveys.put(id, survey);
    }

    /**
     * The caller's answer sets, or a new one kept by the survey's rule: a revisable survey's new
     * set replaces the one before under its id, a single one takes one set only.
     */
    private BackendServer.Reply answerSets(BackendServer.Request request, boolean submit) {
        JsonObject survey = surveys.get(Integer.valueOf(request.group(1)));
        String user = request.exchange.getRequestHeaders().getFirst("User-Id");
        if (survey == null) {
            return error(404, "no such survey");
        }
        if (user == null && survey.get("loginRequired").getAsBoolean()) {
            return error(401, "sign in to answer this survey");
        }
        List<JsonObject> sets = answerSets.computeIfAbsent(request.group(1) + "/" + request.query.get("content_type") + "/"
                + request.query.get("object_id") + "/" + user, key -> new ArrayList<>());
        if (!submit) {
            return ok(sets);
        }
        String rule = survey.get("submissionRuleType").getAsString();
        if (!survey.get("submissionsEnabled").getAsBoolean() || (rule.equals("single") && !sets.isEmpty())) {
            return error(403, "this survey takes no more submissions");
        }
        if (!survey.get("version").getAsString().equals(request.query.get("version"))) {
            return error(409, "the survey has changed");
        }
        JsonObject answerSet = request.body().getAsJsonObject();
        if (rule.equals("can_revise_submission") && !sets.isEmpty()) {
            answerSet.add("id", sets.remove(0).get("id"));
        } else {
            answerSet.addProperty("id", ++lastAnswerSetId);
        }
        sets.add(answerSet);
        return ok(answerSet);
    }
}
