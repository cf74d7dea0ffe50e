/*
 * Header that plays a session video. initialize hooks the player's lifecycle observer into the
 * hosting activity's observable, then loads the link's video url, or hides the whole header when
 * there is no url.
 */
package com.sydato.android.schedule.details.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.Link
import com.sydato.android.app.activity.video.VideoPlayerView
import com.sydato.module_common.activity.ObservableActivity

class EventVideoHeaderView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    fun initialize(videoLink: Link) {
        (context as? ObservableActivity)?.activityObservable?.register(findViewById<VideoPlayerView>(R.id.videoView).lifeCycleObserver)

        val url = videoLink.videoUrl
        // If the context is not an ObservableActivity, registration is skipped silently. The
        // observer is registered even when the header ends up hidden.
        if (url != null) {
            findViewById<VideoPlayerView>(R.id.videoView).loadUrl(url)
        } else {
            this.visibility = View.GONE
        }
    }
}
