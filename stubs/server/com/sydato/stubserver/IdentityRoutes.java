/*
 * The stand-in backend's attendee identity calls, made as the user named by the "User-Id" header:
 * the user's QR badge and permissions in a guide, a scanned attendee with the state of the
 * connection to them, sending an invitation and accepting one. Attendees and connections are
 * ProfileRoutes'; the invitations still open are held here.
 */
package com.sydato.stubserver;

import static com.sydato.stubserver.BackendServer.error;
import static com.sydato.stubserver.BackendServer.ok;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

class IdentityRoutes {
    /** Open invitations as {id, from, to}. */
    private static final List<long[]> INVITATIONS = new ArrayList<>();
    private static long lastId = 100;

    static void register(BackendServer backend) {
        addUser(21, "Gail", "Ito");
        addUser(22, "Hugo", "Lenz");
        backend.on("GET", "/guides/(\\d+)/attendees/me", request -> {
            JsonObject user = ProfileRoutes.USERS.get(viewer(request));
            if (user == null) {
                return error(404, "no such attendee");
            }
            JsonObject badge = new JsonObject();
            badge.addProperty("id", user.get("id").getAsString());
            badge.add("first_name", user.get("first_name"));
            badge.add("last_name", user.get("last_name"));
            JsonObject attendee = user.deepCopy();
            attendee.addProperty("qr_badge", badge.toString());
            // Ben manages the attendance of the sessions.
            attendee.add("permissions", JsonParser.parseString(user.get("id").getAsLong() == 2 ? "['GUIDE_VERIFY_ATTENDEE']" : "[]"));
            return ok(attendee);
        });
        backend.on("POST", "/identity/enrich", request -> {
            String code = request.body().getAsJsonObject().get("id").getAsString();
            JsonObject user = code.matches("\\d+") ? ProfileRoutes.USERS.get(Long.valueOf(code)) : null;
            long viewer = viewer(request);
            if (user == null || viewer < 0) {
                return error(404, "no such attendee");
            }
            long id = user.get("id").getAsLong();
            JsonObject reply = new JsonObject();
            reply.addProperty("legacy_user_id", String.valueOf(id));
            reply.add("first_name", user.get("first_name"));
            reply.add("last_name", user.get("last_name"));
            reply.add("avatar_url", user.get("avatar"));
            String state = "not_connected";
            if (id == viewer) {
                state = "self";
            } else if (ProfileRoutes.CONNECTIONS.stream().anyMatch(c -> c[1] == id && c[2] == viewer || c[1] == viewer && c[2] == id)) {
                state = "connected";
            } else {
                for (long[] invitation : INVITATIONS) {
                    if (invitation[1] == viewer && invitation[2] == id) {
                        state = "outbound";
                    } else if (invitation[1] == id && invitation[2] == viewer) {
                        state = "inbound";
                        reply.addProperty("invitation_id", invitation[0]);
                    }
                }
            }
            reply.addProperty("connection_state", state);
            return ok(reply);
        });
        backend.on("POST", "/invitations", request -> {
            long target = Long.parseLong(request.body().getAsJsonObject().get("target_id").getAsString());
            if (viewer(request) < 0 || !ProfileRoutes.USERS.containsKey(target)) {
                return error(404, "no such attendee");
            }
            long[] invitation = {++lastId, viewer(request), target};
            INVITATIONS.add(invitation);
            JsonObject reply = new JsonObject();
            reply.addProperty("id", invitation[0]);
            return ok(reply);
        });
        backend.on("POST", "/invitations/(\\d+)/accept", request -> {
            long id = Long.parseLong(request.group(1));
            long[] invitation = INVITATIONS.stream().filter(i -> i[0] == id && i[2] == viewer(request)).findFirst().orElse(null);
            if (invitation == null) {
                return error(404, "no such invitation");
            }
            INVITATIONS.remove(invitation);
            long[] connection = {++lastId, invitation[1], invitation[2]};
            ProfileRoutes.CONNECTIONS.add(connection);
            JsonObject reply = new JsonObject();
            reply.addProperty("id", connection[0]);
            reply.add("user1", ProfileRoutes.user(connection[1]));
            reply.add("user2", ProfileRoutes.user(connection[2]));
            return ok(reply);
        });
    }

    private static void addUser(long id, String firstName, String lastName) {
        JsonObject user = ProfileRoutes.user(id);
        user.addProperty("first_name", firstName);
        user.addProperty("last_name", lastName);
    }

    /** The signed-in user's id, or -1 when the call names none. */
    private static long viewer(BackendServer.Request request) {
        String user = request.exchange.getRequestHeaders().getFirst("User-Id");
        return user == null ? -1 : Long.parseLong(user);
    }
}
