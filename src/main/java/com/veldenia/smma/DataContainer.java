/*
 * Wraps a native data container and serves as the base for AudioContainer. It exposes the raw
 * bytes, their size, a timestamp in milliseconds, a descriptor and source metadata, each read
 * through smmaJNI using swigCPtr. Subclasses pass an upcast pointer to this class, so the calls
 * here work on the base view of the object.
 */
package com.veldenia.smma;

public class DataContainer {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public DataContainer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DataContainer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        smmaJNI.delete_DataContainer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public byte[] getData() {
    return smmaJNI.DataContainer_getData(swigCPtr, this);
  }

  public DataDescriptor getDataDescriptor() {
    long cPtr = smmaJNI.DataContainer_getDataDescriptor(swigCPtr, this);
    // Returns the base DataDescriptor type even for audio data. Use
    // AudioContainer.getAudioDescriptor for the audio fields.
    return (cPtr == 0) ? null : new DataDescriptor(cPtr, true);
  }

  public long getDataSize() {
    return smmaJNI.DataContainer_getDataSize(swigCPtr, this);
  }

  public SWIGTYPE_p_std__shared_ptrT_sensory__SourceMetadata_t getSourceMetadata() {
    // Unlike getDataDescriptor, the returned value is not checked for 0, so the opaque handle is
    // always created and owned.
    return new SWIGTYPE_p_std__shared_ptrT_sensory__SourceMetadata_t(smmaJNI.DataContainer_getSourceMetadata(swigCPtr, this), true);
  }

  public long getTimestampMS() {
    return smmaJNI.DataContainer_getTimestampMS(swigCPtr, this);
  }

}
