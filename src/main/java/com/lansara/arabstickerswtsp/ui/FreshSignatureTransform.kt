/*
 * A reusable Glide request transform that signs each request with the current time. Two loads made
 * in different milliseconds never share a cached entry.
 */
package com.lansara.arabstickerswtsp.ui

import android.graphics.drawable.Drawable

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.signature.ObjectKey

object FreshSignatureTransform : (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> {
    override fun invoke(builder: RequestBuilder<Drawable>): RequestBuilder<Drawable> {
        // A fresh signature on each load bypasses Glide's cache
        return builder
            .signature(ObjectKey(System.currentTimeMillis().toString()))
    }
}
