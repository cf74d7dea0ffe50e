// Stand-in for the chat service client library (com.twilio.chat), not the real one: no registry
// serves it, so this holds only the members the app calls.
package com.twilio.chat;

/**
 * Describes why a chat service call failed.
 */
public class ErrorInfo {

    private final String message;

    public ErrorInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
