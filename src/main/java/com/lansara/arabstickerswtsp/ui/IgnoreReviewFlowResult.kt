/*
 * Completion callback for the review flow that discards its result.
 */
package com.lansara.arabstickerswtsp.ui

internal object IgnoreReviewFlowResult : (Void?) -> Unit {
    override fun invoke(result: Void?) {

    }
}
