/*
 * Holds two static helpers that build a centre gradient image from a raw image-buffer handle and
 * an allocator handle. One overload returns the image and the other takes a filename and returns
 * nothing. Neither static method uses the instance handle.
 */
package com.veldenia.smma;

public class ImageUtils {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public ImageUtils(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ImageUtils obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        smmaJNI.delete_ImageUtils(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static ImageContainer makeCenterGradientImage(long imageBuffer, long allocator, int bytesPerPixel, int colorMax) {
    long cPtr = smmaJNI.ImageUtils_makeCenterGradientImage__SWIG_1(imageBuffer, allocator, bytesPerPixel, colorMax);
    // Returns null when smmaJNI gives a zero handle, otherwise an owned ImageContainer.
    return (cPtr == 0) ? null : new ImageContainer(cPtr, true);
  }

  public static void makeCenterGradientImage(long imageBuffer, long allocator, int bytesPerPixel, int colorMax, String filename) {
    // Passes a filename and returns nothing, so this overload produces no Java-side image.
    smmaJNI.ImageUtils_makeCenterGradientImage__SWIG_0(imageBuffer, allocator, bytesPerPixel, colorMax, filename);
  }

}
