/*
 * Checks how MessageFactory, built with the local identity, sorts Twilio messages into our or
 * their, text or image list items, and how in-progress items expose their payload and retry. A
 * message by the factory's identity becomes an Our item; one carrying media becomes an image item
 * whose size comes from the attributes' image object, or -1 each way when that is absent.
 * In-progress items wrap a pending upload or text and run its callback on retry.
 */
package com.sydato.chat.conversation.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sydato.chat.util.PhotoUploadInProgress;
import com.sydato.chat.util.TextMessageInProgress;
import com.twilio.chat.Message;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class MessageFactoryTest {

    /**
     * Messages authored by "me" count as ours; any other author is theirs.
     */
    private final MessageFactory factory = new MessageFactory("me");

    @Test
    public void makesOurAndTheirTextAndImageItems() throws Exception {
        OurTextMessage ourText = (OurTextMessage) factory.createMessage(new Message(1, "me", "hello", null, null));
        TheirTextMessage theirText = (TheirTextMessage) factory.createMessage(new Message(2, "you", "hi", null, null));
        assertTrue(ourText.isOurs());
        assertFalse(theirText.isOurs());
        assertEquals("hello", ourText.getText());
        assertEquals(2L, theirText.getMessageIndex());

        Message.Media media = new Message.Media("ME1", new byte[] {1});
        JSONObject sized = new JSONObject("{\"image\": {\"height\": 480, \"width\": 640}}");
        // Height 480 and width 640 are read from the image object in the attributes.
        OurImageMessage ourImage = (OurImageMessage) factory.createMessage(new Message(3, "me", null, sized, media));
        // An empty attributes object has no image size, so both dimensions fall back to -1.
        TheirImageMessage theirImage = (TheirImageMessage) factory.createMessage(new Message(4, "you", null, new JSONObject(), media));
        assertTrue(ourImage.isOurs());
        assertFalse(theirImage.isOurs());
        assertSame(media, ourImage.getMedia());
        assertEquals(Arrays.asList(480, 640), Arrays.asList(ourImage.getHeight(), ourImage.getWidth()));
        assertEquals(Arrays.asList(-1, -1), Arrays.asList(theirImage.getHeight(), theirImage.getWidth()));
    }

    @Test
    public void inProgressItemsCarryTheirFileOrTextAndRetry() {
        List<String> sent = new ArrayList<>();
        File file = new File("photo.jpg");
        // The lambda is the retry action; it records the sid so the test can see retry reached
        // this upload. The 30 and 40 come back as height and width.
        OurImageMessageInProgress photo = new OurImageMessageInProgress(new PhotoUploadInProgress("p1", file, 30, 40, p -> {
            sent.add(p.getSid());
            return Unit.INSTANCE;
        }));
        OurTextMessageInProgress text = new OurTextMessageInProgress(new TextMessageInProgress("t1", "on my way", t -> {
            sent.add(t.getText());
            return Unit.INSTANCE;
        }));
        assertSame(file, photo.getImage());
        assertEquals(Arrays.asList(30, 40), Arrays.asList(photo.getHeight(), photo.getWidth()));
        assertEquals("on my way", text.getText());
        assertTrue(photo.isOurs() && text.isOurs());

        // Each retry runs its own callback once, in call order: the photo adds its sid, the text
        // its text.
        photo.retry();
        text.retry();
        assertEquals(Arrays.asList("p1", "on my way"), sent);
    }
}
