/*
 * Holds the app's remote content links, extras keys, publisher details and store links, and picks
 * a content server for each read of BASE_URL.
 */
package com.lansara.arabstickerswtsp.utils

import kotlin.random.Random

object Constants {
    /**
     * Set once when the object is first used, and each link reads BASE_URL on its own, so without
     * the property the two links can point at different hosts.
     */
    val TIME_STAMP_LINK = BASE_URL+"app-content.json-timestamp"
    val JSON_LINK = BASE_URL+"app-content.json"

    const val EXTRA_STICKER_PACK_ID = "sticker_pack_id"
    const val EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority"
    const val EXTRA_STICKER_PACK_NAME = "sticker_pack_name"

    const val PUBLISHER = "Example Studio"
    const val PUBLISHER_EMAIL = "contact@publisher.example"
    /**
     * Spaces in the publisher name become %20 so the name fits in the query string.
     */
    val PUBLISHER_WEBSITE = "https://play.google.com/store/apps/developer?id=${PUBLISHER.replace(" ", "%20")}"
    const val PLAY_STORE = "https://play.google.com/store/apps/details?id=com.lansara.arabstickerswtsp"
    const val SUB_ITEM = "com.lansara.arabstickerswtsp1"

    /** A system property that points the content and API base URLs at another server, e.g. a local stand-in. */
    const val CONTENT_URL_PROPERTY = "arabstickers.content.url"

    val BASE_URL: String
        get() {
            // The property's value is used exactly as given, and the links add file names straight
            // after it, so it needs a trailing slash.
            System.getProperty(CONTENT_URL_PROPERTY)?.let { return it }
            // nextInt(3) gives 0 to 2, so the pick is 1 to 3 and the else branch is not reached.
            return when (Random.nextInt(3) + 1) {
                1 -> "https://content1.example/"

                2 -> "https://content2.example/"
                3 -> "https://content3.example/"

                else -> "https://content1.example/"
            }
        }
}
