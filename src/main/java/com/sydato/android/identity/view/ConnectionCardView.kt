/*
 * Binds a scanned attendee's connection card to its presenter: the view keeps no state of its own
 * and only carries out what the presenter asks. Taps and the guide, scan result and close listener
 * go to the presenter, which answers through the ConnectionCardPresenter.View methods here to set
 * the texts, the button's state and the avatar.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.sydato.analytics.Metrics
import com.sydato.android.R
import com.sydato.android.identity.util.ConnectionCardPresenter
import com.sydato.android.identity.util.IdentityApi
import com.sydato.attendees.NetworkingApi
import com.sydato.common.presenter_utils.AndroidHandler
import com.sydato.common.presenter_utils.ResourceStrings
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.AvatarPlaceholderDrawer
import com.sydato.ui.component.ComponentLoadingButton
import com.sydato.util.ToastUtil

/**
 * The card of a scanned attendee: who they are, the state of the connection with them and the
 * button that moves it on. Its ConnectionCardPresenter fills it and handles its taps.
 */
internal class ConnectionCardView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), ConnectionCardPresenter.View {

    /**
     * Each card builds its own presenter, with fresh Retrofit APIs for identity and networking,
     * Metrics, strings from this view's resources and an AndroidHandler.
     */
    private val presenter = ConnectionCardPresenter(
            RetrofitProvider.newBuilderApi(IdentityApi::class.java),
            RetrofitProvider.newBuilderApi(NetworkingApi::class.java),
            Metrics(), ResourceStrings(resources), AndroidHandler())

    private val avatar: ImageView
    private val title: TextView
    private val subtitle: TextView
    private val button: ComponentLoadingButton

    /**
     * The layout is inflated first so the lookups find its children, and presenter.view is set
     * before the click listeners so no tap reaches a presenter without a view.
     */
    init {
        View.inflate(context, R.layout.view_connection_card, this)
        avatar = findViewById(R.id.connectionAvatar)
        title = findViewById(R.id.connectionTitle)
        subtitle = findViewById(R.id.connectionSubtitle)
        button = findViewById(R.id.connectionButton)
        presenter.view = this
        button.setOnClickListener { presenter.onAction() }
        findViewById<View>(R.id.connectionClose).setOnClickListener { presenter.onCloseClicked() }
    }

    fun setGuide(guide: Guide) = presenter.setGuide(guide)

    fun setOnCloseListener(onCloseListener: () -> Unit) = presenter.setOnCloseListener(onCloseListener)

    fun setScanResult(scanResult: IdentityScanResult) = presenter.setScanResult(scanResult)

    /** The name within the title is bold. */
    override fun setTitle(title: String, name: String?) {
        // Only the first occurrence of the name is bolded: title "You met Sam" with name "Sam"
        // gives a bold span from 8 to 11. A null or absent name leaves plain text, and the !!
        // holds because start is non-negative only when name is set.
        val text = SpannableString(title)
        val start = if (name == null) -1 else title.indexOf(name)
        if (start >= 0) {
            text.setSpan(StyleSpan(Typeface.BOLD), start, start + name!!.length, 0)
        }
        this.title.text = text
    }

    override fun setSubtitle(subtitle: String) {
        this.subtitle.text = subtitle
    }

    override fun setButtonText(text: String) = button.setText(text)

    override fun setButtonEnabled(enabled: Boolean) {
        button.isEnabled = enabled
    }

    override fun setButtonLoading(loading: Boolean) = button.setLoading(loading)

    override fun setButtonVisible(visible: Boolean) {
        // GONE frees the button's space, while the avatar below only turns INVISIBLE and keeps its
        // place in the layout.
        button.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setAvatarVisible(visible: Boolean) {
        avatar.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun setAvatarUrl(avatarUrl: String, firstName: String?) {
        // The placeholder color shows while Picasso loads the image.
        Picasso.with(context).load(avatarUrl).placeholder(placeholder(firstName)).into(avatar)
    }

    override fun setPlaceholderAvatar(firstName: String) {
        // Cancelling first, as setAnonymousAvatar also does, stops a load started by an earlier
        // setAvatarUrl from replacing this image when it finishes.
        Picasso.with(context).cancelRequest(avatar)
        avatar.setImageDrawable(placeholder(firstName))
    }

    override fun setAnonymousAvatar() {
        Picasso.with(context).cancelRequest(avatar)
        avatar.setImageResource(R.drawable.ic_avatar_24)
    }

    override fun onUnknownError() = ToastUtil.showToastCenter(context, R.string.ERROR)

    private fun placeholder(firstName: String?) = ColorDrawable(AvatarPlaceholderDrawer.getBackgroundColor(firstName))
}
