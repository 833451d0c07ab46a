/*
 * Wraps a native face-liveness library: loading the class loads three native libraries, init
 * creates native state with the configured thread count, exec sends a byte frame or Bitmap with
 * orientation and landmarks to native code and returns floats, and destroy releases native state.
 * Set the thread count before init, because init reads it.
 */
package com.zenvovan.sdk.faceliveness;

import android.graphics.Bitmap;

import com.zenvovan.core.define.ImoImageFormat;
import com.zenvovan.core.define.ImoImageOrientation;

public class ImoFaceLiveness {

  private long handle;
  int numThreads = 4;

  static {
    // A missing library throws UnsatisfiedLinkError here, so the class fails to load.
    System.loadLibrary("imo_core");
    System.loadLibrary("opencv_java3");
    System.loadLibrary("imo_face_liveness");
  }

  public int init() {
    return nativeCreate(numThreads);
  }

  public int destroy() {
    return nativeDestroy();
  }

  public float[] exec(
      byte[] IY, int width, int height, ImoImageFormat imageFormat,
      ImoImageOrientation imageOrientation,
      float[] landmarks){
    // Both enums become ints through value(); a null enum throws NullPointerException.
    return nativeExecBytes(IY, width, height, imageFormat.value(), imageOrientation.value(), landmarks);
  }

  public float[] exec(Bitmap bitmap, ImoImageOrientation imageOrientation,
                      float[] landmarks) {
    // The fallback is zero-filled and sized to landmarks, so 10 landmarks give ten 0.0f values;
    // null landmarks throw NullPointerException.
    float[] ret = new float[landmarks.length];
    if (bitmap == null || bitmap.isRecycled()) {
      return ret;
    }
    return nativeExecBitmap(bitmap, imageOrientation.value(), landmarks);
  }

 public Bitmap convertYuvToBitmap(byte[] image, int width, int height,ImoImageFormat imageFormat) {
   return nativeConvertYuvToBitmap(image, width, height, imageFormat.value());
 }

  /**
   * Returns this for chaining, as in new ImoFaceLiveness().configNumThreads(2).init().
   */
  public ImoFaceLiveness configNumThreads(int numThread) {
    numThreads = numThread;
    return this;
  }

  public static String getVersion() {
    return "3.5.0";
  }

  private native int nativeCreate(int numThreads);

  private native int nativeDestroy();

  private native float[] nativeExecBitmap(Bitmap bitmap, int imageOrientation,
                                          float[] landmarks);

  private native float[] nativeExecBytes(byte[] IY, int imageWidth, int imageHeight, int imageFormat,
                                          int imageOrientation, float[] landmarks);

  private native Bitmap nativeConvertYuvToBitmap(byte[] IY,int imageWidth,int imageHeight,int formatImage);

}
