/*
 * Captures microphone audio on its own thread and passes each filled buffer to the registered
 * listeners as mode 1 data. start() opens and starts an AudioRecord, then launches a thread that
 * runs run(), which keeps reading until the recorder leaves the recording state. stop() stops the
 * recorder so that loop ends, joins the thread, releases the recorder and reports the release. The
 * recorder and thread references are read both by the caller of start/stop and by the capture
 * thread.
 */
package com.veldenia.smma.session.dataprovider;

import android.media.AudioRecord;

import com.veldenia.audio.AudioUtil;
import com.veldenia.smma.AudioContainer;
import com.veldenia.smma.AudioDescriptor;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.smma;

public class AudioDataProvider extends RecognizerDataProvider implements Runnable {
  public volatile Thread _audioThread = null;
  public volatile AudioRecord _audioRecord = null;
  public AudioDescriptor _audioDescriptor;

  public void release() {
    try {
      if (_audioRecord != null) { _audioRecord.release(); }
      _audioRecord = null;
    } catch (Exception e) {}
  }

  @Override
  public void run() {
    try {
      android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
      final int bufSizeBytes = AudioUtil.getDefaultBufferSizeInBytes();
      // One buffer is allocated per run and reused for every read, so each pass overwrites the
      // previous contents.
      byte[] audioBuffer = new byte[bufSizeBytes];

      // The loop ends once stop() calls AudioRecord.stop() from another thread; any exception in
      // here, including a null recorder, is reported as UNAVAILABLE.
      while (_audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
        if (_audioRecord.read(audioBuffer, 0, bufSizeBytes) > 0) {
          final AudioContainer audioContainer = smma.makeAudioContainer(System.currentTimeMillis(), audioBuffer, _audioDescriptor);
          notifyListeners(1, audioContainer);

          // The container is deleted as soon as every listener has returned, so listeners must
          // finish with it inside onRecognitionData.
          audioContainer.delete();
        }
        try {
          Thread.sleep(5);
        } catch (InterruptedException e) {
          // continue
        }
      }
    } catch (Exception ex) {
      notifyErrored(DataProviderError.UNAVAILABLE);
    }
  }

  @Override
  synchronized public void start() {
    try {
    /* if existing thread was not stopped properly stop it first */
      if (_audioThread != null && _audioThread.isAlive()) {
        // stop() joins the old thread and releases its recorder before a new recorder is made; the
        // monitor is reentrant, so calling the synchronized stop() from here is allowed.
        stop();
      }

      _audioRecord = AudioUtil.makeAudioRecord();

      _audioDescriptor = SmmaParams.makeAudioDescriptor(_audioRecord);

      _audioRecord.startRecording();
      if (_audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
        notifyErrored(DataProviderError.UNAVAILABLE);
      } else {
        _audioThread = new Thread(this, this.getClass().getSimpleName());
        _audioThread.start();
      }
      notifyReady();
    } catch (RuntimeException ex) {
      notifyErrored(DataProviderError.UNAVAILABLE);
    }
  }

  @Override
  synchronized public void stop() {

    try { if (_audioRecord != null) { _audioRecord.stop(); } } catch (Exception ex) {}

    try { if (_audioThread != null) { _audioThread.join(); } } catch ( InterruptedException ex) {}

    release();
    notifyReleased();
  }

  @Override
  public int getMode() {
    return 1;
  }
}
