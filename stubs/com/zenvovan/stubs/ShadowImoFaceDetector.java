/*
 * Exec calls return null until nativeCreate runs and again after nativeDestroy. Each detection
 * reports whole milliseconds to ImoFaceDetector.onPerformanceCallback: total time first, then the
 * time spent searching, then the time spent preparing the image. Points are set only when
 * predictPoints was true at creation.
 */
package com.zenvovan.stubs;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.zenvovan.sdk.facedetector.ImoFaceDetector;
import com.zenvovan.sdk.facedetector.bean.ImoFaceDetectInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/**
 * Stand-in for the native face detector (libimo_face_detector), a Robolectric shadow of
 * ImoFaceDetector. It is no face detector: it finds bright regions by the rules of FaceImages.
 * numThreads, netW and netH size and run a network that it does not have, so it ignores them.
 */
@Implements(ImoFaceDetector.class)
public class ShadowImoFaceDetector {

    private boolean created;
    private boolean predictPoints;
    private float threshold;

    @Implementation
    protected int nativeCreate(boolean predictPoints, float threshold, int numThreads, int netW, int netH) {
        this.predictPoints = predictPoints;
        this.threshold = threshold;
        created = true;
        return 0;
    }

    @Implementation
    protected int nativeDestroy() {
        created = false;
        return 0;
    }

    @Implementation
    protected ImoFaceDetectInfo[] nativeExecBytes(byte[] bytes, int width, int height, int imageFormat, int imageOrientation) {
        long start = System.nanoTime();
        return detect(start, FaceImages.upright(FaceImages.fromBytes(bytes, width, height), imageOrientation));
    }

    @Implementation
    protected ImoFaceDetectInfo[] nativeExecBitmap(Bitmap bitmap, int imageOrientation) {
        long start = System.nanoTime();
        return detect(start, FaceImages.upright(FaceImages.fromBitmap(bitmap), imageOrientation));
    }

    @Implementation
    protected ImoFaceDetectInfo[] nativeExecFile(String imageFilePath) {
        long start = System.nanoTime();
        return detect(start, FaceImages.fromFile(imageFilePath));
    }

    private ImoFaceDetectInfo[] detect(long start, FaceImages.Plane plane) {
        if (!created || plane == null) {
            return null;
        }
        long preprocessed = System.nanoTime();
        List<RectF> faces = FaceImages.faces(plane, threshold);
        long found = System.nanoTime();
        ImoFaceDetectInfo[] infos = new ImoFaceDetectInfo[faces.size()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new ImoFaceDetectInfo();
            infos[i].setRect(faces.get(i));
            if (predictPoints) {
                infos[i].setPoints(FaceImages.points(faces.get(i)));
            }
        }
        long end = System.nanoTime();
        ReflectionHelpers.callStaticMethod(ImoFaceDetector.class, "onPerformanceCallback",
                ClassParameter.from(int.class, millis(end - start)),
                ClassParameter.from(int.class, millis(found - preprocessed)),
                ClassParameter.from(int.class, millis(preprocessed - start)));
        return infos;
    }

    private static int millis(long nanos) {
        return (int) (nanos / 1_000_000);
    }
}
