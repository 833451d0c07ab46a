/*
 * Checks ImoFaceTrackerDetector across frames in which two faces move right together. Ids stay
 * with their faces, a count limit keeps only the largest face, smoothing moves a box part way, and
 * reset or the picture model hands out new ids.
 */
package com.zenvovan.sdk.trackerdetector;

import static com.zenvovan.sdk.Frames.face;
import static com.zenvovan.sdk.Frames.join;
import static com.zenvovan.sdk.Frames.nv21;
import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import com.zenvovan.core.define.ImoImageFormat;
import com.zenvovan.core.define.ImoImageOrientation;
import com.zenvovan.sdk.Frames;
import com.zenvovan.sdk.trackerdetector.bean.ImoFaceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImoFaceTrackerDetectorTest {

    private static final int W = 160, H = 120;
    private static final ImoImageOrientation UPRIGHT = ImoImageOrientation.IMO_IMAGE_ORIENTATION_0;

    /** Two faces, the larger (id 0 when first seen) on the left, moved right by step. */
    private static byte[] frame(int step) {
        return nv21(W, H, join(face(10 + step, 10, 40), face(90 + step, 50, 30)));
    }

    private static List<ImoFaceInfo> track(ImoFaceTrackerDetector tracker, int step) {
        return tracker.execBytes(frame(step), W, H, ImoImageFormat.IMO_IMAGE_FORMAT_NV21, UPRIGHT);
    }

    private static ImoFaceTrackerDetector tracker(boolean smooth) {
        ImoFaceTrackerDetector tracker = new ImoFaceTrackerDetector().configSmooth(smooth);
        tracker.init();
        return tracker;
    }

    @Test
    public void movingFacesKeepTheirIds() {
        ImoFaceTrackerDetector tracker = tracker(true);
        for (int step = 0; step <= 8; step += 4) {
            List<ImoFaceInfo> faces = track(tracker, step);
            assertEquals(2, faces.size());
            assertEquals(0, faces.get(0).getFaceId());
            assertEquals(1, faces.get(1).getFaceId());
        }
    }

    @Test
    public void countModelResetAndSmoothingRules() {
        // configMaxTrackerCount is applied after init here. With a limit of 1, only the larger
        // face is returned.
        ImoFaceTrackerDetector tracker = tracker(true).configMaxTrackerCount(1);
        List<ImoFaceInfo> one = track(tracker, 0);
        assertEquals(1, one.size());
        assertEquals(new RectF(10, 10, 50, 50), one.get(0).getRect());
        // With smoothing on, a face moved 4 pixels right is reported 2 pixels right, halfway from
        // (10, 10) toward (14, 10). The unsmoothed tracker below reports the full move.
        assertEquals(new RectF(12, 10, 52, 50), track(tracker, 4).get(0).getRect());
        assertEquals(new RectF(14, 10, 54, 50), tracker(false).execBitmap(Frames.bitmap(frame(4), W, H), UPRIGHT).get(0).getRect());

        tracker.reset();
        // Reset does not restart numbering: the same face comes back as id 1. Switching to the
        // picture model gives it id 2 on the next frame.
        assertEquals(1, track(tracker, 4).get(0).getFaceId());
        tracker.setModel(ImoFaceTrackerDetector.Model.IMO_FACE_TRACKER_DETECTOR_MODEL_PICTURE);
        assertEquals(2, track(tracker, 4).get(0).getFaceId());
    }
}
