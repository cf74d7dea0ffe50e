// Stand-in for the chat service client library (com.twilio.chat), not the real one: no registry
// serves it, so this holds only the members the app calls. A message is built from the values the
// service would deliver; its media keeps its bytes in memory.
package com.twilio.chat;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A chat message: a text body or one media attachment, with its author and JSON attributes.
 */
public class Message {

    private final long messageIndex;
    private final String author;
    private final String messageBody;
    private final JSONObject attributes;
    private final Media media;

    public Message(long messageIndex, String author, String messageBody, JSONObject attributes, Media media) {
        this.messageIndex = messageIndex;
        this.author = author;
        this.messageBody = messageBody;
        this.attributes = attributes != null ? attributes : new JSONObject();
        this.media = media;
    }

    public long getMessageIndex() {
        return messageIndex;
    }

    public String getAuthor() {
        return author;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public JSONObject getAttributes() {
        return attributes;
    }

    public boolean hasMedia() {
        return media != null;
    }

    public Media getMedia() {
        return media;
    }

    /**
     * A message's attachment, held as bytes.
     */
    public static class Media {

        private static final int CHUNK = 8192;

        private final String sid;
        private final byte[] content;

        public Media(String sid, byte[] content) {
            this.sid = sid;
            this.content = content;
        }

        public String getSid() {
            return sid;
        }

        public long getSize() {
            return content.length;
        }

        /**
         * Writes the media's bytes to the stream in chunks, reporting progress, then completion
         * or the error that stopped it.
         */
        public void download(OutputStream output, StatusListener status, ProgressListener progress) {
            progress.onStarted();
            try {
                for (int offset = 0; offset < content.length; offset += CHUNK) {
                    int count = Math.min(CHUNK, content.length - offset);
                    output.write(content, offset, count);
                    progress.onProgress(offset + count);
                }
                output.flush();
            } catch (IOException e) {
                status.onError(new ErrorInfo(e.getMessage()));
                return;
            }
            status.onSuccess();
            progress.onCompleted(sid);
        }
    }
}
