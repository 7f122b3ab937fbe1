/*
 * Shows a message in red in a TextView, throttled by a main-thread coroutine: once text is
 * written, further calls within 500 ms are dropped rather than queued.
 */
package app.helper

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.qualevik.fidosdklib.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NotificationHelper {

    /**
     * Non-null while the 500 ms window is open; the coroutine resets it to null when the delay
     * ends.
     */
    private var notificationJob: Job? = null

    fun showResourceMessage(view: TextView?, id: Int) {
        val message: CharSequence? = view?.context?.getText(id)
        showMessage(view, message.toString())
    }

    fun showMessage(view: TextView?, message: String) {
        val ctx = view?.context
        if (ctx != null) {
            // The colour is set even for messages the throttle drops.
            view?.setTextColor(ContextCompat.getColor(ctx, R.color.red))
        }
        // A new message is shown only once the previous one has been visible for 500 ms
        if (notificationJob == null) {
            view?.text = message
            notificationJob = CoroutineScope(Dispatchers.Main).launch {
                delay(500)
                notificationJob = null
            }
        }
    }
}
