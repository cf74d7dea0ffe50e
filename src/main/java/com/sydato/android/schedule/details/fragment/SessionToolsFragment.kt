package com.sydato.android.schedule.details.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.sydato.android.R
import com.sydato.module_common.GuideParams
import com.sydato.module_common.fragment.ModuleFragment
import com.sydato.util.router.UriLauncher

class SessionToolsFragment : ModuleFragment() {
    private var sessionId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // arguments!! throws if the fragment was created without arguments, so create it through
        // newInstance; a missing key makes getLong return 0.
        sessionId = arguments!!.getLong(sessionIdKey)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_session_tools, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.scanAttendeeCode).setOnClickListener{
            UriLauncher.launch(makeScanGbUrl(), requireContext())
        }

        requireView().findViewById<LinearLayout>(R.id.viewAttendanceRecord).setOnClickListener{
            UriLauncher.launch(makeAttendanceRecordGbUrl(), requireContext())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun makeAttendanceRecordGbUrl(): String {
        return "gb://guide/${getGuide().guideId}/attendance-record/?sessionId=${sessionId}"
    }

    private fun makeScanGbUrl(): String {
        return "gb://guide/${getGuide().guideId}/attendance-verification/?sessionId=${sessionId}"
    }

    companion object {
        private const val sessionIdKey = "sessionId"

        @JvmStatic
        fun newInstance(guideId: Long, sessionId: Long): SessionToolsFragment {
            // The Intent only serves as a holder for the extras, and its extras bundle becomes the
            // fragment's arguments.
            val args = Intent().apply {
                GuideParams(guideId).setAsExtras(this)
                putExtra(sessionIdKey, sessionId)
            }

            return SessionToolsFragment().apply { arguments = args.extras }
        }
    }
}
