/*
 * Performs a passcode login for the given fragment. It builds a JSON token request from the stored
 * registration id and the passcode, sends it through the fragment's auth service and branches on
 * the result. On success it stores both tokens on the service, replaces the current activity with
 * the dashboard and resets the form on the main thread. On error it clears and highlights the
 * passcode field and shows a status-specific message.
 */
package app.ui.base

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.auth.model.AuthResult
import com.soldetor.data.model.LoginResponse
import com.soldetor.ui.activity.DashboardActivity
import com.soldetor.ui.fragment.LoginFragment
import com.soldetor.ui.widget.PasscodeEditText
import com.mypensionid.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.UnknownHostException

/** Logs in with the passcode; on success opens the dashboard, otherwise shows the error on screen. */
internal suspend fun LoginCoroutine(
		this_: LoginFragment,
		passcodeCharArray: CharArray
) {
	val apiClient = this_.authService
	// The !! throws if no registration id has been stored, so this call only works after
	// registration.
	val deviceId = this_.loginService.sharedPreferences.getString("mypensionid_registration_id", null)!!

	val jsonParams = JSONObject()
	jsonParams.put("grant_type", "passcode")
	jsonParams.put("registration_id", deviceId)
	jsonParams.put("passcode", String(passcodeCharArray))
	// Overwrites the caller's array after its contents have been copied into the request.
	java.util.Arrays.fill(passcodeCharArray, ' ')

	val res = apiClient.call {
		apiClient.requestToken("https://api.service.example/api/oauth/token", jsonParams)
	}
	if (res is AuthResult.Success) {
		// The success value is cast to LoginResponse; any other type would throw
		// ClassCastException.
		val tokens = res.value as LoginResponse

		this_.authService.token = tokens.accessToken
		// The refresh token is kept in the service's sessionId field.
		this_.authService.sessionId = tokens.refreshToken

		// A detached fragment has no activity. In that case the function returns right after
		// storing the tokens, without navigating or resetting the form.
		val activity = this_.activity ?: return
		val intent = Intent(activity, DashboardActivity::class.java)
		activity.startActivity(intent)
		activity.finish()

		withContext(Dispatchers.Main) {
			this_.resetForm()
		}
		return
	}

	if (res is AuthResult.Error) {
		// View changes run on the main thread. The error text is first set to the unknown-error
		// message and then replaced by code: 400 shows wrong passcode and 403 shows blocked
		// account. Any other code shows the check-internet message when the throwable is an
		// UnknownHostException, and the general error otherwise.
		withContext(Dispatchers.Main) {
			(this_.findCachedView(R.id.passcodeInput) as PasscodeEditText).setText("")
			(this_.findCachedView(R.id.passcodeInput) as PasscodeEditText).highlight()
			(this_.findCachedView(R.id.errorText) as TextView).setVisibility(View.VISIBLE)
			(this_.findCachedView(R.id.errorText) as TextView).setText(
					R.string.error_unknown
			)
			when (res.code) {
				400 -> (this_.findCachedView(
						R.id.errorText
				) as TextView).setText(
						R.string.wrong_passcode
				)
				403 -> (this_.findCachedView(
						R.id.errorText
				) as TextView).setText(
						R.string.blocked_account
				)
				else -> {
					if (res.throwable is UnknownHostException) (this_.findCachedView(
							R.id.errorText
					) as TextView).setText(
							R.string.check_internet_try_again
					)
					else (this_.findCachedView(
							R.id.errorText
					) as TextView).setText(
							R.string.error_general
					)
				}
			}
			(this_.findCachedView(
					R.id.progress
			) as ProgressBar?)?.setVisibility(View.GONE)
			// Clears the fragment's busy flag once the error has been shown.
			this_.isBusy = false
		}
		return
	}
}
