/*
 * Runs a blink check on the live camera preview and uploads the captured face. Each preview frame
 * goes to the face SDK. Its callback checks device position, face tracking, quality score and eye
 * distance, and shows guidance in the info label. On a blink it rotates the stored frame, JPEG-
 * and Base64-encodes it, and uploads it on an IO coroutine. The upload result comes back through
 * the view model's status live data. onResume starts the camera, sizes the preview and arms a
 * 60-second timeout; onPause undoes both. analysisJob, lastFrame and the view cache are shared
 * between callbacks.
 */
package com.soldetor.ui.fragment.fido;

import com.mypensionid.android.R;

/**
 * Runs a blink-based liveness check on the camera preview and uploads the captured face image.
 */
public final class LivenessFragment extends app.ui.base.BaseViewModelFragment<com.soldetor.viewmodel.SignUpViewModel> {
    /**
     * Assigned only in observeViewModel. onResume, onStop and the frame callback all throw an
     * uninitialized-property exception if it is still null, so observeViewModel must run before
     * any of them.
     */
    public com.qualevik.sdk.face.DaonFace faceSdk;
    /**
     * Writes guidance text, either a string resource or a literal, into the info label.
     */
    public final app.helper.NotificationHelper infoPresenter = new app.helper.NotificationHelper();
    /**
     * Only timeoutRunnable is posted here. onResume and onPause both call
     * removeCallbacksAndMessages(null), which drops any pending timeout.
     */
    public final android.os.Handler handler = new android.os.Handler();
    /**
     * Posted 60000 ms after each successful camera start in onResume. If nothing has paused the
     * fragment by then, it shows an error dialog and pops this screen off the back stack.
     */
    public final java.lang.Runnable timeoutRunnable = new java.lang.Runnable() {
        @Override
        public final void run() {
            java.lang.String string = com.soldetor.ui.fragment.fido.LivenessFragment.this.getString(R.string.error);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(
                    string,
                    "getString(R.string.error)");
            java.lang.String string2 =
                    com.soldetor.ui.fragment.fido.LivenessFragment.this.getString(R.string.too_long_to_validate_liveness);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(
                    string2,
                    "getString(R.string.too_long_to_validate_liveness)");
            // The dialog is requested before navigateUp, so the error text is shown as the user
            // leaves the screen.
            com.soldetor.ui.fragment.fido.LivenessFragment.showErrorMessage(
                    com.soldetor.ui.fragment.fido.LivenessFragment.this, string, string2);
            androidx.navigation.fragment.NavHostFragment.findNavController(
                    com.soldetor.ui.fragment.fido.LivenessFragment.this).navigateUp();
        }
    };
    /**
     * Holds the green-ellipse coroutine while frames keep passing the checks. It is null when no
     * ellipse animation is running, and cancelAnalysis resets it to null.
     */
    public kotlinx.coroutines.Job analysisJob;
    /**
     * The latest frame that passed the quality and distance checks. It is set just before the
     * blink test, so the image that is uploaded is the same frame that carried the blink.
     */
    public com.qualevik.sdk.face.YUV lastFrame;
    /**
     * Runs once per analysed preview frame, as a ladder of checks. Each failing step hides the
     * ellipse and shows one hint. Example: tracked, upright, score 0.8 and eye distance 120 clears
     * the label, keeps the ellipse running and tests for a blink. An eye distance of 80 shows
     * "move closer"; 170 shows "move away"; a score of 0.3 shows "poor lighting".
     */
    public final com.qualevik.sdk.face.DaonFace.AnalysisCallback analysisCallback =
            new com.qualevik.sdk.face.DaonFace.AnalysisCallback() {
                @Override
                public void onAnalysisResult(
                        com.qualevik.sdk.face.YUV image,
                        com.qualevik.sdk.face.Result result) {
                    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(
                            image,
                            "image");
                    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(result, "result");
                    boolean trackingFace = result.isTrackingFace();
                    com.qualevik.sdk.face.QualityResult qualityResult =
                            result.getQualityResult();
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(qualityResult,
                            "result.qualityResult");
                    // The SDK reports eye distance as an integer. The thresholds below accept 91
                    // to 159 inclusive.
                    int eyeDistance = qualityResult.getEyeDistance();
                    // A lost face or a tilted device stops the ellipse first. When both fail, the
                    // not-upright message wins because it is tested first.
                    if (!trackingFace || !result.isDeviceUpright()) {
                        com.soldetor.ui.fragment.fido.LivenessFragment.cancelAnalysis(
                                com.soldetor.ui.fragment.fido.LivenessFragment.this);
                        if (!result.isDeviceUpright()) {
                            com.soldetor.ui.fragment.fido.LivenessFragment.this.infoPresenter.showResourceMessage(
                                    (android.widget.TextView)com.soldetor.ui.fragment.fido.LivenessFragment.this._$_findCachedViewById(
                                            app.res.ResourceIds.infoLabel),
                                    R.string.camera_device_not_upright);
                            return;
                        } else if (!trackingFace) {
                            com.soldetor.ui.fragment.fido.LivenessFragment.this.infoPresenter.showResourceMessage(
                                    (android.widget.TextView)com.soldetor.ui.fragment.fido.LivenessFragment.this._$_findCachedViewById(
                                            app.res.ResourceIds.infoLabel),
                                    R.string.camera_face_not_detected);
                            return;
                        } else {
                            com.qualevik.sdk.face.QualityResult qualityResult2 =
                                    result.getQualityResult();
                            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(
                                    qualityResult2,
                                    "result.qualityResult");
                            if (qualityResult2.getScore() <= 0.5f) {
                                com.soldetor.ui.fragment.fido.LivenessFragment.this.infoPresenter.showResourceMessage(
                                        (android.widget.TextView)com.soldetor.ui.fragment.fido.LivenessFragment.this._$_findCachedViewById(
                                                app.res.ResourceIds.infoLabel),
                                        R.string.camera_poor_lightning);
                                return;
                            }
                            return;
                        }
                    } else {
                        // Reached only when the face is tracked and the device is upright.
                        com.qualevik.sdk.face.QualityResult qualityResult3 =
                                result.getQualityResult();
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(
                                qualityResult3,
                                "result.qualityResult");
                        // A score of exactly 0.5 passes here and goes on to the distance checks.
                        // Anything lower cancels the ellipse.
                        if (qualityResult3.getScore() < 0.5f) {
                            com.soldetor.ui.fragment.fido.LivenessFragment.cancelAnalysis(
                                    com.soldetor.ui.fragment.fido.LivenessFragment.this);
                            // Both tests on this ladder already passed to get here, so a low score
                            // ends at the poor-lighting message. For example, a score of 0.3 shows
                            // camera_poor_lightning.
                            if (!result.isDeviceUpright()) {
                                com.soldetor.ui.fragment.fido.LivenessFragment.this.infoPresenter.showResourceMessage(
                                        (android.widget.TextView)com.soldetor.ui.fragment.fido.LivenessFragment.this._$_findCachedViewById(
                                                app.res.ResourceIds.infoLabel),
                                        R.string.camera_device_not_upright);
                                return;
                            } else if (!trackingFace) {
                                com.soldetor.ui.fragment.fido.LivenessFragment.this.infoPresenter.showResourceMessage(
                                        (android.widget.TextView)com.soldetor.ui.fragment.fido.LivenessFragment.this._$_findCachedViewById(
                                                app.res.ResourceIds.infoLabel),
                                        R.string.camera_face_not_detected);
                                return;
                            } else {
                                com.qualevik.sdk.face.QualityResult qualityResult4 =
                                        result.getQualityResult();
                                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(
                                        qualityResult4,
                                        "result.qualityResult");
                                if (qualityResult4.getScore() <= 0.5f) {
                                    com.soldetor.ui.fragment.fido.LivenessFragment.this.infoPresenter.showResourceMessage(
                                            (android.widget.TextView)com.soldetor.ui.fragment.fido.LivenessFragment.this._$_findCachedViewById(
                                                    app.res.ResourceIds.infoLabel),
                                            R.string.camera_poor_lightning);
                                    return;
                                }
                                return;
                            }
                        } else if (eyeDistance > 90) {
                            // Too close: at 160 or more the user is asked to step back, and the
                            // ellipse is cancelled like any other failure.
                            if (eyeDistance >= 160) {
                                com.soldetor.ui.fragment.fido.LivenessFragment.this.infoPresenter.showResourceMessage(
                                        (android.widget.TextView)com.soldetor.ui.fragment.fido.LivenessFragment.this._$_findCachedViewById(
                                                app.res.ResourceIds.infoLabel),
                                        R.string.camera_move_away);
                                com.soldetor.ui.fragment.fido.LivenessFragment.cancelAnalysis(
                                        com.soldetor.ui.fragment.fido.LivenessFragment.this);
                                return;
                            }
                            // An empty string clears any earlier hint while the face sits in the
                            // accepted range.
                            com.soldetor.ui.fragment.fido.LivenessFragment.this.infoPresenter.showMessage(
                                    (android.widget.TextView)com.soldetor.ui.fragment.fido.LivenessFragment.this._$_findCachedViewById(
                                            app.res.ResourceIds.infoLabel),
                                    "");
                            // The null check launches the ellipse coroutine once per good streak,
                            // so repeated good frames don't stack coroutines. It runs in
                            // GlobalScope on the main dispatcher, so it is not bound to the
                            // fragment's lifecycle; only cancelAnalysis stops it.
                            if (com.soldetor.ui.fragment.fido.LivenessFragment.this.analysisJob == null) {
                                com.soldetor.ui.fragment.fido.LivenessFragment.this.analysisJob = kotlinx.coroutines.BuildersKt.launch(
                                        kotlinx.coroutines.GlobalScope.INSTANCE,
                                        kotlinx.coroutines.Dispatchers.getMain(),
                                        kotlinx.coroutines.CoroutineStart.DEFAULT,
                                        new kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object>() {
                                            @Override
                                            public Object invoke(kotlinx.coroutines.CoroutineScope scope, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
                                                // The suspend function receives the fragment and
                                                // this coroutine's continuation. Its return value is
                                                // what the coroutine body yields.
                                                return app.facecapture.LivenessGreenEllipseCoroutineKt.greenEllipse(com.soldetor.ui.fragment.fido.LivenessFragment.this, continuation);
                                            }
                                        });
                            }
                            com.soldetor.ui.fragment.fido.LivenessFragment.this.lastFrame =
                                    image;
                            com.qualevik.sdk.face.LivenessResult livenessResult =
                                    result.getLivenessResult();
                            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(
                                    livenessResult,
                                    "liveness");
                            // The blink path stops frame capture first, so later frames can't
                            // start a second upload. It then swaps the hint label for the progress
                            // bar, and resetProgressView reverses that swap.
                            if (livenessResult.isBlink()) {
                                com.soldetor.ui.fragment.fido.LivenessFragment.this.setPreviewFrameCapture(false);
                                android.widget.ProgressBar progressBar =
                                        (android.widget.ProgressBar)
                                                com.soldetor.ui.fragment.fido.LivenessFragment.this._$_findCachedViewById(
                                                        app.res.ResourceIds.progress);
                                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(
                                        progressBar,
                                        "progress");
                                progressBar.setVisibility(android.view.View.VISIBLE);
                                android.widget.TextView textView =
                                        (android.widget.TextView)
                                                com.soldetor.ui.fragment.fido.LivenessFragment.this._$_findCachedViewById(
                                                        app.res.ResourceIds.infoLabel);
                                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(
                                        textView,
                                        "infoLabel");
                                textView.setVisibility(android.view.View.GONE);
                                // Read back from the field, which was assigned from image just
                                // above.
                                com.qualevik.sdk.face.YUV yuv = com.soldetor.ui.fragment.fido.LivenessFragment.this.lastFrame;
                                if (yuv != null) {
                                    com.soldetor.viewmodel.SignUpViewModel viewModel =
                                            com.soldetor.ui.fragment.fido.LivenessFragment.this.getViewModel();
                                    android.graphics.Bitmap bitmap = null;
                                    try {
                                        // The frame is converted to a bitmap, then rotated by the
                                        // preview's current rotation so the uploaded image matches
                                        // what the preview showed.
                                        android.graphics.Bitmap bitmap2 = yuv.toBitmap();
                                        com.qualevik.sdk.face.CameraView cameraView =
                                                (com.qualevik.sdk.face.CameraView)
                                                        com.soldetor.ui.fragment.fido.LivenessFragment.this._$_findCachedViewById(
                                                                app.res.ResourceIds.cameraPreview);
                                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(
                                                cameraView,
                                                "cameraPreview");
                                        android.graphics.Bitmap rotate =
                                                com.qualevik.sdk.face.BitmapTools.rotate(
                                                        bitmap2,
                                                        cameraView.getDegreesToRotate(),
                                                        true);
                                        bitmap = rotate;
                                    } catch (java.lang.OutOfMemoryError unused) {
                                    }
                                    kotlin.jvm.internal.Intrinsics.checkNotNull(
                                            bitmap);
                                    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(
                                            bitmap, "photo");
                                    // Uploads only when an account-creation response exists.
                                    // Otherwise the attempt live data is set to 0, and the
                                    // setupViews observer turns any attempt value into
                                    // resetApp(true).
                                    if (viewModel.getCreateAccountResponse() != null) {
                                        java.io.ByteArrayOutputStream byteArrayOutputStream =
                                                new java.io.ByteArrayOutputStream();
                                        // Quality 100 gives maximum JPEG quality. Base64 flag 0 is
                                        // Base64.DEFAULT, which inserts line breaks into the
                                        // encoded text.
                                        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG,
                                                100,
                                                byteArrayOutputStream);
                                        java.lang.String encodeToString =
                                                android.util.Base64.encodeToString(
                                                        byteArrayOutputStream.toByteArray(),
                                                        0);
                                        app.auth.model.ApiClient accountService =
                                                viewModel.getAccountService();
                                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(
                                                encodeToString,
                                                "encoded");
                                        com.soldetor.data.model.CreateAccountResponse createAccountResponse =
                                                viewModel.getCreateAccountResponse();
                                        // The id-check response is also required at this point;
                                        // checkNotNull throws if either response is absent.
                                        kotlin.jvm.internal.Intrinsics.checkNotNull(createAccountResponse);
                                        java.lang.String memberId =
                                                createAccountResponse.getMemberId();
                                        com.soldetor.data.model.IdCheckResponse idCheckResponse =
                                                viewModel.getIdCheckResponse();
                                        kotlin.jvm.internal.Intrinsics.checkNotNull(idCheckResponse);
                                        java.lang.String id = idCheckResponse.getId();
                                        app.livedata.SingleLiveEvent liveData2 =
                                                (app.livedata.SingleLiveEvent) viewModel.getStatusLiveData();
                                        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(
                                                encodeToString, "data");
                                        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(
                                                memberId, "memberId");
                                        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(
                                                id, "idCheckId");
                                        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(
                                                liveData2, "liveData");
                                        // The member id and the id-check id are inserted into the
                                        // path as they are, in that order, between the members,
                                        // idchecks and faces segments.
                                        java.lang.StringBuilder sb = new java.lang.StringBuilder();
                                        sb.append("https://api.service.example/api/app/members/");
                                        sb.append(memberId);
                                        sb.append("/idchecks/");
                                        sb.append(id);
                                        sb.append("/faces");
                                        java.lang.String sb2 = sb.toString();
                                        // The upload runs on a fresh IO-dispatcher scope that
                                        // nothing here keeps or cancels. Its outcome reaches the
                                        // UI only through liveData2, which the status observer in
                                        // setupViews handles.
                                        kotlinx.coroutines.BuildersKt.launch(
                                                kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(
                                                        kotlinx.coroutines.Dispatchers.getIO()),
                                                kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                                                kotlinx.coroutines.CoroutineStart.DEFAULT,
                                                new kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object>() {
                                                    @Override
                                                    public Object invoke(kotlinx.coroutines.CoroutineScope scope, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
                                                        return new app.auth.model.UploadLivenessImageCoroutine(
                                                                accountService, encodeToString, liveData2, sb2).invoke(continuation);
                                                    }
                                                });
                                        // Returns early so the attempt reset below runs only when
                                        // no upload was started.
                                        return;
                                    }
                                    viewModel.getAttemptLiveData().setValue(0);
                                }
                            }
                        } else {
                            // Eye distance is 90 or less, so the face is too far away.
                            com.soldetor.ui.fragment.fido.LivenessFragment.this.infoPresenter.showResourceMessage(
                                    (android.widget.TextView)com.soldetor.ui.fragment.fido.LivenessFragment.this._$_findCachedViewById(
                                            app.res.ResourceIds.infoLabel),
                                    R.string.camera_move_closer);
                            com.soldetor.ui.fragment.fido.LivenessFragment.cancelAnalysis(
                                    com.soldetor.ui.fragment.fido.LivenessFragment.this);
                            return;
                        }
                    }
                }

                // Both remaining callbacks only check their argument for null and otherwise ignore
                // the data and error messages.
                @Override
                public void onAnalysisData(android.os.Bundle bundle) {
                    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(
                            bundle, "data");
                }

                @Override
                public void onAnalysisError(java.lang.String str) {
                    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(
                            str, "message");
                }
            };
    /**
     * Maps view ids to looked-up views. It is created lazily and emptied by clearBindings.
     */
    public java.util.HashMap _$_findViewCache;

    /**
     * Passes the view model class to the base fragment, which supplies getViewModel.
     */
    public LivenessFragment() {
        super(com.soldetor.viewmodel.SignUpViewModel.class);
    }

    /**
     * A static helper so the timeout runnable can show the base fragment's dialog.
     */
    public static final void showErrorMessage(
            com.soldetor.ui.fragment.fido.LivenessFragment livenessFragment, java.lang.String str,
            java.lang.String str2) {
        livenessFragment.showDialog(str, str2);
    }

    /**
     * Undoes the blink-time UI: it hides the progress bar and shows the info label again. It runs
     * for every upload status.
     */
    public static final void resetProgressView(
            com.soldetor.ui.fragment.fido.LivenessFragment livenessFragment) {
        android.widget.ProgressBar progressBar = (android.widget.ProgressBar)livenessFragment._$_findCachedViewById(
                app.res.ResourceIds.progress);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(progressBar, "progress");
        progressBar.setVisibility(android.view.View.GONE);
        android.widget.TextView textView = (android.widget.TextView)livenessFragment._$_findCachedViewById(
                app.res.ResourceIds.infoLabel);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "infoLabel");
        textView.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Routes every id lookup on this fragment through the cache below.
     */
    @Override
    public android.view.View findViewById(int i) {
        return _$_findCachedViewById(i);
    }

    /**
     * Returns the cached view, or looks the id up under the fragment's root view and caches the
     * result. Before a view exists it returns null and caches nothing. A missing id is stored as
     * null, so it is looked up again on the next call.
     */
    public android.view.View _$_findCachedViewById(
            int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new java.util.HashMap();
        }
        android.view.View obj = (android.view.View) this._$_findViewCache.get(Integer.valueOf(i));
        if (obj == null) {
            android.view.View view = getView();
            if (view == null) {
                return null;
            }
            obj = view.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), obj);
        }
        return obj;
    }

    /**
     * Cached views belong to one view hierarchy. Clearing them lets a recreated view be looked up
     * fresh instead of returning views from the destroyed one.
     */
    @Override
    public void clearBindings() {
        java.util.HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so the cache is emptied once the view is torn down.
        clearBindings();
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_liveness;
    }

    @Override
    public void observeViewModel() {
        // The three options decide which parts of the result the callback can read: quality,
        // device position and blink liveness.
        this.faceSdk = new com.qualevik.sdk.face.DaonFace(
                getActivity(),
                com.qualevik.sdk.face.DaonFace.OPTION_QUALITY | com.qualevik.sdk.face.DaonFace.OPTION_DEVICE_POSITION | com.qualevik.sdk.face.DaonFace.OPTION_LIVENESS_BLINK);
    }

    @Override
    public void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);
        android.app.Activity activity = getActivity();
        kotlin.jvm.internal.Intrinsics.checkNotNull(activity);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(
                activity, "activity!!");
        // Keeps the camera screen out of screenshots and recents
        activity.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE, android.view.WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void setupViews() {
        // Upload outcome handling: every status first restores the label and hides the progress
        // bar. True goes on to the document capture instructions; false shows a network error.
        app.livedata.SingleLiveEvent liveData2 = (app.livedata.SingleLiveEvent) getViewModel().getStatusLiveData();
        androidx.lifecycle.LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(
                viewLifecycleOwner, "viewLifecycleOwner");
        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed.
        liveData2.observe(viewLifecycleOwner, new androidx.lifecycle.Observer() {
            @Override
            public void onChanged(java.lang.Object obj) {
                java.lang.Boolean it = (java.lang.Boolean)obj;
                com.soldetor.ui.fragment.fido.LivenessFragment.resetProgressView(
                        com.soldetor.ui.fragment.fido.LivenessFragment.this);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(it, "it");
                if (it) {
                    // The constant 6 is passed through to the destination unchanged.
                    com.soldetor.ui.fragment.fido.LivenessFragment.this.navigateToDestination(new app.facecapture.LivenessFragmentDirections.ActionToCaptureDocumentInstructions(6));
                    return;
                }
                // After a failed upload, frame capture is switched back on so a new blink can
                // trigger another attempt.
                com.soldetor.ui.fragment.fido.LivenessFragment.this.setPreviewFrameCapture(true);
                com.soldetor.ui.fragment.fido.LivenessFragment.this.showNetworkError();
            }
        });
        // Any value posted here, such as the 0 from the missing-account path, resets the app.
        app.livedata.SingleLiveEvent liveData22 =
                getViewModel().getAttemptLiveData();
        androidx.lifecycle.LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(
                viewLifecycleOwner2, "viewLifecycleOwner");
        liveData22.observe(viewLifecycleOwner2, new androidx.lifecycle.Observer() {
            @Override
            public void onChanged(java.lang.Object obj) {
                java.lang.Integer it = (java.lang.Integer)obj;
                // mask 1: resetApp runs with its default argument
                com.soldetor.ui.fragment.fido.LivenessFragment.this.resetApp(true);
            }
        });
    }

    @Override
    public void onResume() {
        boolean z;
        super.onResume();
        android.app.Activity activity = getActivity();
        kotlin.jvm.internal.Intrinsics.checkNotNull(activity);
        // Keeps the camera screen out of screenshots and recents
        activity.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE, android.view.WindowManager.LayoutParams.FLAG_SECURE);
        // A result of 0 is PERMISSION_GRANTED. Without the camera permission it requests it with
        // request code 0. The camera, preview sizing and timeout are all skipped on this pass.
        if (activity.checkSelfPermission("android.permission.CAMERA") != 0) {
            z = false;
            requestPermissions(new java.lang.String[]{"android.permission.CAMERA"}, 0);
        } else {
            z = true;
        }
        if (z) {
            // start returns the preview size the camera opened with. The SDK needs that size to
            // interpret the raw frame buffers.
            android.hardware.Camera.Size start = ((com.qualevik.sdk.face.CameraView)_$_findCachedViewById(
                    app.res.ResourceIds.cameraPreview)).start();
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(
                    start, "cameraPreview.start()");
            com.qualevik.sdk.face.DaonFace daonFace = this.faceSdk;
            if (daonFace != null) {
                daonFace.setImageSize(start.width, start.height);
                android.content.res.Resources resources = getResources();
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(
                        resources, "resources");
                // The wrapper is made as wide as the screen and as tall as that width times the
                // preview's width/height ratio. Example: a 1280x720 preview gives a ratio of about
                // 1.78, so if dpToPx returns 1080, the height becomes 1920.
                int i = resources.getConfiguration().screenWidthDp;
                float f = ((float) start.width) / ((float) start.height);
                android.widget.FrameLayout frameLayout = (android.widget.FrameLayout)_$_findCachedViewById(
                        app.res.ResourceIds.cameraWrapper);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(
                        frameLayout, "cameraWrapper");
                android.view.ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                layoutParams.width = app.shared.android.platform.common.internal.SamsungCameraCheck.dpToPx(
                        i);
                android.widget.FrameLayout frameLayout2 = (android.widget.FrameLayout)_$_findCachedViewById(
                        app.res.ResourceIds.cameraWrapper);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(
                        frameLayout2, "cameraWrapper");
                frameLayout2.getLayoutParams().height = (int) (app.shared.android.platform.common.internal.SamsungCameraCheck.dpToPx(
                        i) * f);
                ((android.widget.FrameLayout)_$_findCachedViewById(
                        app.res.ResourceIds.cameraWrapper)).requestLayout();
                // Frame capture starts only after the SDK knows the image size. The timeout is
                // then re-armed: any pending one is removed before a fresh 60-second one is
                // posted, so each resume gets its own full minute.
                com.soldetor.ui.fragment.fido.LivenessFragment.this.setPreviewFrameCapture(true);
                this.handler.removeCallbacksAndMessages(null);
                this.handler.postDelayed(this.timeoutRunnable, 60000);
                return;
            }
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("faceSDK");
            throw null;
        }
    }

    /**
     * Stops the camera, detaches the frame callback and drops the pending timeout, so none of them
     * fire while the screen is paused.
     */
    @Override
    public void onPause() {
        ((com.qualevik.sdk.face.CameraView)_$_findCachedViewById(app.res.ResourceIds.cameraPreview)).stop();
        com.soldetor.ui.fragment.fido.LivenessFragment.this.setPreviewFrameCapture(false);
        this.handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Stops the SDK, then clears the FLAG_SECURE that onCreate and onResume set.
     */
    @Override
    public void onStop() {
        super.onStop();
        com.qualevik.sdk.face.DaonFace daonFace = this.faceSdk;
        if (daonFace != null) {
            daonFace.stop();
            android.app.Activity activity = getActivity();
            kotlin.jvm.internal.Intrinsics.checkNotNull(activity);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(
                    activity, "activity!!");
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
            return;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("faceSDK");
        throw null;
    }

    /**
     * With false, the preview callback is removed and analysis stops. With true, a callback feeds
     * each non-null frame to the SDK with analysisCallback. A null frame is ignored and its buffer
     * is not handed back.
     */
    public final void setPreviewFrameCapture(boolean z) {
        if (!z) {
            ((com.qualevik.sdk.face.CameraView)_$_findCachedViewById(app.res.ResourceIds.cameraPreview)).setPreviewFrameCallbackWithBuffer(
                    null);
        } else {
            ((com.qualevik.sdk.face.CameraView)_$_findCachedViewById(app.res.ResourceIds.cameraPreview)).setPreviewFrameCallbackWithBuffer(new android.hardware.Camera.PreviewCallback() {
                @Override
                public final void onPreviewFrame(byte[] bArr, android.hardware.Camera camera) {
                    if (bArr != null) {
                        com.qualevik.sdk.face.DaonFace daonFace = com.soldetor.ui.fragment.fido.LivenessFragment.this.faceSdk;
                        if (daonFace != null) {
                            daonFace.analyze(bArr,
                                    com.soldetor.ui.fragment.fido.LivenessFragment.this.analysisCallback);
                            // hand the buffer back to the camera for reuse
                            ((com.qualevik.sdk.face.CameraView)
                                    com.soldetor.ui.fragment.fido.LivenessFragment.this._$_findCachedViewById(
                                            app.res.ResourceIds.cameraPreview)).addPreviewFrameBuffer(bArr);
                            return;
                        }
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("faceSDK");
                        throw null;
                    }
                }
            });
        }
    }

    /**
     * Static so callbacks can call it with the fragment. It cancels any running ellipse coroutine
     * and nulls the job, so the next good frame launches a new one. It also hides the ellipse with
     * INVISIBLE, which keeps its layout space. The null check skips hiding when no view can be
     * found.
     */
    public static final void cancelAnalysis(
            com.soldetor.ui.fragment.fido.LivenessFragment livenessFragment) {
        kotlinx.coroutines.Job job = livenessFragment.analysisJob;
        if (job != null) {
            job.cancel((java.util.concurrent.CancellationException) null);
        }
        livenessFragment.analysisJob = null;
        android.widget.ImageView imageView = (android.widget.ImageView)livenessFragment._$_findCachedViewById(
                app.res.ResourceIds.greenEllipse);
        if (imageView != null) {
            imageView.setVisibility(android.view.View.INVISIBLE);
        }
    }
}
