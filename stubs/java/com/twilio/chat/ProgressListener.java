// Stand-in for the chat service client library (com.twilio.chat), not the real one: no registry
// serves it, so this holds only the members the app calls.
package com.twilio.chat;

/**
 * Told how a media transfer goes.
 */
public abstract class ProgressListener {

    public abstract void onStarted();

    public abstract void onProgress(long bytes);

    public abstract void onCompleted(String mediaSid);
}
