package com.sydato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.sydato.stubserver.BackendServer.error;
import static com.sydato.stubserver.BackendServer.ok;

/**
 * The schedule calls, for the user whose id the Authorization header holds: places in sessions
 * with limited places and on their waitlists (each session's count starts from the guides in
 * src/main/assets/guides), the user's schedule (the organizer's preset sessions and the user's
 * places), their ad hoc items, and the sessions of their connections (ProfileRoutes). Held in
 * memory.
 */
class ScheduleRoutes {
    /** guide/session to the session's limits */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, Set<String>> registered = new HashMap<>();
    private final Map<String, Set<String>> waitlisted = new HashMap<>();
    /** guide to the sessions the organizer put on everyone's schedule */
    private final Map<String, List<Long>> presets = new HashMap<>();
    /** guide/user to the user's ad hoc items */
    private final Map<String, List<JsonElement>> adHocItems = new HashMap<>();

    static void register(BackendServer backend) throws IOException {
        ScheduleRoutes routes = new ScheduleRoutes();
        for (File guide : new File("src/main/assets/guides").listFiles()) {
            routes.load(guide);
        }
        routes.presets.put("101", Arrays.asList(1L));
        backend.on("POST", "/guides/(\\d+)/sessions/(\\d+)/register", request -> routes.place(request, true));
        backend.on("POST", "/guides/(\\d+)/sessions/(\\d+)/waitlist", request -> routes.place(request, false));
        backend.on("DELETE", "/guides/(\\d+)/sessions/(\\d+)/registration", routes::unregister);
        backend.on("GET", "/guides/(\\d+)/my-schedule", request -> routes.signedIn(request, user -> ok(routes.schedule(request.group(1), user))));
        backend.on("GET", "/guides/(\\d+)/adhoc-items", request -> routes.signedIn(request, user -> ok(routes.adHoc(request.group(1), user))));
        backend.on("POST", "/guides/(\\d+)/adhoc-items", request -> routes.signedIn(request, user -> {
            JsonElement item = request.body();
            routes.adHoc(request.group(1), user).add(item);
            return ok(item);
        }));
        backend.on("GET", "/guides/(\\d+)/schedule-connections", request -> routes.signedIn(request, user -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (long[] pair : ProfileRoutes.CONNECTIONS) {
                for (int i = 1; i <= 2; i++) {
                    if (user.equals(String.valueOf(pair[i]))) {
                        for (Map<String, Object> item : routes.schedule(request.group(1), String.valueOf(pair[3 - i]))) {
                            rows.add(Map.of("eventId", item.get("eventId")));
                        }
                    }
                }
            }
            return ok(rows);
        }));
    }

    private void load(File guide) throws IOException {
        String guideId = JsonParser.parseString(Files.readString(new File(guide, "guide.json").toPath())).getAsJsonObject().get("id").getAsString();
        JsonArray events = JsonParser.parseString(Files.readString(new File(guide, "data/guide_event.json").toPath())).getAsJsonArray();
        for (JsonElement event : events) {
            JsonObject session = event.getAsJsonObject();
            if (session.has("registrationRequired") && session.get("registrationRequired").getAsBoolean()) {
                sessions.put(guideId + "/" + session.get("id").getAsLong(), session);
            }
        }
    }

    private interface UserCall {
        BackendServer.Reply handle(String user) throws IOException;
    }

    private BackendServer.Reply signedIn(BackendServer.Request request, UserCall call) throws IOException {
        String user = request.exchange.getRequestHeaders().getFirst("Authorization");
        return user == null ? error(401, "sign in first") : call.handle(user);
    }

    private Set<String> users(Map<String, Set<String>> places, String key) {
        return places.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    private int count(String key) {
        return sessions.get(key).get("registeredAttendees").getAsInt() + users(registered, key).size();
    }

    private BackendServer.Reply registration(String key, String user) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("registeredAttendees", count(key));
        reply.put("waitlisted", users(waitlisted, key).contains(user));
        return ok(reply);
    }

    /** Takes a place in the session, or on its waitlist. */
    private BackendServer.Reply place(BackendServer.Request request, boolean register) throws IOException {
        String key = request.group(1) + "/" + request.group(2);
        if (!sessions.containsKey(key)) {
            return error(404, "no such session with limited places");
        }
        return signedIn(request, user -> {
            if (users(registered, key).contains(user)) {
                return registration(key, user);
            }
            if (register) {
                if (count(key) >= sessions.get(key).get("maxCapacity").getAsInt()) {
                    return error(409, "the session is full");
                }
                users(waitlisted, key).remove(user);
                users(registered, key).add(user);
            } else {
                if (!sessions.get(key).has("waitlist") || !sessions.get(key).get("waitlist").getAsBoolean()) {
                    return error(409, "the session has no waitlist");
                }
                users(waitlisted, key).add(user);
            }
            return registration(key, user);
        });
    }

    private BackendServer.Reply unregister(BackendServer.Request request) throws IOException {
        String key = request.group(1) + "/" + request.group(2);
        if (!sessions.containsKey(key)) {
            return error(404, "no such session with limited places");
        }
        return signedIn(request, user -> {
            users(registered, key).remove(user);
            users(waitlisted, key).remove(user);
            return registration(key, user);
        });
    }

    /** The sessions on the user's schedule that the server knows of. */
    private List<Map<String, Object>> schedule(String guideId, String user) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Long session : presets.getOrDefault(guideId, new ArrayList<>())) {
            items.add(Map.of("eventId", session, "preset", true, "waitlisted", false));
        }
        for (String key : sessions.keySet()) {
            boolean waits = users(waitlisted, key).contains(user);
            if (key.startsWith(guideId + "/") && (waits || users(registered, key).contains(user))) {
                items.add(Map.of("eventId", Long.parseLong(key.substring(guideId.length() + 1)), "preset", false, "waitlisted", waits));
            }
        }
        return items;
    }

    private List<JsonElement> adHoc(String guideId, String user) {
        return adHocItems.computeIfAbsent(guideId + "/" + user, k -> new ArrayList<>());
    }
}
