package com.soldetor

import android.app.Application
import app.di.NetworkModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/** Starts Koin with the app's modules before any screen. */
class MyPensionIdApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@MyPensionIdApplication)
            modules(listOf(NetworkModules.repositoryModule, NetworkModules.networkModule, NetworkModules.fidoModule))
        }
    }
}
