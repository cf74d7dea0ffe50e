package com.sydato.android.qrscanner

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Paint
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.google.gson.JsonParseException
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.util.router.UriLauncher
import me.dm7.barcodescanner.core.FrameMarginResourceIds
import me.dm7.barcodescanner.core.ViewfinderResourceIds

/**
 * The camera's preview under a viewfinder, reading QR codes from its frames while scanning is on.
 * A gb:// link comes to the listener as the Intent that opens it; any other code is taken as an
 * attendee's identity code, a JSON object with "id", "first_name" and "last_name".
 */
open class QRScannerView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
        Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Open so a subclass can stamp another scan type on the identity results it reports.
     */
    open val identityScanType: String
        get() = "identity"

    var listener: Listener? = null
    var scanning = false
    /**
     * The insets move the viewfinder clear of bars drawn over the view; setting one redraws it.
     */
    var insetTop = 0
        set(value) {
            field = value
            invalidate()
        }
    var insetBottom = 0
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Tracks the torch setting that toggleFlash last wrote. stopCamera resets it because a
     * released camera loses the setting.
     */
    var flash = false
        private set

    private var camera: Camera? = null
    private val preview = SurfaceView(context)
    private val reader = QRCodeReader()
    private val paint = Paint()

    init {
        addView(preview)
        preview.holder.addCallback(this)
    }

    fun startCamera() {
        if (camera == null) {
            // Camera.open returns null when the device has no back-facing camera. Then no callback
            // is set and startPreview does nothing. Display orientation 90 shows the preview
            // upright in portrait.
            camera = Camera.open()?.apply {
                setDisplayOrientation(90)
                setPreviewCallback(this@QRScannerView)
            }
            // Starts at once when the surface is already valid; otherwise surfaceCreated starts it
            // later.
            startPreview()
        }
    }

    fun stopCamera() {
        camera?.apply {
            // The preview callback is cleared first, so no frame arrives for a camera that is
            // being released.
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
        flash = false
    }

    fun toggleFlash() {
        // Does nothing without an open camera, and flash stays unchanged.
        val camera = camera ?: return
        flash = !flash
        // Camera parameters are a copy: they are read, changed and written back for the torch mode
        // to take effect.
        camera.parameters = camera.parameters.apply {
            flashMode = if (flash) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
        }
    }

    fun deviceHasFlash(callback: (Boolean) -> Unit) {
        // Posted, so the callback runs later on the view's thread rather than inside the caller.
        post { callback(context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) }
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        // While not scanning, the camera keeps running but frames are not decoded.
        if (!scanning) {
            return
        }
        val size = camera.parameters.previewSize
        // The frame's first width × height bytes are its luminance plane. The whole frame is given
        // as the crop (left 0, top 0, full size), not mirrored.
        val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        try {
            // HybridBinarizer turns the luminance into black and white before the reader looks for
            // a code.
            onCodeScanned(reader.decode(BinaryBitmap(HybridBinarizer(source))).text)
        } catch (e: ReaderException) {
            // no code in this frame
        } finally {
            // The reader is reset after every frame, found code or not, so no state from one frame
            // carries into the next.
            reader.reset()
        }
    }

    /**
     * Hands a decoded code to the listener; codes that are neither a link nor an identity are
     * passed over.
     */
    fun onCodeScanned(text: String) {
        // With no listener set, a decoded code is dropped.
        val listener = listener ?: return
        if (text.startsWith("gb://")) {
            listener.onIntentScanned(UriLauncher.getIntent(text, context))
            return
        }
        val result = try {
            // Malformed JSON gives null here rather than an exception.
            RetrofitProvider.getGson().fromJson(text, IdentityScanResult::class.java)
        } catch (e: JsonParseException) {
            null
        }
        // A JSON value lacking "id" parses with a null id and is skipped like unreadable text.
        if (result?.id != null) {
            result.scanType = identityScanType
            listener.onIdentityScanned(result)
        }
    }

    /**
     * The viewfinder is drawn after the children, so it lies over the camera preview. Example:
     * width 1080, height 1920, a top of 150 (inset plus frame margin) and insetBottom 0 give side
     * = min(1080, 1770) × 3 / 4 = 810, left = 135 and bottom = 960.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val top = insetTop + resources.getDimensionPixelSize(FrameMarginResourceIds.frame_top_margin)
        // Integer arithmetic: the square takes three quarters of the smaller of the width and the
        // height left between the insets.
        val side = minOf(width, height - top - insetBottom) * 3 / 4
        val left = (width - side) / 2f
        val bottom = top + side.toFloat()

        paint.style = Paint.Style.FILL
        paint.color = ContextCompat.getColor(context, ViewfinderResourceIds.viewfinder_mask)
        // Four rectangles mask everything outside the square: above, below, left and right of it.
        canvas.drawRect(0f, 0f, width.toFloat(), top.toFloat(), paint)
        canvas.drawRect(0f, bottom, width.toFloat(), height.toFloat(), paint)
        canvas.drawRect(0f, top.toFloat(), left, bottom, paint)
        canvas.drawRect(left + side, top.toFloat(), width.toFloat(), bottom, paint)

        paint.color = ContextCompat.getColor(context, ViewfinderResourceIds.viewfinder_laser)
        canvas.drawRect(left, top + side / 2f - 1, left + side, top + side / 2f + 1, paint)

        paint.style = Paint.Style.STROKE
        // Stroke width of 2 dp converted to pixels by the screen density.
        paint.strokeWidth = resources.displayMetrics.density * 2
        paint.color = ContextCompat.getColor(context, ViewfinderResourceIds.viewfinder_border)
        canvas.drawRect(left, top.toFloat(), left + side, bottom, paint)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    /**
     * Stops the preview but keeps the camera, so a new surface can resume it through
     * surfaceCreated.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera?.stopPreview()
    }

    private fun startPreview() {
        // Both a valid surface and an open camera are needed. Either missing makes this call do
        // nothing.
        if (preview.holder.surface?.isValid == true) {
            camera?.apply {
                setPreviewDisplay(preview.holder)
                startPreview()
            }
        }
    }

    interface Listener {
        fun onIntentScanned(intent: Intent)

        fun onIdentityScanned(result: IdentityScanResult)
    }
}
