/*
 * Tests the path from a Twilio chat media object to a Picasso bitmap, and the file LRU cache
 * behind it. Media is registered with TwilioMediaRequestHandler, which returns a twilio-image URI
 * keyed by the media sid. Loading that URI through the app's Picasso twice must download once and
 * leave the file in the handler's shared cache. The second test fills a small AndroidFileLRUCache
 * and checks which file it evicts.
 */
package com.sydato.chat.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.sydato.util.filelrucache.AndroidFileLRUCache;
import com.twilio.chat.Message;
import com.twilio.chat.ProgressListener;
import com.twilio.chat.StatusListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class TwilioMediaRequestHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appPicassoLoadsMediaUriDownloadingOnceThenFromCache() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A one-element array so the anonymous subclass can count its download calls.
        int[] downloads = {0};
        Message.Media media = new Message.Media("ME7", png.toByteArray()) {
            @Override
            public void download(OutputStream output, StatusListener status, ProgressListener progress) {
                downloads[0]++;
                super.download(output, status, progress);
            }
        };
        // Registers the media so the handler can resolve the URI built from it.
        TwilioMediaRequestHandler.addMedia(media);
        String uri = TwilioMediaRequestHandler.makeUriForMedia(media);
        assertEquals("twilio-image://ME7", uri);

        ExecutorService worker = Executors.newSingleThreadExecutor();
        for (int i = 0; i < 2; i++) {
            // Picasso's blocking get refuses to run on the main thread, so each load runs on the
            // worker; the second pass should be served from the cache.
            Bitmap bitmap = worker.submit(() -> Picasso.with(context).load(uri).get()).get();
            assertEquals(Arrays.asList(4, 3), Arrays.asList(bitmap.getWidth(), bitmap.getHeight()));
        }
        worker.shutdown();
        // One download across two loads shows the second load came from the cache.
        assertEquals(1, downloads[0]);
        assertTrue(TwilioMediaRequestHandler.Companion.getCache().hasFile("ME7"));
    }

    @Test
    public void cacheDropsLeastRecentlyUsedFilePastItsBound() throws Exception {
        // Each file below is 4 bytes, so a bound of 10 fits two and putting c evicts one; a is
        // read after b is put, which makes b the least recently used.
        AndroidFileLRUCache cache = new AndroidFileLRUCache(context, "lru", 10);
        File source = new File(context.getCacheDir(), "source");
        for (String key : new String[] {"a", "b", "c"}) {
            Files.write(source.toPath(), "4444".getBytes());
            cache.putFile(key, source);
            if (key.equals("b")) {
                cache.getFile("a");
            }
        }
        // Deleting the source shows the cache kept its own copy of a's contents.
        source.delete();
        assertFalse(cache.hasFile("b"));
        // Eviction removes the file from the lru directory under the cache dir, not only the
        // entry.
        assertFalse(new File(context.getCacheDir(), "lru/b").exists());
        assertEquals("4444", new String(Files.readAllBytes(cache.getFile("a").toPath())));
        assertTrue(cache.hasFile("c"));
    }
}
