/*
 * Holds the sticker categories for the categories screen: the repository's list is read once, when
 * the view model is built, and copied into observable Compose state; the factory takes the
 * repository from the App's container.
 */
package com.lansara.arabstickerswtsp.viewmodels

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.lansara.arabstickerswtsp.App
import com.lansara.arabstickerswtsp.repo.StickerRepository

class CategoryViewModel(stickerRepository: StickerRepository) : ViewModel() {

    val categoryList = mutableStateListOf(*stickerRepository.getCategories().toTypedArray())

    companion object {
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application = get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY) as App
                CategoryViewModel(application.container.stickersRepository)
            }
        }
    }
}
