/*
 * The stand-in backend's session check-in calls: a scanned attendee code checks the attendee in to
 * the session (or is refused: unknown code, already checked in), and a session's attendance
 * records are listed, added and deleted. Attendees are ProfileRoutes' users; a code is a user id.
 */
package com.sydato.stubserver;

import static com.sydato.stubserver.BackendServer.error;
import static com.sydato.stubserver.BackendServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

class CheckInRoutes {
    /** Checked-in user ids by session, in check-in order. */
    private static final Map<Long, Set<Long>> CHECKED_IN = new HashMap<>();

    static void register(BackendServer backend) {
        backend.on("POST", "/sessions/(\\d+)/scans", request -> {
            JsonObject scan = request.body().getAsJsonObject();
            JsonObject user = ProfileRoutes.USERS.get(userId(scan.get("id").getAsString()));
            JsonObject reply = new JsonObject();
            if (user == null) {
                reply.addProperty("status", "UNKNOWN");
                scan.remove("id");
                reply.add("user", scan);
            } else {
                boolean added = checkedIn(request).add(user.get("id").getAsLong());
                reply.addProperty("status", added ? "VERIFIED" : "ALREADY_VERIFIED");
                reply.add("user", user);
            }
            return ok(reply);
        });
        backend.on("GET", "/sessions/(\\d+)/attendance", request -> {
            JsonArray records = new JsonArray();
            for (long id : checkedIn(request)) {
                records.add(ProfileRoutes.USERS.get(id));
            }
            return ok(records);
        });
        backend.on("PUT", "/sessions/(\\d+)/attendance/(\\d+)", request -> {
            long id = Long.parseLong(request.group(2));
            if (!ProfileRoutes.USERS.containsKey(id)) {
                return error(404, "no such attendee");
            }
            return checkedIn(request).add(id) ? ok(null) : error(409, "already checked in");
        });
        backend.on("DELETE", "/sessions/(\\d+)/attendance/(\\d+)", request ->
                checkedIn(request).remove(Long.parseLong(request.group(2))) ? ok(null) : error(404, "no such record"));
    }

    private static Set<Long> checkedIn(BackendServer.Request request) {
        return CHECKED_IN.computeIfAbsent(Long.parseLong(request.group(1)), key -> new LinkedHashSet<>());
    }

    private static Long userId(String code) {
        return code.matches("\\d+") ? Long.valueOf(code) : null;
    }
}
