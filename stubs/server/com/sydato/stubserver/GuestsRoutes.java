package com.sydato.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.sydato.stubserver.BackendServer.ok;

/**
 * The guests of the ad hoc items (meetings) and their answers to the invitation, held in memory:
 * the demo guide's first item has one guest of each answer.
 */
class GuestsRoutes {
    /** guide id/item id to its guests */
    private final Map<String, List<Map<String, String>>> guests = new HashMap<>();

    static void register(BackendServer backend) {
        GuestsRoutes routes = new GuestsRoutes();
        routes.add("101/1", "Ana Ruiz", "Owner");
        routes.add("101/1", "Ben Okafor", "Accepted");
        routes.add("101/1", "Chen Wei", "Rejected");
        routes.add("101/1", "Dara Novak", "Pending");
        backend.on("GET", "/guides/(\\d+)/schedule-items/(\\d+)/guests", request ->
                ok(routes.guests.getOrDefault(request.group(1) + "/" + request.group(2), new ArrayList<>())));
    }

    private void add(String item, String name, String status) {
        Map<String, String> guest = new LinkedHashMap<>();
        guest.put("name", name);
        guest.put("status", status);
        guests.computeIfAbsent(item, key -> new ArrayList<>()).add(guest);
    }
}
