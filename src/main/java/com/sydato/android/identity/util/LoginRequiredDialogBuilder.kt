/*
 * Shows a sign-in prompt dialog and reports each closing of it to its listener.
 */
package com.sydato.android.identity.util

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R
import com.sydato.util.router.UriLauncher

/**
 * Tells a signed-out user that connecting needs an account; Log in opens the profile screen.
 */
class LoginRequiredDialogBuilder(private val context: Context, private val listener: Listener) {

    interface Listener {
        fun onDialogClosed()
    }

    fun show() {
        // Any close, by Log in, Cancel or back, goes through the dismiss listener, so
        // onDialogClosed runs once per shown dialog; each show builds a new dialog.
        AlertDialog.Builder(context)
            .setTitle(R.string.IDENTITY_LOGIN_TITLE)
            .setMessage(R.string.IDENTITY_LOGIN_MESSAGE)
            .setPositiveButton(R.string.IDENTITY_LOGIN_BUTTON) { _, _ -> UriLauncher.launch("gb://profile", context) }
            .setNegativeButton(R.string.CANCEL, null)
            .setOnDismissListener { listener.onDialogClosed() }
            .show()
    }
}
