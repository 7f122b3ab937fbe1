/*
 * After one second, shows the green ellipse on the liveness screen and clears analysisJob, so a
 * new analysis can be started.
 */
package app.facecapture

import android.view.View
import android.widget.ImageView
import app.res.ResourceIds
import com.soldetor.ui.fragment.fido.LivenessFragment
import kotlinx.coroutines.delay

suspend fun LivenessFragment.greenEllipse() {
    delay(1000)
    // If the view is gone, the lookup is skipped, but analysisJob is still cleared.
    view?.findViewById<ImageView>(ResourceIds.greenEllipse)?.visibility = View.VISIBLE
    analysisJob = null
}
