/*
 * Wraps a native face tracking and detection engine behind Java calls. Chained config setters
 * store settings in fields, and init passes smooth, thread count, threshold and net width and
 * height to nativeCreate, so setters must run before init to take effect. Frames go in as raw
 * bytes or a Bitmap and come back as a list of ImoFaceInfo, which is empty when native code
 * returns null. setModel, reset and destroy forward straight to native calls.
 */
package com.zenvovan.sdk.trackerdetector;

import android.graphics.Bitmap;

import com.zenvovan.core.define.ImoImageFormat;
import com.zenvovan.core.define.ImoImageOrientation;
import com.zenvovan.sdk.trackerdetector.bean.ImoFaceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImoFaceTrackerDetector {

    //人脸跟踪模型
    public enum Model {
        //视频模式
        IMO_FACE_TRACKER_DETECTOR_MODEL_VIDEO,
        //图片模式
        IMO_FACE_TRACKER_DETECTOR_MODEL_PICTURE,
    }


    static{
        // Runs once when the class is first initialized, so every library is loaded before any
        // native method is reached; a library that cannot be found raises UnsatisfiedLinkError
        // here.
        System.loadLibrary("MNN");

        System.loadLibrary("opencv_java3");

        System.loadLibrary("imo_core");
        System.loadLibrary("imo_face_detector");
        System.loadLibrary("imo_face_tracker_detector");
    }

    public ImoFaceTrackerDetector(){

    }

    /**
     * Returns nativeCreate's status unchanged; setters called after this only change the fields,
     * which native code sees only if init is called again.
     */
    public int init(){
        return this.nativeCreate(
                this.smooth,
                this.detectNumThreads,
                this.detectThreshold,
                this.detectNetW,
                this.detectNetH
        );
    }

    public int destroy(){
        return this.nativeDestroy();
    }

    public List<ImoFaceInfo> execBytes(
            byte[] data,
            int width,
            int height,
            ImoImageFormat format ,
            ImoImageOrientation orientation
    ){
        List<ImoFaceInfo> imoFaceInfos = new ArrayList<>();
        // A null format or orientation throws NullPointerException here, before native code runs.
        ImoFaceInfo[] results = this.nativeExecBytes(data, width, height, format.value(), orientation.value());
        if (results != null){
            // Arrays.asList gives a fixed-size view of the native array, so callers cannot add or
            // remove items, unlike the empty ArrayList returned otherwise.
            imoFaceInfos = Arrays.asList(results);
        }
        return imoFaceInfos;
    }


    public List<ImoFaceInfo> execBitmap(Bitmap bitmap, ImoImageOrientation orientation){
        List<ImoFaceInfo> imoFaceInfos = new ArrayList<>();
        // Returns an empty list for a missing or recycled bitmap without calling native code.
        if (bitmap == null || bitmap.isRecycled()) {
            return imoFaceInfos;
        }
        ImoFaceInfo[] results = this.nativeExecBitmap(bitmap, orientation.value());
        if (results != null){
            imoFaceInfos = Arrays.asList(results);
        }
        return imoFaceInfos;
    }

    public int setModel(Model model){
        // Sends the enum position, 0 for VIDEO and 1 for PICTURE, so reordering Model changes what
        // native code receives.
        return this.nativeSetModel(model.ordinal());
    }

    public int reset(){
        return this.nativeReset();
    }

    private int maxTrackerCount = 5;
    private boolean smooth = true;
    private float detectThreshold = 0.45f;
    private int detectNumThreads = 4;
    /**
     * Together with detectNetH, sets a default detector input of 160 by 160, which init passes to
     * nativeCreate.
     */
    private int detectNetW = 160;
    private int detectNetH = 160;

    private long handle;

    public ImoFaceTrackerDetector configMaxTrackerCount(int maxTrackerCount) {
        this.maxTrackerCount = maxTrackerCount;
        return this;
    }

    public ImoFaceTrackerDetector configSmooth(boolean smooth) {
        this.smooth = smooth;
        return this;
    }

    public ImoFaceTrackerDetector configDetectThreshold(float detectThreshold) {
        this.detectThreshold = detectThreshold;
        return this;
    }

    public ImoFaceTrackerDetector configDetectNumThreads(int detectNumThreads) {
        this.detectNumThreads = detectNumThreads;
        return this;
    }

    public ImoFaceTrackerDetector configDetectNetW(int detectNetW) {
        this.detectNetW = detectNetW;
        return this;
    }

    public ImoFaceTrackerDetector configDetectNetH(int detectNetH) {
        this.detectNetH = detectNetH;
        return this;
    }

    public static String getVersion(){
        // Returns a fixed string without querying the native libraries.
        return "3.4.0";
    }

    private native int nativeCreate(boolean smooth,
                                   int detectNumThreads,
                                   float detectThreshold,
                                   int detectNetW,
                                   int detectNetH);

    private native int nativeDestroy();

    private native ImoFaceInfo[] nativeExecBytes(byte[] data, int width, int height, int format, int orientation);

    private native ImoFaceInfo[] nativeExecBitmap(Bitmap bitmap, int orientation);

    private native int nativeSetModel(int model);

    private native int nativeReset();
}
