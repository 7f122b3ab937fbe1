/*
 * Turns an out-of-band transaction into an OTP bundle, either by scanning a QR code with the back
 * camera or silently without scanning. During registration, or when the otpTransactionUI extension
 * is false, start() goes straight to completeAuthentication(null). Otherwise
 * onCreateTransactionView builds the surface, detector and camera source, and start() obtains
 * camera permission. The camera starts only once both cameraPermissionGranted and surfaceReady are
 * true. Because the permission path and surfaceCreated both call startCameraSource, whichever of
 * them happens second actually starts it. The first non-empty QR value releases the detector and
 * becomes the scannedCode passed to completeAuthentication.
 */
package com.qualevik.sdk.authenticator.capture;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qualevik.sdk.authenticator.R;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Embedded SDK - OOTP fragment
 * <p>
 * General purpose OOTP fragment, that extends the {@link CaptureFragment} class. The fragment is launched
 * to handle QR Code based OOTP events. OOTP stands for out of band transaction verification,
 * this means that transaction details are transferred using another channel than the one used during
 * authentication. E.g. during authentication transaction details may be presented as a QR Code,
 * the user can authenticate using the QR Code to exchange this information
 *
 * @see CaptureFragment
 */
public class OOTPFragment extends CaptureFragment
{
    /**
     * Used as the delay for failures and for completion when the transaction UI is shown; silent
     * completion passes 0 instead.
     */
    public CaptureFragment.Delay finishDelay = CaptureFragment.Delay.DEFAULT;
    /**
     * Null until a permission result arrives. While null, start() requests permission; afterwards
     * it only reports failure if the stored result is DENIED.
     */
    public CaptureFragment.ExplicitPermission explicitPermission = null;
    public ImageButton flashButton;
    /**
     * Tracks torch state so the button and onPause know which way to toggle. It is updated even
     * when the camera call inside flashLightOn or flashLightOff fails.
     */
    public boolean flashEnabled;
    public SurfaceView cameraView;
    public BarcodeDetector barcode;
    public CameraSource cameraSource;
    /**
     * Written only through setSurfaceReady from the surface callbacks; one of the two conditions
     * startCameraSource requires.
     */
    public boolean surfaceReady;
    /**
     * Set once permission is confirmed, so a surface created later knows it may start the camera.
     */
    public boolean cameraPermissionGranted;
    /**
     * Stops a second start of the same CameraSource; cleared in surfaceDestroyed so the next
     * surfaceCreated can start it again.
     */
    public boolean cameraStarted;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // OOTP registration always uses silent mode
        if (!this.isRegistration() && getBooleanExtension("otpTransactionUI", false))
        {
            // Transaction UI is required
            return onCreateTransactionView(inflater, container, savedInstanceState);
        }

        // Transaction UI is not required, use silent mode
        if (isManaged())
        {
            return inflater.inflate(R.layout.daon_silent, container, false);
        }
        else
        {
            // When not managed and no transaction UI is needed, no view is created.
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start()
    {
        // Registration never scans: the OTP is generated from the extensions alone.
        if (this.isRegistration())
        {
            completeAuthentication(null);
        }
        else
        {
            if (getBooleanExtension("otpTransactionUI", false))
            {
                // Transaction UI is required
                if(explicitPermission == null)
                {
                    // Request code 44 must match the code handled in onRequestPermissionsResult.
                    // When this returns false, the camera is started from that callback instead.
                    if(checkPermissions(Manifest.permission.CAMERA, 44))
                    {
                        cameraPermissionGranted = true;
                        // Has no effect until the surface exists; surfaceCreated starts the camera
                        // later because the flag is now set.
                        startCameraSource();
                    }
                }
                else
                {
                    // A GRANTED value needs nothing here, because onRequestPermissionsResult
                    // already started the camera.
                    if(explicitPermission != ExplicitPermission.GRANTED)
                    {
                        captureFailed(1, getString(R.string.qr_camera_permission_denied), getFragmentFinishDelay());
                    }
                }
            }
            else
            {
                // Transaction UI is not required, use silent mode
                completeAuthentication(null);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause()
    {
        // Turns the torch off before pausing so the flash is not left on while the fragment is
        // hidden.
        if(flashEnabled)
        {
            flashLightOff();
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the camera request made in start() is handled here; any other code goes to the
        // superclass.
        if (requestCode == 44)
        {
            if (allPermissionsGranted(grantResults))
            {
                explicitPermission = ExplicitPermission.GRANTED;
                cameraPermissionGranted = true;
                startCameraSource();
            }
            else
            {
                explicitPermission = ExplicitPermission.DENIED;
                captureFailed(1, getString(R.string.qr_camera_permission_denied), getFragmentFinishDelay());
            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * An empty result array counts as denied; otherwise every entry must equal PERMISSION_GRANTED.
     */
    private boolean allPermissionsGranted(int[] grantResults)
    {
        if (grantResults.length < 1)
        {
            return false;
        }

        for (int result : grantResults)
        {
            if (result != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Sets the delay after capture has finished before the fragment must report completion
     *
     * @param delay the configured delay
     */
    public void setFragmentFinishDelay(CaptureFragment.Delay delay)
    {
        finishDelay = delay;
    }

    /**
     * Returns the delay after capture has finished before the fragment must report completion
     * 
     * @return the configured delay
     */
    public CaptureFragment.Delay getFragmentFinishDelay()
    {
        return finishDelay;
    }

    /**
     * Uses OtpGenerator to build a Bundle and merges it into getInfoExtensions before completing.
     * Registration calls generateOtpFromBundle and ignores scannedCode. Verification passes
     * scannedCode, which is null in silent mode and the QR text when scanning.
     */
    public void completeAuthentication(String scannedCode)
    {
        com.qualevik.sdk.authenticator.otp.OtpGenerator ootpProvider = new com.qualevik.sdk.authenticator.otp.OtpGenerator();

        try
		{
            Bundle b;
            if(this.isRegistration())
            {
                b = ootpProvider.generateOtpFromBundle(getContext(), this.getAuthenticatorId(), this.getExtensions());
            }
            else
            {
                b = ootpProvider.generateOtpForTransaction(getContext(), this.getAuthenticatorId(), this.getExtensions(), scannedCode);
            }

            // Bundle.putAll overwrites any existing info extensions that use the same keys.
            getInfoExtensions().putAll(b);
        }
        catch (Exception e)
		{
			// Forward the exception
            if(this.isRegistration())
            {
                reportFailure(e, R.string.ootp_enroll_failed, 2002);
            }
            else
            {
                reportFailure(e, R.string.ootp_verify_failed, 2001);
            }
            // Returning here keeps a failed generation from also reporting completion.
            return;
		}

        // Example: with the UI shown the user waits finishDelay before completion; in silent mode
        // completion is immediate with 0.
        if(getBooleanExtension("otpTransactionUI", false))
        {
            // Transaction UI is required, wait the configured time before informing the fragment is complete
            completeCaptureAndRegisterKeys(getFragmentFinishDelay());
        }
        else
        {
            // Transaction UI is not required, the fragment is complete
            completeCaptureAndRegisterKeys(0);
        }
	}

    /**
     * Reports the message resource first, then fails with the given code and a fixed 500L delay
     * rather than finishDelay.
     */
    public void reportFailure(Exception e, int resource, int code)
    {
        reportCaptureFailed(e, resource);
        captureFailed(code, e.getLocalizedMessage(), 500L);
    }

    /**
     * Builds the scanner UI and connects the surface, detector, camera source and flash button.
     * Returns null when the detector is not operational; in that case no camera source or
     * callbacks are set up.
     */
    public View onCreateTransactionView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.daon_ootp_qr_scan, container, false);

        // Devices without a flash never show the flash controls.
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
        {
            ((LinearLayout) view.findViewById(R.id.flash_bar)).setVisibility(View.GONE);
        }

        cameraView = view.findViewById(R.id.camera_view);
        cameraView.setZOrderMediaOverlay(true);

        Context context = getContext();
        // Detect QR codes only
        barcode = new BarcodeDetector.Builder(context).setBarcodeFormats(Barcode.QR_CODE).build();

        // The detector can be built yet still unable to run, so this is checked before creating
        // the camera source.
        if (!barcode.isOperational())
        {
            Toast.makeText(getActivity().getApplicationContext(), "Sorry, the detector could not be set up!", Toast.LENGTH_LONG).show();
            return null;
        }

        Context sourceContext = getContext();
        // getContext returns null when the fragment is not attached; building a CameraSource needs
        // a context.
        if (sourceContext == null)
        {
            throw new IllegalArgumentException("No context supplied.");
        }
        // Requests the back camera at 24 fps with autofocus; the preview size is a request, and
        // CameraSource chooses the closest size the camera supports.
        cameraSource = new CameraSource.Builder(sourceContext, barcode)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedFps(24.0f)
                .setAutoFocusEnabled(true)
                .setRequestedPreviewSize(1920, 1024)
                .build();

        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Marks the surface ready first, so that a permission result arriving later can
                // start the camera.
                setSurfaceReady(OOTPFragment.this,true);

                if(cameraPermissionGranted)
                {
                    startCameraSource();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The camera must stop with the surface. The flags are cleared so that the next
                // surfaceCreated restarts it.
                cameraSource.stop();
                cameraStarted = false;
                setSurfaceReady(OOTPFragment.this, false);
            }
        });

        barcode.setProcessor(new Detector.Processor<Barcode>(){
            @Override
            public void release() {
            }
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections)
            {
                SparseArray<Barcode> barcodes = detections.getDetectedItems();

                if (barcodes.size() > 0)
                {
                    // When several codes are visible, only the first entry in the array is used.
                    Barcode b = barcodes.valueAt(0);

                    if(b.rawValue == null || b.rawValue.isEmpty())
                    {
                        // QR Code contains no data
                        captureFailed(2001, getString(R.string.qr_code_empty), getFragmentFinishDelay());
                    }
                    else
                    {
                        // Disable the detector as authentication can be scheduled in another activity
                        barcode.release();

                        // Generate the authentication response
                        generateOOTP(b.rawValue);
                    }
                }
            }
        });


        flashButton = view.findViewById(R.id.flash_button);
        flashButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The click toggles the torch based on flashEnabled; both helpers update the icon
                // and the flag.
                if(flashEnabled)
                {
                    flashLightOff();
                }
                else
                {
                    flashButton.setImageResource(R.drawable.flashlight_on);
                    flashLightOn();
                }
            }
        });


        return view;
    }

    /**
     * Starts only when not yet started and the surface is ready. IOException and SecurityException
     * both fail with code 1 and the start-failure message.
     */
    public void startCameraSource()
    {
        if((!cameraStarted) && surfaceReady)
        {
            try
            {
                cameraSource.start(cameraView.getHolder());
                cameraStarted = true;
            }
            catch (IOException e)
            {
                Log.e("DAON", getString(R.string.qr_camera_start_failure), e);
                captureFailed(1, getString(R.string.qr_camera_start_failure), getFragmentFinishDelay());
            }
            catch (SecurityException e)
            {
                Log.e("DAON", getString(R.string.qr_camera_start_failure), e);
                captureFailed(1, getString(R.string.qr_camera_start_failure), getFragmentFinishDelay());
            }
        }
    }

    /**
     * Static setter that the anonymous surface callback uses to write surfaceReady; it returns the
     * value it wrote.
     */
    public static boolean setSurfaceReady(OOTPFragment instance, boolean state)
    {
        instance.surfaceReady = state;
        return state;
    }

    /**
     * The scanned QR text becomes the transaction data for completeAuthentication.
     */
    public void generateOOTP(final String transactionBody){

        completeAuthentication(transactionBody);
    }

    public void flashLightOn(){
        try{
            CameraSource cameraSource = this.cameraSource;
            // getCamera returns null before the camera is running. The resulting exception is
            // caught below, so the icon and flag still switch on.
            Camera camera = getCamera(cameraSource);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);

        }
        catch(Exception e){
            Log.e("DAON", e.getMessage());
            e.printStackTrace();
        }

        flashButton.setImageResource(R.drawable.flashlight_on);
        flashEnabled = true;
    }

    // The camera source does not expose its camera, so it is read through reflection
    public static Camera getCamera(CameraSource cameraSource)
    {
        Field[] declaredFields;
        Camera camera = null;
        declaredFields = CameraSource.class.getDeclaredFields();
        // Only the first declared field of type Camera is read. Its value is returned, and null is
        // returned when it is null, inaccessible or no such field exists.
        for (Field field : declaredFields) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                try {
                    camera = (Camera) field.get(cameraSource);
                    if (camera != null) {
                        return camera;
                    }
                    return null;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                break;
            }
        }
        return null;
    }

    public void flashLightOff(){
        try {
            CameraSource cameraSource = this.cameraSource;
            // Same reflection path as flashLightOn; errors are logged, and the icon and flag still
            // switch to off.
            Camera camera = getCamera(cameraSource);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);

        } catch (Exception e) {
            Log.e("DAON", e.getMessage());
            e.printStackTrace();
        }

        flashButton.setImageResource(R.drawable.flashlight_off);
        flashEnabled = false;
    }
}
