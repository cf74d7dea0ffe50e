/*
 * Callback the survey progress footer uses to report Submit button taps.
 */
package com.sydato.survey.view

interface ProgressFooterInteractionListener {
    fun onSubmitButtonClicked()
}
