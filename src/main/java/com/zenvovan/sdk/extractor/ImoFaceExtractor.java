/*
 * Wraps a native face-feature extractor. The static block loads the native libraries when the
 * class is first initialized, before any instance exists. init creates the native state using the
 * configured thread count, so configNumThreads must be called before init to have any effect. The
 * exec methods take an image as raw bytes, a Bitmap or a file path, plus per-face keypoint arrays,
 * and return ImoFaceFeature results. destroy releases the native state, and the static compare
 * scores two feature arrays without needing an instance.
 */
package com.zenvovan.sdk.extractor;

import android.graphics.Bitmap;

import com.zenvovan.core.define.ImoImageFormat;
import com.zenvovan.sdk.extractor.bean.ImoFaceFeature;

public class ImoFaceExtractor {

    static {
        // The libraries load in this order; if any one is missing, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("n");
        System.loadLibrary("imo_core");
        System.loadLibrary("opencv_java3");
        System.loadLibrary("imo_face_extractor");
    }

    private long handle;
    /**
     * Read only by init, so a change made after init does not reach the native side.
     */
    private int numThreads = 4;

    /**
     * 初始化
     */
    public int init() {
        return nativeCreate(numThreads);
    }

    /**
     * 销毁
     */
    public int destroy() {
        return nativeDestroy();
    }

    /**
     * 数据格式
     *
     * @param bytes  图像数据
     * @param width  图像宽度
     * @param height 图像高度
     * @param points 人脸关键点
     */
    public ImoFaceFeature[] execBytes(byte[] bytes, int width, int height, ImoImageFormat format, float[][] points) {
        ImoFaceFeature[] result = null;
        // Null or empty points skip the native call and return null, so callers must null-check
        // the result; a null format still throws NullPointerException at format.value().
        if (null != points && points.length > 0) {
            result = nativeExecBytes(bytes, width, height, format.value(), points);
        }
        return result;
    }

    /**
     * Bitmap数据格式
     *
     * @param bitmap 图像数据
     * @param points 人脸关键点
     */
    public ImoFaceFeature[] execBitmap(Bitmap bitmap, float[][] points) {
        ImoFaceFeature[] result = null;
        // A recycled bitmap also yields null instead of reaching native code.
        if (null != bitmap && !bitmap.isRecycled() && null != points && points.length != 0) {
            result = nativeExecBitmap(bitmap, points);
        }
        return result;
    }

    /**
     * 图像文件格式
     *
     * @param imageFilePath 图像文件路径
     * @param points        人脸关键点
     */
    public ImoFaceFeature[] execFile(String imageFilePath, float[][] points) {
        ImoFaceFeature[] result = null;
        if (null != points && points.length != 0) {
            result = nativeExecFile(imageFilePath, points);
        }
        return result;
    }

    /**
     * 人脸特征对比
     */
    public static float compare(float[] fea_1, float[] fea_2) {
        return nativeCompare(fea_1, fea_2);
    }

    /**
     * Returns this for chaining, e.g. new ImoFaceExtractor().configNumThreads(2).init().
     */
    public ImoFaceExtractor configNumThreads(int numThreads) {
        this.numThreads = numThreads;
        return this;
    }

    public static String getVersion() {
        return "3.3.3";
    }

    // 初始化
    private native int nativeCreate(int numThreads);

    private native int nativeDestroy();

    // 调用
    private native ImoFaceFeature[] nativeExecBytes(byte[] bytes, int width, int height, int format, float[][] points);

    private native ImoFaceFeature[] nativeExecBitmap(Bitmap bitmap, float[][] points);

    private native ImoFaceFeature[] nativeExecFile(String imageFilePath, float[][] points);

    private static native float nativeCompare(float[] fea_1, float[] fea_2);


}
