/*
 * Wraps a native face detector in a Java API. Callers set options with the chainable config
 * methods, call init to pass them to the native side, run one of the three exec methods on raw
 * bytes, a Bitmap or a file path, and call destroy when finished. Each exec method turns the
 * native result array into a List and returns an empty list when the native call gives null.
 * Timing figures go to one static listener that every instance shares.
 */
package com.zenvovan.sdk.facedetector;

import android.graphics.Bitmap;

import com.zenvovan.core.define.ImoImageFormat;
import com.zenvovan.core.define.ImoImageOrientation;
import com.zenvovan.sdk.facedetector.bean.ImoFaceDetectInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImoFaceDetector {

    static {
        System.loadLibrary("MNN");
        System.loadLibrary("opencv_java3");
        System.loadLibrary("imo_core");
        System.loadLibrary("imo_face_detector");
    }

    public interface PerformanceListener {
        void onPerformanceCallback(int all, int core, int preprocess);
    }

    private long handle;

    /**
     * These defaults are read only by init, so values set through the config methods after init do
     * not reach the native side until init runs again.
     */
    private boolean predictPoints = true;
    private float threshold = 0.45f;
    private int numThreads = 4;
    private int netW = 160;
    private int netH = 160;

    /**
     * This field is static, so a single listener serves all detector instances, and setting it
     * replaces the listener for every one of them.
     */
    private static PerformanceListener sPerformanceListener = null;

    /**
     * Returns the native status code unchanged.
     */
    public int init() {
        return nativeCreate(predictPoints, threshold, numThreads, netW, netH);
    }

    public int destroy() {
        return nativeDestroy();
    }

    public List<ImoFaceDetectInfo> execBytes(byte[] bytes, int width, int height, ImoImageFormat format, ImoImageOrientation orientation) {
        List<ImoFaceDetectInfo> listImoFaceDetectInfos = new ArrayList<>();

        // A null format or orientation throws NullPointerException at the value() call, before the
        // native method is reached.
        ImoFaceDetectInfo[] arrayImoFaceDetectInfos = nativeExecBytes(bytes, width, height, format.value(), orientation.value());
        if (arrayImoFaceDetectInfos != null) {
            // Arrays.asList returns a fixed-size list backed by the array, so add or remove throws
            // UnsupportedOperationException. The null case instead returns the modifiable empty
            // ArrayList.
            listImoFaceDetectInfos = Arrays.asList(arrayImoFaceDetectInfos);
        }

        return listImoFaceDetectInfos;
    }


    public List<ImoFaceDetectInfo> execBitmap(Bitmap bitmap, ImoImageOrientation orientation) {
        List<ImoFaceDetectInfo> listImoFaceDetectInfos = new ArrayList<>();
        // A null or recycled bitmap gives an empty list without calling native code.
        if (null != bitmap && !bitmap.isRecycled()) {
            ImoFaceDetectInfo[] arrayImoFaceDetectInfos = nativeExecBitmap(bitmap, orientation.value());
            if (arrayImoFaceDetectInfos != null) {
                listImoFaceDetectInfos = Arrays.asList(arrayImoFaceDetectInfos);
            }
        }

        return listImoFaceDetectInfos;
    }

    public List<ImoFaceDetectInfo> execFile(String imageFilePath) {
        List<ImoFaceDetectInfo> listImoFaceDetectInfos = new ArrayList<>();

        ImoFaceDetectInfo[] arrayImoFaceDetectInfos = nativeExecFile(imageFilePath);
        if (arrayImoFaceDetectInfos != null) {
            listImoFaceDetectInfos = Arrays.asList(arrayImoFaceDetectInfos);
        }

        return listImoFaceDetectInfos;
    }


    /**
     * Each setter returns this, so calls can be chained before init, e.g. new
     * ImoFaceDetector().configThreshold(0.6f).configNumThreads(2).init().
     */
    public ImoFaceDetector configPredictPoints(boolean predictPoints) {
        this.predictPoints = predictPoints;
        return this;
    }

    public ImoFaceDetector configThreshold(float threshold) {
        this.threshold = threshold;
        return this;
    }

    public ImoFaceDetector configNumThreads(int numThreads) {
        this.numThreads = numThreads;
        return this;
    }

    public ImoFaceDetector configNetW(int netW) {
        this.netW = netW;
        return this;
    }

    public ImoFaceDetector configNetH(int netH) {
        this.netH = netH;
        return this;
    }

    public static String getVersion() {
        return "3.3.4";
    }


    /**
     * Passes the three timings to the registered listener and does nothing when no listener is
     * set.
     */
    private static void onPerformanceCallback(int all, int core, int preprocess) {
        if (null != sPerformanceListener) {
            sPerformanceListener.onPerformanceCallback(all, core, preprocess);
        }
    }

    public static void setPerformanceListener(PerformanceListener performanceListener) {
        sPerformanceListener = performanceListener;
    }


    private native int nativeCreate(boolean predictPoints, float threshold, int numThreads, int netW, int netH);

    private native int nativeDestroy();

    private native ImoFaceDetectInfo[] nativeExecBytes(byte[] bytes, int width, int height, int imageFormat, int imageOrientation);

    private native ImoFaceDetectInfo[] nativeExecBitmap(Bitmap bitmap, int imageOrientation);

    private native ImoFaceDetectInfo[] nativeExecFile(String imageFilePath);
}
