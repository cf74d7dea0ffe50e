/*
 * The stand-in backend's profile calls: signing in with a demo user's email and password,
 * linking a social account to a user (409 when another user has it) and unlinking it, a user's
 * alerts and marking them read, a user's connections and removing one. It starts with a few
 * demo users, their connections and alerts.
 */
package com.sydato.stubserver;

import static com.sydato.stubserver.BackendServer.error;
import static com.sydato.stubserver.BackendServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ProfileRoutes {
    /** Users by id, each with its "user_accounts". */
    static final Map<Long, JsonObject> USERS = new HashMap<>();
    /** Connections as {id, user1, user2}. */
    static final List<long[]> CONNECTIONS = new ArrayList<>();
    static final Map<Long, JsonArray> ALERTS = new HashMap<>();
    /** The demo users' sign-ins: email, password and user id. */
    private static final String[][] SIGN_INS = {{"ada@example.com", "ada-demo", "1"}, {"ben@example.com", "ben-demo", "2"},
            {"chloe@example.com", "chloe-demo", "3"}, {"dev@example.com", "dev-demo", "4"}};

    private static final String DEMO_USERS = "["
            + "{id: 1, first_name: 'Ada', last_name: 'Byrne', phone_number: '+1 555 0101',"
            + " app_profile: {contact_email: 'ada@example.com', website: 'ada.example.com'},"
            + " user_accounts: [{provider: 'facebook', uuid: 'fb-1001', name: 'Ada Byrne', profile_link: 'https://www.facebook.com/ada.byrne'},"
            + " {provider: 'twitter', uuid: 'tw-1001', name: 'Ada Byrne', screen_name: 'adabyrne'}]},"
            + "{id: 2, first_name: 'Ben', last_name: 'Okafor', user_accounts: [{provider: 'linkedin', uuid: 'li-2002',"
            + " name: 'Ben Okafor', screen_name: 'benokafor', profile_link: 'https://www.linkedin.com/in/benokafor'}]},"
            + "{id: 3, first_name: 'Chloe', last_name: 'Park'},"
            + "{id: 4, first_name: 'Dev', last_name: 'Rao'}]";
    private static final String DEMO_ALERTS = "[{message: 'Ben Okafor connected with you', read: false},"
            + " {message: 'Your session starts in 15 minutes', read: false}, {message: 'Welcome to the event', read: true}]";

    static void register(BackendServer backend) {
        for (JsonElement user : JsonParser.parseString(DEMO_USERS).getAsJsonArray()) {
            USERS.put(user.getAsJsonObject().get("id").getAsLong(), user.getAsJsonObject());
        }
        CONNECTIONS.add(new long[] {1, 1, 2});
        CONNECTIONS.add(new long[] {2, 1, 3});
        CONNECTIONS.add(new long[] {3, 2, 4});
        ALERTS.put(1L, JsonParser.parseString(DEMO_ALERTS).getAsJsonArray());

        backend.on("POST", "/sessions", request -> {
            JsonObject form = request.body().getAsJsonObject();
            for (String[] signIn : SIGN_INS) {
                if (signIn[0].equals(form.get("email").getAsString()) && signIn[1].equals(form.get("password").getAsString())) {
                    return ok(user(Long.parseLong(signIn[2])));
                }
            }
            return error(401, "wrong email or password");
        });
        backend.on("POST", "/users/(\\d+)/accounts/(\\w+)", request -> {
            long id = Long.parseLong(request.group(1));
            JsonObject account = request.body().getAsJsonObject();
            account.addProperty("provider", request.group(2));
            for (JsonObject user : USERS.values()) {
                for (JsonElement linked : accounts(user)) {
                    if (user.get("id").getAsLong() != id && sameAccount(linked.getAsJsonObject(), account)) {
                        return error(409, "the account is linked to another user");
                    }
                }
            }
            unlink(id, request.group(2));
            accounts(user(id)).add(account);
            JsonObject reply = new JsonObject();
            reply.add("data", account);
            return ok(reply);
        });
        backend.on("DELETE", "/users/(\\d+)/accounts/(\\w+)", request -> {
            unlink(Long.parseLong(request.group(1)), request.group(2));
            return ok(null);
        });
        backend.on("GET", "/users/(\\d+)/alerts", request ->
                ok(ALERTS.getOrDefault(Long.parseLong(request.group(1)), new JsonArray())));
        backend.on("POST", "/users/(\\d+)/alerts/read", request -> {
            for (JsonElement alert : ALERTS.getOrDefault(Long.parseLong(request.group(1)), new JsonArray())) {
                alert.getAsJsonObject().addProperty("read", true);
            }
            return ok(null);
        });
        backend.on("GET", "/users/(\\d+)/connections", request -> {
            long id = Long.parseLong(request.group(1));
            JsonArray connections = new JsonArray();
            for (long[] pair : CONNECTIONS) {
                if (pair[1] == id || pair[2] == id) {
                    JsonObject connection = new JsonObject();
                    connection.addProperty("id", pair[0]);
                    connection.add("user1", attendee(pair[1], id));
                    connection.add("user2", attendee(pair[2], id));
                    connections.add(connection);
                }
            }
            return ok(connections);
        });
        backend.on("DELETE", "/users/(\\d+)/connections/(\\d+)", request -> {
            long id = Long.parseLong(request.group(1));
            long other = Long.parseLong(request.group(2));
            CONNECTIONS.removeIf(pair -> pair[1] == id && pair[2] == other || pair[1] == other && pair[2] == id);
            return ok(null);
        });
    }

    static JsonObject user(long id) {
        return USERS.computeIfAbsent(id, key -> {
            JsonObject user = new JsonObject();
            user.addProperty("id", key);
            return user;
        });
    }

    private static JsonArray accounts(JsonObject user) {
        if (!user.has("user_accounts")) {
            user.add("user_accounts", new JsonArray());
        }
        return user.getAsJsonArray("user_accounts");
    }

    private static boolean sameAccount(JsonObject a, JsonObject b) {
        return a.get("provider").equals(b.get("provider")) && a.get("uuid").equals(b.get("uuid"));
    }

    private static void unlink(long id, String provider) {
        JsonArray accounts = accounts(user(id));
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (provider.equals(accounts.get(i).getAsJsonObject().get("provider").getAsString())) {
                accounts.remove(i);
            }
        }
    }

    /** A user as the viewer sees them: another user carries the connection's state. */
    private static JsonObject attendee(long id, long viewerId) {
        JsonObject attendee = user(id).deepCopy();
        if (id != viewerId) {
            attendee.addProperty("connection_status", "ACTIVE");
        }
        return attendee;
    }
}
