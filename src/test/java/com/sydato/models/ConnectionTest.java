/*
 * Parses connection JSON with Gson and checks Connection's value equality. The same JSON gives
 * equal objects, while changing the connection id, the guide id or the second user's id breaks
 * equality.
 */
package com.sydato.models;

import static org.junit.Assert.*;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private static final String JSON = "{\"id\": 4, \"guide\": {\"id\": 101},"
            + " \"user1\": {\"id\": 1, \"first_name\": \"Ann\"}, \"user2\": {\"id\": 2, \"connection_status\": \"ACTIVE\"}}";

    private static Connection parse(String json) {
        return new Gson().fromJson(json, Connection.class);
    }

    @Test
    public void connectionsAreEqualByValue() {
        Connection connection = parse(JSON);

        assertEquals(connection, parse(JSON));
        assertEquals(Attendee.ConnectionStatus.ACTIVE, connection.getUser2().getConnectionStatus());
        // Each replace changes one id: 4 is the connection, 101 the guide, 2 the second user.
        assertNotEquals(connection, parse(JSON.replace("\"id\": 4", "\"id\": 5")));
        assertNotEquals(connection, parse(JSON.replace("\"id\": 101", "\"id\": 102")));
        assertNotEquals(connection, parse(JSON.replace("\"id\": 2", "\"id\": 3")));
        assertNotEquals(connection, null);
        // A connection with only an id equals its twin, so absent guide and users do not break
        // equals, yet it differs from the full one.
        assertEquals(parse("{\"id\": 4}"), parse("{\"id\": 4}"));
        assertNotEquals(parse("{\"id\": 4}"), connection);
    }
}
