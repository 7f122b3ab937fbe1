package com.soldetor.ui.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.auth.model.ApiClient
import app.auth.model.AuthResult
import app.auth.model.checkVersionCoroutine
import app.base.SplashUpdateRequiredCoroutine
import app.repository.AppPreferences
import com.mypensionid.android.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * The launcher: checks that this version of the app is still supported, then goes on to login
 * when a registration is stored, else to sign-up (whose tutorial skips the steps already done).
 */
class SplashActivity : AppCompatActivity(), KoinComponent {
    private val apiClient: ApiClient by inject()
    private val preferences: AppPreferences by inject()
    private var versionCheck: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        versionCheck = CoroutineScope(Dispatchers.IO).launch {
            val version = packageManager.getPackageInfo(packageName, 0).versionCode
            val result = apiClient.call { checkVersionCoroutine(apiClient, version.toString()) }
            withContext(Dispatchers.Main) {
                // Only an answer of the backend refusing this version asks for the update.
                if (result is AuthResult.Error && result.code != null) {
                    showUpdateRequiredDialog()
                } else {
                    val registered = preferences.sharedPreferences.getString("mypensionid_registration_id", null) != null
                    startActivity(Intent(this@SplashActivity,
                            if (registered) LoginActivity::class.java else SignUpActivity::class.java))
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        versionCheck?.cancel()
        super.onDestroy()
    }

    private fun showUpdateRequiredDialog() {
        SplashUpdateRequiredCoroutine(this, null).invokeSuspend(Unit)
    }

    companion object {
        /** Opens the app's page in the store so that the member can update. */
        @JvmStatic
        fun startUpdate(activity: Activity) {
            val page = Uri.parse("market://details?id=" + activity.packageName)
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, page))
            } catch (e: ActivityNotFoundException) {
                activity.finish()
            }
        }
    }
}
