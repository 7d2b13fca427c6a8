/*
 * Application subclass that builds the shared AppContainer once, in onCreate.
 */
package com.lansara.arabstickerswtsp

import android.app.Application
import com.lansara.arabstickerswtsp.di.AppContainer

class App : Application() {

    lateinit var container: AppContainer

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
    }
}
