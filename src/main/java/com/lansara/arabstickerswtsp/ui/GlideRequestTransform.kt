/*
 * Attaches a listener to a Glide drawable request and returns the same builder, so the caller
 * learns through the shared isLoaded state when an image has arrived.
 */
package com.lansara.arabstickerswtsp.ui

import android.graphics.drawable.Drawable
import androidx.compose.runtime.MutableState
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class GlideRequestTransform(
    private val isLoaded: MutableState<Boolean>,
) : Function1<RequestBuilder<Drawable>, RequestBuilder<Drawable>> {
    override fun invoke(requestBuilder: RequestBuilder<Drawable>): RequestBuilder<Drawable> {
        return requestBuilder.addListener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable?>?,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean {
                // This is the only write to isLoaded, and it only ever sets true. Any ready
                // resource triggers it, whatever isFirstResource says.
                isLoaded.value = true
                // Returning false lets Glide hand the drawable to the target, so it is drawn.
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable?>,
                isFirstResource: Boolean,
            ): Boolean {
                // Returning true marks the failure as handled, so Glide skips the target's own
                // failure handling, and isLoaded keeps its previous value.
                return true
            }
        })
    }
}
