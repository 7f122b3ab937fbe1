/*
 * Runs the identity-document capture screen: it configures the document scan view from the
 * navigation argument, relays scanner callbacks into a single red notification line, and watches
 * the accelerometer once a document is found so it can ask the user to hold still. After a
 * successful capture the camera view is paused and dimmed, and the accept/retake buttons are
 * shown. Accepting starts an upload whose outcome arrives through the view model's pendingResult,
 * which either navigates on or resets the scanner for another attempt. The view model's loading
 * and navigation flags drive the scan button and change-document labels. The sensor registration
 * and the upload job are shared state that several paths stop or cancel.
 */
package com.soldetor.ui.fragment.document

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.navArgs
import com.qualevik.dmds.managers.DMDSCustomScanListener
import com.qualevik.dmds.models.DMDSDefaultUiOptions
import com.qualevik.dmds.models.DMDSDocumentDetectionMetadata
import com.qualevik.dmds.models.DMDSImageExtensionFactors
import com.qualevik.dmds.models.DMDSMrzDetectionMetadata
import com.qualevik.dmds.models.DMDSOptions
import com.qualevik.dmds.models.DMDSOrientation
import com.qualevik.dmds.models.DMDSRect
import com.qualevik.dmds.models.DMDSResult
import com.qualevik.dmds.models.DocTypeEnum
import com.qualevik.dmds.utils.DMDSError
import com.qualevik.dmds.views.DaonDocumentScanView
import com.soldetor.data.model.OperationResult
import com.soldetor.viewmodel.SignUpViewModel
import com.mypensionid.android.R
import app.format.LookupTableKt.encodedBytes
import app.res.ResourceIds
import app.ui.base.BaseViewModelFragment
import app.valvono.DocumentScanFragmentArgs
import app.valvono.DocumentScanFragmentDirections
import app.valvono.ScanOverlayTask as OverlayPositioner
import app.valvono.ScanButtonListener as ScanButtonClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

class DocumentScanFragment : BaseViewModelFragment<SignUpViewModel>(SignUpViewModel::class.java),
    DMDSCustomScanListener, SensorEventListener {

    /**
     * Supplies documentType, which setupViews uses to pick the scanner options and the toolbar
     * title.
     */
    private val args by navArgs<DocumentScanFragmentArgs>()

    /**
     * onSensorChanged compares its computed speed against this value; only a value strictly above
     * it counts as a shake.
     */
    private val shakeThreshold = 50
    /**
     * The previous accelerometer reading on each axis; only the sum of the three is compared with
     * the next sample.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var lastZ = 0f
    /**
     * Time of the last accelerometer sample that was processed, whether or not it was a shake.
     * Because it starts at 0, the first sample gets a huge time gap and so a speed near zero.
     */
    private var lastShakeTime = 0L
    private val timeHint = "16:12"
    /**
     * Stays null until registerSensor first runs, so the unregister calls made before any
     * detection do nothing.
     */
    private var sensorManager: SensorManager? = null
    /**
     * Its onGlobalLayout maps the overlay's bounds into the scan view's scanning region; onPause
     * detaches it from the overlay's tree observer.
     */
    val layoutListener = ScanRegionLayoutListener()

    // Keep track of the notification job
    var scanJob: Job? = null
    /**
     * The tree observer attachments are unconditional.
     */
    override val layoutId: Int
        get() = R.layout.f_document_scan

    /** The view the scan frame's bottom is placed above (see ScanOverlayTask). */
    val overlayAnchorId: Int
        get() = ResourceIds.changeDocumentBtn

    /**
     * Returns null before the fragment view exists or after it is gone, rather than throwing.
     */
    override fun findViewById(viewId: Int): View? = view?.findViewById(viewId)

    override fun clearBindings() {
    }

    /**
     * Wires the view model's LiveData to the screen; all observers are tied to viewLifecycleOwner,
     * so they stop when the view is destroyed.
     */
    override fun observeViewModel() {
        // When loading is true the scan button shows a cancel label. When it is false the button
        // reverts to start-scan and shake monitoring stops.
        viewModel.loadingState.observe(viewLifecycleOwner) {
            if (it as Boolean) {
                (requireView().findViewById(ResourceIds.scanBtn) as Button).text =
                    getString(com.qualevik.fidosdklib.R.string.cancel)
            } else {
                (requireView().findViewById(ResourceIds.scanBtn) as Button).text =
                    getString(R.string.start_scan)
                // Loading ending means scanning is over, so accelerometer updates are no longer
                // needed.
                sensorManager?.unregisterListener(this@DocumentScanFragment)
            }
        }
        // True is posted when the user taps change-document, so on return the link reads as
        // change-document-type instead of the no-passport text.
        viewModel.navigationState.observe(viewLifecycleOwner) {
            if (it as Boolean) {
                (requireView().findViewById(ResourceIds.changeDocumentBtn) as TextView).text =
                    getString(R.string.change_document_type)
            } else {
                (requireView().findViewById(ResourceIds.changeDocumentBtn) as TextView).text =
                    getString(R.string.i_dont_have_passport)
            }
        }
        // Receives the upload outcome posted by the accept button's upload job. Success moves on
        // to the next screen. Any failure shows a dialog and then puts the scanner back into live
        // scanning.
        viewModel.pendingResult.observe(viewLifecycleOwner) {
            if ((it as OperationResult).isSuccess) {
                navigateToDestination(DocumentScanFragmentDirections.actionDocumentScanFragmentToNextFragment())
            } else {
                // Confirmation controls are shown while the dialog is raised; they are hidden
                // again further down once the scanner restarts.
                setControlsVisible(true)
                // Codes 1 and 2 use the dialog variant that also navigates; every other failure
                // code gets the plain upload-failed dialog.
                if (it.code == 1 || it.code == 2) {
                    showDialogAndNavigate(
                        getString(R.string.error_has_occured_title),
                        getString(R.string.error_registration_description),
                        true
                    )
                } else {
                    showDialog(
                        getString(R.string.error_has_occured_title),
                        getString(R.string.error_could_not_upload_document)
                    )
                }
                (requireView().findViewById(ResourceIds.notificationText) as TextView).text = ""
                // Clears the notification through the same delayed path, so any pending message
                // from an earlier showNotification is cancelled.
                showNotification("")
                // The remaining steps undo what documentScanned did: the view goes back to full
                // opacity, scanning is resumed and restarted with the stored document types, and
                // the captured image is replaced by the default overlay drawable.
                setControlsVisible(false)
                (view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.alpha =
                    1f
                (view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.resume()
                (view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.updateDocumentTypes(
                    viewModel.docTypes
                )
                (view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.restartScanning()
                (view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.startScanning()
                (view?.findViewById(ResourceIds.cameraOverlay) as ImageView?)?.setImageBitmap(
                    null
                )
                (view?.findViewById(ResourceIds.cameraOverlay) as ImageView?)?.setBackgroundResource(
                    R.drawable.overlay_document
                )
            }
        }
        // Posted with 0 by the accept button when no account response exists; the screen then
        // resets instead of uploading.
        viewModel.attemptLiveData.observe(viewLifecycleOwner) {
            resetApp()
        }
    }

    /**
     * Ends the loading state and reports failure; documentScanFailed and documentScannedFailed
     * react the same way.
     */
    override fun detectionTimeOut(e: DMDSError?) {
        viewModel.hideLoading()
        showNotification(getString(R.string.doc_scan_fail))
    }

    /**
     * Shake monitoring starts only once the scanner reports a document, so earlier hand movement
     * is not flagged.
     */
    override fun documentDetected(metadata: DMDSDocumentDetectionMetadata?) {
        registerSensor()
    }


    override fun documentScanFailed(e: DMDSError?) {
        viewModel.hideLoading()
        showNotification(getString(R.string.doc_scan_fail))
    }

    /**
     * Scanner callbacks are moved onto the main thread before touching views. Nothing beyond the
     * success notification happens unless the result carries a document.
     */
    override fun documentScanned(result: DMDSResult?) {
        GlobalScope.launch(Dispatchers.Main) {
            showNotification(getString(R.string.document_scanned_successfully))
            result?.let {
                it.document?.let { document ->
                    (view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.pause()
                    (view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.alpha =
                        0.2f
                    // The accept/retake controls replace the scan and change-document buttons, and
                    // shake warnings stop because the capture is complete.
                    setControlsVisible(true)
                    sensorManager?.unregisterListener(this@DocumentScanFragment)
                    // The success text is drawn in black, unlike the red used by showNotification.
                    activity?.let {
                        (view?.findViewById(ResourceIds.notificationText) as TextView?)?.setTextColor(
                            ContextCompat.getColor(
                                it,
                                com.qualevik.fidosdklib.R.color.black
                            )
                        )
                        (view?.findViewById(ResourceIds.notificationText) as TextView?)?.text =
                            getString(R.string.document_scanned_successfully)
                    }
                    (view?.findViewById(ResourceIds.acceptButton) as Button?)?.setOnClickListener {
                        // Tapping accept uploads the captured document when an account has already
                        // been created; otherwise it triggers a reset through attemptLiveData.
                        sensorManager?.unregisterListener(this@DocumentScanFragment)
                        viewModel.run {
                            // idCheckResponse is force-unwrapped here, so it must be non-null
                            // whenever createAccountResponse is.
                            if (createAccountResponse != null) {
                                val service = accountService
                                val memberId = createAccountResponse!!.memberId
                                val idCheckId = idCheckResponse!!.id
                                val liveData = pendingResult
                                val url =
                                    "https://api.pension-service.example/api/members/$memberId/idchecks/$idCheckId/documents"
                                // Any earlier upload job is cancelled before the new one is
                                // stored, so only one upload posts to pendingResult at a time.
                                service.job?.cancel()
                                service.job = CoroutineScope(Dispatchers.IO).launch {
                                    service.uploadDocument(document, url, memberId, idCheckId, liveData)
                                }
                            } else {
                                attemptLiveData.postValue(0)
                            }
                        }
                        (view?.findViewById(ResourceIds.progress) as ProgressBar?)?.visibility =
                            View.VISIBLE
                        // The progress bar stays visible and the controls stay hidden until the
                        // pendingResult observer handles the outcome.
                        setControlsVisible(false)
                    }
                    (requireView().findViewById(ResourceIds.cameraOverlay) as ImageView)
                        .setImageBitmap(document.processedImage)
                }

            }
        }
    }

    override fun documentScannedFailed(e: DMDSError?, r: DMDSResult?) {
        documentScanFailed(e)
    }

    /**
     * Every message is drawn in red. If the line already holds text, the new text is applied after
     * 500 ms, and any earlier pending update is cancelled, so within that window only the last
     * message appears. For example, a glare warning followed by a clear 200 ms later leaves the
     * line empty. An empty line updates immediately.
     */
    private fun showNotification(message: String) {
        GlobalScope.launch(Dispatchers.Main) {
            activity?.let {
                (view?.findViewById(ResourceIds.notificationText) as TextView?)?.setTextColor(
                    ContextCompat.getColor(it, com.qualevik.fidosdklib.R.color.red)
                )
            }
            // Measured when the main-thread coroutine runs, not when showNotification was called.
            val cLength = (requireView().findViewById(ResourceIds.notificationText) as TextView).text.length
            if (cLength > 0) {
                scanJob?.cancel()
                scanJob = CoroutineScope(Dispatchers.Main).launch {
                    delay(500L)
                    (view?.findViewById(ResourceIds.notificationText) as TextView?)?.text =
                        message
                }
            } else {
                (requireView().findViewById(ResourceIds.notificationText) as TextView).text = message
            }
        }
    }

    /**
     * Edge-detection fallback is also treated as a point where the device should be held still.
     */
    override fun fallingBackToEdgeDetection() {
        registerSensor()
    }

    /**
     * When glare disappears, an empty message is passed, which clears the warning after the usual
     * delay.
     */
    override fun glareDetected(isDetected: Boolean) {
        if (isDetected) {
            showNotification(getString(R.string.glared_detected))
        } else {
            showNotification("")
        }
    }

    override fun notificationMessage(message: String?) {
        message?.let {
            showNotification(message)
        }
    }

    /**
     * Forwards crop results to the scan view, which started the activity that produced them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.cropActivityResult(requestCode,resultCode,data)
    }

    /**
     * Stops any running upload and resets loading to false, so that a later screen using the same
     * view model does not start in the loading state.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.accountService.job?.cancel()
        viewModel.loadingState.value = false
        (view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.destroy()
    }

    /**
     * Pauses the camera and stops accelerometer updates while the screen is not in the foreground;
     * onResume only resumes the scan view, and the sensor is registered again on the next
     * detection callback.
     */
    override fun onPause() {
        super.onPause()
        (view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.pause()
        (view?.findViewById(ResourceIds.cameraOverlay) as ImageView?)?.viewTreeObserver?.removeOnGlobalLayoutListener(
            layoutListener
        )
        sensorManager?.unregisterListener(this@DocumentScanFragment)
    }

    override fun onResume() {
        super.onResume()
        (view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.resume()
    }

    /**
     * Only accelerometer events are handled, and samples closer than 100 ms to the last processed
     * one are skipped.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        if (event?.sensor?.stringType == Sensor.STRING_TYPE_ACCELEROMETER) {
            try {
                val curTime = System.currentTimeMillis()
                if (curTime - lastShakeTime > 100) {
                    val diffTime = curTime - lastShakeTime
                    lastShakeTime = curTime
                    val x = event!!.values[0]
                    val y = event.values[1]
                    val z = event.values[2]
                    // Speed is the change in the sum of the three axes per millisecond, scaled by
                    // 10000. For example, a change of 0.6 over 120 ms gives 0.6/120*10000 = 50,
                    // which is not above the threshold. A change of 1.2 over the same time gives
                    // 100, which triggers the hold-still message.
                    val speed = abs(x + y + z - lastX - lastY - lastZ) / diffTime * 10000
                    if (speed > shakeThreshold) {
                        showNotification(getString(R.string.please_hold_device_still))
                    }
                    lastX = x
                    lastY = y
                    lastZ = z
                }
            } catch (e: Exception) {}
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun mrzDetected(metadata: DMDSMrzDetectionMetadata?) {}

    override fun orientationAboutToChange(from: DMDSOrientation?, to: DMDSOrientation?) {}

    override fun orientationChange(orientation: DMDSOrientation?) {}

    override fun onStart() {
        super.onStart()
        (view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.start()
    }

    override fun onStop() {
        super.onStop()
        (view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.stop()
    }

    /**
     * Builds the scanner options, creates the scan view with this fragment as its listener, and
     * then attaches the button handlers.
     */
    override fun setupViews() {

        val options = DMDSOptions().apply {
            // The license key is produced by subtracting one from each byte of encodedBytes.
            licenseKey = String(encodedBytes.map { (it - 1).toByte() }.toByteArray())
            // The scanner does not start on its own; scanning waits for an explicit start.
            enableAutoStartScanning(false)
            imageExtensionFactors = DMDSImageExtensionFactors(0.03f, 0.03f, 0.03f, 0.03f)
            fullDocumentImageDpi = 400
        }

        val anyType = mutableListOf<DocTypeEnum>()
        // With no document type chosen, the list stays empty and the scanner uses edge-detection
        // fallback with face detection. Otherwise the list holds exactly the chosen type and face
        // detection is off.
        if (args.documentType == DocTypeEnum.None) {
            options.fallbackToEdgeDetection = true
            options.fallbackToEdgeDetectionDuration = 30
            options.scanningDuration = 0
            options.faceDetection = true
            options.faceQualityScoreThreshold = 0.1f
        } else {
            anyType.add(args.documentType)
            options.scanningDuration = 15
            options.faceDetection = false
            options.faceQualityScoreThreshold = 0.1f
            options.documentTypes = anyType
        }

        if (args.documentType == DocTypeEnum.Passport) {
            requireView().findViewById<TextView>(ResourceIds.toolbarTitle).setText(R.string.scan_your_passport)
        } else {
            requireView().findViewById<TextView>(ResourceIds.toolbarTitle).setText(R.string.scan_your_id)
        }
        // Stored so that the retry paths can pass the same type list to updateDocumentTypes.
        viewModel.docTypes = anyType
        val uiOptions = DMDSDefaultUiOptions()
        uiOptions.showCancelButton = false
        options.uiOptions = uiOptions


        try {
            (requireView().findViewById(ResourceIds.documentScanView) as DaonDocumentScanView).create(
                options,
                this
            )
        } catch (e: IllegalArgumentException) {
            // A rejected configuration is reported only as a toast, and the rest of setup still
            // runs.
            Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
        }

        // Once the scan view is laid out, bind the scan button after a short delay and position the overlay
        (view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.post {
            // The scan button is bound one second after layout, while overlay positioning is
            // posted right away.
            CoroutineScope(Dispatchers.Main).launch {
                delay(1000)
                bindScanButton(this@DocumentScanFragment)
            }
            positionOverlay(this@DocumentScanFragment)
        }

        (view?.findViewById(ResourceIds.retakeButton) as Button?)?.setOnClickListener(
            ScanControlClickListener(0, this)
        )
        requireView().findViewById<TextView>(ResourceIds.changeDocumentBtn).setOnClickListener(
            ScanControlClickListener(1, this)
        )
    }

    /**
     * Each call looks up the SensorManager again and registers for the default accelerometer at
     * normal delay. The same reference is later used to unregister.
     */
    private fun registerSensor() {
        sensorManager =
            activity?.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        sensorManager?.registerListener(
            this,
            sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    /**
     * Converts the overlay's on-screen box into fractions of the display size, then sets that as
     * the scan view's scanning region.
     */
    inner class ScanRegionLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Callback method to be invoked when the global layout state or the visibility of views
         * within the view tree changes
         */
        override fun onGlobalLayout() {
            val displaymetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(displaymetrics)
            val height = displaymetrics.heightPixels.toFloat()
            val width = displaymetrics.widthPixels.toFloat()

            val loc2 = IntArray(2)
            val loc1 = IntArray(2)
            (requireView().findViewById(ResourceIds.documentScanView) as DaonDocumentScanView).getLocationOnScreen(
                loc1
            )
            (requireView().findViewById(ResourceIds.cameraOverlay) as ImageView).getLocationInWindow(
                loc2
            )
            // Makes the overlay position relative to the scan view. For example, an overlay at
            // (40, 300) and a scan view at (0, 100) give (40, 200).
            loc2[0] -= loc1[0]
            loc2[1] -= loc1[1]

            // On a 1080x2000 display, (40, 200) becomes x ≈ 0.037, y = 0.1. A 1000x600 overlay
            // gives w ≈ 0.926, h = 0.3.
            val x = loc2[0] / width
            val y = loc2[1] / height
            val w = (requireView().findViewById(ResourceIds.cameraOverlay) as ImageView).measuredWidth / width
            val h = (requireView().findViewById(ResourceIds.cameraOverlay) as ImageView).measuredHeight / height

            (requireView().findViewById(ResourceIds.documentScanView) as DaonDocumentScanView).setScanningRegion(
                DMDSRect(x, y, w, h), false
            )
        }
    }

    /**
     * One click handler shared by two buttons: index 0 is retake and index 1 is change document.
     */
    inner class ScanControlClickListener(private val index: Int, private val fragment: DocumentScanFragment) : View.OnClickListener {
        override fun onClick(p0: View?) {
            when (index) {
                0 -> {
                    // Retake cancels any upload, clears the captured image and the notification,
                    // sets loading to true, and restarts live scanning with the stored document
                    // types.
                    fragment.sensorManager?.unregisterListener(fragment)
                    fragment.viewModel.accountService.job?.cancel()
                    (fragment.view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.alpha =
                        1f
                    fragment.requireView().findViewById<TextView>(ResourceIds.notificationText).text = ""
                    fragment.showNotification("")

                    // Posting true switches the scan button label to cancel through the
                    // loadingState observer.
                    fragment.viewModel.loadingState.postValue(true)
                    (fragment.view?.findViewById(ResourceIds.cameraOverlay) as ImageView?)
                        ?.setImageBitmap(null)
                    (fragment.view?.findViewById(ResourceIds.cameraOverlay) as ImageView?)
                        ?.setBackgroundResource(R.drawable.overlay_document)
                    fragment.setControlsVisible(false)
                    (fragment.view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.resume()
                    (fragment.view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.updateDocumentTypes(
                        fragment.viewModel.docTypes
                    )
                    (fragment.view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.restartScanning()
                    (fragment.view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.startScanning()
                }
                1 -> {
                    (fragment.view?.findViewById(ResourceIds.documentScanView) as DaonDocumentScanView?)?.pauseScanning()
                    fragment.viewModel.hideLoading()
                    fragment.viewModel.navigationState.postValue(true)
                    fragment.showNotification("")
                    fragment.navigateToDestination(
                        DocumentScanFragmentDirections.actionDocumentScanFragmentToDocumentSelectFragment()
                    )
                }
                else -> throw NullPointerException()
            }

        }

    }

    /**
     * Switches between the post-capture state (confirmation buttons and hint shown, scan and
     * change-document buttons gone) and the scanning state (the reverse).
     */
    private fun setControlsVisible(visible: Boolean) {
        if (visible) {
            (view?.findViewById(ResourceIds.confirmationButtons) as LinearLayout?)?.visibility =
                View.VISIBLE
            (requireView().findViewById(ResourceIds.scan_hint) as TextView).visibility = View.VISIBLE
            (view?.findViewById(ResourceIds.changeDocumentBtn) as TextView?)?.visibility =
                View.GONE
            (view?.findViewById(ResourceIds.scanBtn) as Button?)?.visibility = View.GONE
        } else {
            (view?.findViewById(ResourceIds.confirmationButtons) as LinearLayout?)?.visibility =
                View.GONE
            (requireView().findViewById(ResourceIds.scan_hint) as TextView).visibility = View.GONE
            (view?.findViewById(ResourceIds.changeDocumentBtn) as TextView?)?.visibility =
                View.VISIBLE
            (view?.findViewById(ResourceIds.scanBtn) as Button?)?.visibility = View.VISIBLE
        }
    }
    companion object {
        /**
         * Binds the scan button's click handler to the given fragment.
         */
        private fun bindScanButton(fragment: DocumentScanFragment) {
            (fragment.view?.findViewById(ResourceIds.scanBtn) as Button?)?.setOnClickListener(
                ScanButtonClickListener(fragment)
            )
        }

        /**
         * Posted to the overlay so that positioning runs after the overlay has been laid out.
         */
        private fun positionOverlay(fragment: DocumentScanFragment) {
            (fragment.view?.findViewById(ResourceIds.cameraOverlay) as ImageView?)?.post(
                OverlayPositioner(
                    fragment
                )
            )
        }

    }

}
