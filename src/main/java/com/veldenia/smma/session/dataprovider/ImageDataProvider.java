/*
 * Delivers camera preview frames to listeners as mode 2 data, keeping every camera call on one
 * worker executor and every preview-view call on a foreground executor. start() initialises the
 * worker and posts startCamera, which opens and configures the camera and then hands off to
 * startPreview on the foreground executor to attach the view and report ready. stop() detaches the
 * view and posts stopCamera, which releases the camera and then runs stopCameraThread on the
 * foreground executor to shut the worker down and report the release. A camera error runs stop()
 * before being reported as FAILED.
 */
package com.veldenia.smma.session.dataprovider;

import android.content.Context;
import android.hardware.Camera;

import com.veldenia.smma.ImageContainer;
import com.veldenia.smma.ImageDescriptor;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.session.executors.ResourceExecutor;
import com.veldenia.smma.smma;
import com.veldenia.video.CameraFactory;
import com.veldenia.video.CameraPreview;

import java.util.concurrent.Executor;

public class ImageDataProvider extends RecognizerDataProvider implements Camera.PreviewCallback, Camera.ErrorCallback {

  public ImageDescriptor _imageDescriptor;
  public byte[] _imageBuffer;

  public CameraFactory.CameraInstance _camera;
  public Context _context;
  public CameraPreview _preview;
  public ResourceExecutor _cameraExecutor;
  public Executor _foregroundExecutor;

  public ImageDataProvider(Context context, CameraPreview preview, Executor foregroundExecutor, ResourceExecutor cameraExecutor) {
    _context = context.getApplicationContext();
    _preview = preview;
    _foregroundExecutor = foregroundExecutor;
    _cameraExecutor = cameraExecutor;
  }

  @Override
  public void onError(int error, Camera camera) {
    stop();
    notifyErrored(DataProviderError.FAILED);
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {

    final ImageContainer imageContainer = smma.makeImageContainer(System.currentTimeMillis(), data, _imageDescriptor);
    notifyListeners(2, imageContainer);
    imageContainer.delete();

    if (_camera != null) {
      // With setPreviewCallbackWithBuffer, a frame is delivered only while a buffer is queued.
      // There is a single buffer, so handing it back here after the listeners finish lets the next
      // frame through, and frames are skipped while listeners are busy.
      _camera.camera.addCallbackBuffer(_imageBuffer);
    }
  }

  @Override
  public void start() {
    try {
      _cameraExecutor.initialize();
      _cameraExecutor.execute(new Runnable() {
        @Override
        public void run() {
          startCamera();
        }
      });
    } catch (Exception e) {
      notifyErrored(DataProviderError.UNAVAILABLE);
    }
  }

  public void startCamera() {
    try {
      _camera = CameraFactory.getCameraInstance(_context, 720, 480);
      _imageDescriptor = SmmaParams.makeImageDescriptor(_camera.camera, _camera.imageRotation);
      _imageBuffer = CameraFactory.makePreviewCallbackBuffer(_camera.camera);

      _camera.camera.addCallbackBuffer(_imageBuffer);
      _camera.camera.setErrorCallback(this);
      _camera.camera.setPreviewCallbackWithBuffer(this);
      _camera.camera.startPreview();
      _foregroundExecutor.execute(new Runnable() {
        @Override
        public void run() {
          startPreview();
        }
      });
    } catch (Exception ex) {
      // A partly opened camera is released so the device is not left held. _camera is cleared so
      // that a later stop() reports the release straight away.
      if (_camera != null && _camera.camera != null) {
        _camera.camera.release();
      }
      _camera = null;
      notifyErrored(DataProviderError.UNAVAILABLE);
    }
  }

  public void startPreview() {
    try {
      _preview.setCamera(_camera.camera, _camera.info);
      notifyReady();
    } catch (Exception ex) {
      notifyErrored(DataProviderError.UNAVAILABLE);
    }
  }


  @Override
  public void stop() {
    // Nothing was opened, so the release is reported on the calling thread without touching either
    // executor.
    if (_camera == null) {
      notifyReleased();
      return;
    }
    // The view is detached on the calling thread before the camera itself is stopped on the camera
    // executor.
    _preview.setCamera(null, null);
    _cameraExecutor.execute(new Runnable() {
      @Override
      public void run() {
        stopCamera();
      }
    });
  }

  public void stopCamera() {
    if (_camera != null) {
      _camera.camera.setPreviewCallbackWithBuffer(null);
      _camera.camera.stopPreview();
      _camera.camera.release();
      _camera = null;
    }
    _foregroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        stopCameraThread();
      }
    });
  }

  public void stopCameraThread() {
    // This runs on the foreground thread, so shutDown also waits for the camera thread to end
    // before the release is reported.
    _cameraExecutor.shutDown();
    notifyReleased();
  }

  @Override
  public int getMode() {
    return 2;
  }
}
