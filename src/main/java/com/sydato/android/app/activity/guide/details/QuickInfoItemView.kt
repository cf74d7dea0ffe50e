/*
 * Binds one QuickInfoItem into a row: its title, its content (which may be empty), an icon loaded
 * from the guide bundle, and its tap and long-press behaviour. After each bind, a global layout
 * listener checks whether the title or the content was cut short. If so, it shows the see-more
 * icon and makes the row open a dialog with the full text. A long press on non-empty content opens
 * a copy bottom sheet. The layoutListener field carries the current listener from one bind to the
 * next, so a recycled view does not collect listeners.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.content.DialogInterface
import android.text.Layout
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R
import com.sydato.android.model.QuickInfoItem
import com.sydato.bindableadapter.Bindable
import com.sydato.module_common.util.CopyTextBottomSheetDialog
import com.sydato.persistence.GuideBundleFactory
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.themeable.GBRelativeLayout
import com.sydato.util.ClipboardUtil
import com.squareup.picasso.Picasso
import java.io.File

class QuickInfoItemView(context: Context, attrs: AttributeSet) : GBRelativeLayout(context, attrs), Bindable<QuickInfoItem> {

    // The bound item's layout listener, replaced on each bind
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * The width is 80% of the screen, capped at dialog_max_width. For example, a 1080 px screen
     * gives 864 px, and if the dimension resolves to 560 px the result is 560.
     */
    private fun getDialogWidth() : Int {
        val metrics    = resources.displayMetrics
        val percentage = 0.8
        val width      = (metrics.widthPixels * percentage).toInt()

        return Math.min(width, resources.getDimension(R.dimen.dialog_max_width).toInt())
    }

    internal fun launchDialog(title: String, content: String) {
        // The positive button only dismisses the dialog.
        var builder =  AlertDialog.Builder(context).setTitle(title).setMessage(content).setPositiveButton(R.string.DONE) { dialogInterface, _ -> dialogInterface.dismiss() }

        // The copy button is added only for non-empty content, so a title-only item shows just the
        // Done button. The content is passed as both text arguments of copyText.
        if (content.isNotEmpty()) builder = builder.setNegativeButton(R.string.COPY, object : DialogInterface.OnClickListener{
            override fun onClick(di: DialogInterface?, i: Int) {
                ClipboardUtil.copyText(context, content, content, true)
            }
        })

        val dialog = builder.create()

        dialog.show()

        // The window size is set after show(). The width comes from getDialogWidth, and the height
        // wraps the message.
        dialog.window?.setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun bindObject(item: QuickInfoItem) {
        findViewById<TextView>(R.id.title).text = item.title
        // Empty content hides the content view instead of showing a blank line.
        if (item.content.isEmpty()) {
            findViewById<TextView>(R.id.content).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.content).visibility = View.VISIBLE
            findViewById<TextView>(R.id.content).text = item.content
        }

        // The listener of an earlier bind is removed, so only this item's runs on each layout pass.
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        // The listener captures this bind's item, so a tap opens the dialog with the text of the
        // item bound at that time.
        layoutListener = object: ViewTreeObserver.OnGlobalLayoutListener {
            // Adds a click listener if the content is showing an ellipses to allow the user to display entire text
            // in a dialog
            override fun onGlobalLayout() {
                var title: Layout? = findViewById<TextView>(R.id.title).layout
                var content: Layout? = findViewById<TextView>(R.id.content).layout
                // A positive ellipsis count on the last line means the text was cut. A layout that
                // is still null, as before the first measure, counts as not cut.
                var titleEllipsis = title != null && title.getEllipsisCount(title.getLineCount() - 1) > 0
                var contentEllipsis = content != null && content.getEllipsisCount(content.getLineCount() - 1) > 0
                if (titleEllipsis || contentEllipsis) {
                    findViewById<ImageView>(R.id.seeMoreButton).visibility = View.VISIBLE

                    // The whole row becomes tappable only after truncation is detected.
                    setOnClickListener { launchDialog(item.title, item.content) }
                } else {
                    // Clearing the click listener stops a row that is rebound to short text from
                    // still opening the previous item's dialog.
                    findViewById<ImageView>(R.id.seeMoreButton).visibility = View.GONE
                    setOnClickListener(null)
                }
            }
        }
        // The listener stays registered after it fires, so it checks again on every layout pass
        // until the next bind replaces it.
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        // The bottom sheet copies the content TextView's current text. Empty content clears the
        // listener, so a recycled row does not keep an old copy action.
        if (item.content.isNotEmpty()) {
            setOnLongClickListener(object : OnLongClickListener{
                override fun onLongClick(view: View?): Boolean {
                    val bottomSheetDialog = CopyTextBottomSheetDialog(context)
                    bottomSheetDialog.setTextToCopy(findViewById<TextView>(R.id.content).text.toString())
                    bottomSheetDialog.show()
                    return true
                }
            })
        } else setOnLongClickListener(null)

        // GlobalsUtil.GUIDE must be set before binding, because the !! throws a
        // NullPointerException when it is null.
        var guide           = GlobalsUtil.GUIDE!!
        var bundleFactory   = GuideBundleFactory.get(guide.productIdentifier, context)
        // The icon file is found through the bundle factory for the guide's productIdentifier.
        // Picasso then loads it into the icon view.
        var scaledBitmapFile: File = bundleFactory.makeScaledBitmapFile(item.icon)

        Picasso.with(context)
                .load(scaledBitmapFile)
                .into(findViewById<ImageView>(R.id.icon))
    }
}
