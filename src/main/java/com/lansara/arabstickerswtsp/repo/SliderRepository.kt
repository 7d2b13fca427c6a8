/*
 * Reads the app raw JSON through FileProvider and returns its slider list, or null when the file
 * is empty or parses to nothing.
 */
package com.lansara.arabstickerswtsp.repo

import com.lansara.arabstickerswtsp.models.raw.MainModel
import com.lansara.arabstickerswtsp.models.raw.Slider
import com.lansara.arabstickerswtsp.utils.FileProvider
import com.google.gson.Gson

class SliderRepository(
    val fileProvider: FileProvider
) {

    fun getSliders(): List<Slider>? {
        val mainJson =
            fileProvider.provideAppRawJson().readText()

        if (mainJson.isEmpty()) return null

        // Gson's fromJson can return null for blank JSON content, so the elvis operator turns that
        // case into null.
        val mainModel = Gson().fromJson(mainJson, MainModel::class.java) ?: return null

        return mainModel.slider
    }
}
