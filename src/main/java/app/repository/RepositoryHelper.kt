/*
 * Reads the preferences once, at construction; @JvmField exposes them to Java as a plain field
 * with no getter.
 */
package app.repository

import android.content.SharedPreferences

/** Gives the screens the app's stored settings (the sign-up progress under "tutorial_finished"). */
class RepositoryHelper(appPreferences: AppPreferences) {
    @JvmField
    val preferences: SharedPreferences = appPreferences.sharedPreferences
}
