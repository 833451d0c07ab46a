package com.zenvovan.stubs;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.zenvovan.sdk.trackerdetector.ImoFaceTrackerDetector;
import com.zenvovan.sdk.trackerdetector.bean.ImoFaceInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Stand-in for the native face tracker (libimo_face_tracker_detector), a Robolectric shadow of
 * ImoFaceTrackerDetector. It is no face tracker: it finds bright regions by the rules of FaceImages
 * and gives a face the id of the previous frame's face that overlaps it most. detectNumThreads,
 * detectNetW and detectNetH size a network that it does not have, so it ignores them.
 */
@Implements(ImoFaceTrackerDetector.class)
public class ShadowImoFaceTrackerDetector {

    @RealObject
    private ImoFaceTrackerDetector tracker;
    private boolean created;
    private boolean smooth;
    private boolean video = true;
    private float detectThreshold;
    private int nextFaceId;
    private ImoFaceInfo[] previous = new ImoFaceInfo[0];

    @Implementation
    protected int nativeCreate(boolean smooth, int detectNumThreads, float detectThreshold, int detectNetW, int detectNetH) {
        this.smooth = smooth;
        this.detectThreshold = detectThreshold;
        created = true;
        return 0;
    }

    @Implementation
    protected int nativeDestroy() {
        created = false;
        return 0;
    }

    @Implementation
    protected ImoFaceInfo[] nativeExecBytes(byte[] data, int width, int height, int format, int orientation) {
        return track(FaceImages.upright(FaceImages.fromBytes(data, width, height), orientation));
    }

    @Implementation
    protected ImoFaceInfo[] nativeExecBitmap(Bitmap bitmap, int orientation) {
        return track(FaceImages.upright(FaceImages.fromBitmap(bitmap), orientation));
    }

    @Implementation
    protected int nativeSetModel(int model) {
        video = model == ImoFaceTrackerDetector.Model.IMO_FACE_TRACKER_DETECTOR_MODEL_VIDEO.ordinal();
        return 0;
    }

    @Implementation
    protected int nativeReset() {
        previous = new ImoFaceInfo[0];
        return 0;
    }

    private ImoFaceInfo[] track(FaceImages.Plane plane) {
        if (!created) {
            return null;
        }
        List<RectF> rects = FaceImages.faces(plane, detectThreshold);
        // Native code reads maxTrackerCount from the object, as no native call is handed it.
        int maxTrackerCount = ReflectionHelpers.getField(tracker, "maxTrackerCount");
        ImoFaceInfo[] faces = new ImoFaceInfo[Math.min(maxTrackerCount, rects.size())];
        for (int i = 0; i < faces.length; i++) {
            RectF rect = rects.get(i);
            ImoFaceInfo match = null;
            float most = 0;
            for (ImoFaceInfo old : video ? previous : new ImoFaceInfo[0]) {
                RectF overlap = new RectF(old.getRect());
                if (overlap.intersect(rect) && overlap.width() * overlap.height() > most) {
                    most = overlap.width() * overlap.height();
                    match = old;
                }
            }
            faces[i] = new ImoFaceInfo();
            faces[i].setFaceId(match == null ? nextFaceId++ : match.getFaceId());
            if (match != null && smooth) {
                RectF last = match.getRect();
                rect = new RectF((last.left + rect.left) / 2, (last.top + rect.top) / 2,
                        (last.right + rect.right) / 2, (last.bottom + rect.bottom) / 2);
            }
            faces[i].setRect(rect);
            faces[i].setPoints(FaceImages.points(rect));
        }
        previous = faces;
        return faces;
    }
}
