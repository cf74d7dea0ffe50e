package com.sydato.chat.conversation

import android.content.Context
import android.os.Debug
import android.util.Log
import com.sydato.util.FileUtils
import com.sydato.util.filelrucache.AndroidFileLRUCache
import com.sydato.util.filelrucache.FileLRUCache
import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler
import com.twilio.chat.ErrorInfo
import com.twilio.chat.Message
import com.twilio.chat.ProgressListener
import com.twilio.chat.StatusListener
import java.io.BufferedOutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch

class TwilioMediaRequestHandler(private val context: Context): RequestHandler() {

    companion object {
        val scheme: String = "twilio-image"
        private val mediaMap: ConcurrentHashMap<String, Message.Media> = ConcurrentHashMap()

        var cache: AndroidFileLRUCache? = null

        /**
         * This must be called in order for this handler to work with the uri
         */
        @JvmStatic
        fun addMedia(media: Message.Media) {
            mediaMap.put(media.sid, media)
        }

        /**
         * This must be called to get a uri to this handler
         */
        @JvmStatic
        fun makeUriForMedia(media: Message.Media): String = "$scheme://${media.sid}"
    }

    private fun log(message: String) = Log.d("TwilioMediaRequestHandl", message)

    /**
     * The limit is 100 * 1024 * 1024 = 104,857,600 bytes, and the cache is also published to the
     * companion's cache field.
     */
    private val fileCache: FileLRUCache = AndroidFileLRUCache(context, "twilio_media", 100L * 1024 * 1024).also { cache = it }

    override fun canHandleRequest(data: Request): Boolean =
        data.uri.scheme == scheme && data.uri.host?.isEmpty() == false

    override fun load(request: Request, networkPolicy: Int): Result? {

        if (Debug.isDebuggerConnected()) Debug.waitForDebugger()

        val sid = request.uri.host!!
        val media = mediaMap[sid]!!

        // A cache hit returns at once and is reported to Picasso as coming from DISK.
        if (fileCache.hasFile(sid)) {
            return RequestHandler.Result(fileCache.getFile(sid)!!.inputStream(), Picasso.LoadedFrom.DISK)
        }

        val file = FileUtils.createTempFile(context)
        val buffered = BufferedOutputStream(file.outputStream())

        var failed = false
        // load must return a result synchronously, so this latch turns the callback-based download
        // into a blocking call; either onError or onCompleted releases it.
        val latch = CountDownLatch(1)

        media.download(buffered, object: StatusListener() {
            override fun onSuccess() { }

            override fun onError(errorInfo: ErrorInfo) {
                super.onError(errorInfo)
                log(errorInfo.message)
                failed = true
                latch.countDown()
            }
        }, object: ProgressListener() {
            override fun onCompleted(mediaSid: String?) {
                log("sid: $sid complete!")
                latch.countDown()
            }

            override fun onProgress(bytes: Long) {
                log("sid: $sid progress: ${bytes.toFloat() / media.size}")
            }

            override fun onStarted() {
                log("sid: $sid started")
            }

        })

        // Blocks the calling Picasso worker thread until one of the two callbacks counts down.
        latch.await()

        // Flushing before closing ensures every buffered byte reaches the temp file before it is
        // cached or deleted.
        buffered.flush()
        buffered.close()

        if (failed) {
            file.delete()
            // A null result tells Picasso that this handler produced no image.
            return null
        } else {
            // The temp file is deleted right after putFile, so the returned stream reads the
            // cache's copy, reported as NETWORK.
            fileCache.putFile(sid, file)
            file.delete()
            return fileCache.getFile(sid)!!.inputStream().let {
                RequestHandler.Result(it, Picasso.LoadedFrom.NETWORK)
            }
        }
    }


}
