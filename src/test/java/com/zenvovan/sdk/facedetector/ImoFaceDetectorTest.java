/*
 * Checks ImoFaceDetector on a frame with two bright square faces. It covers ordering by size,
 * rectangles and five points, the turn applied for a given orientation, a dim region being
 * ignored, points switched off, and empty lists for bad inputs or after destroy.
 */
package com.zenvovan.sdk.facedetector;

import static com.zenvovan.sdk.Frames.face;
import static com.zenvovan.sdk.Frames.join;
import static com.zenvovan.sdk.Frames.nv21;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.zenvovan.core.define.ImoImageFormat;
import com.zenvovan.core.define.ImoImageOrientation;
import com.zenvovan.sdk.Frames;
import com.zenvovan.sdk.facedetector.bean.ImoFaceDetectInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImoFaceDetectorTest {

    private static final int W = 160, H = 120;
    private static final ImoImageFormat NV21 = ImoImageFormat.IMO_IMAGE_FORMAT_NV21;
    private static final ImoImageOrientation UPRIGHT = ImoImageOrientation.IMO_IMAGE_ORIENTATION_0;
    /**
     * The 30-pixel face is painted first, yet the 40-pixel one must come back first.
     */
    private final byte[] twoFaces = nv21(W, H, join(face(90, 50, 30), face(10, 10, 40)));

    private static ImoFaceDetector detector() {
        ImoFaceDetector detector = new ImoFaceDetector();
        assertEquals(0, detector.init());
        return detector;
    }

    @Test
    public void findsFacesLargestFirstWithTheirPoints() {
        List<int[]> calls = new ArrayList<>();
        // The performance listener is static, so it is set back to null at once to keep later
        // detectors from reporting into this list.
        ImoFaceDetector.setPerformanceListener((all, core, preprocess) -> calls.add(new int[]{all, core, preprocess}));
        List<ImoFaceDetectInfo> faces = detector().execBytes(twoFaces, W, H, NV21, UPRIGHT);
        ImoFaceDetector.setPerformanceListener(null);

        assertEquals(1, calls.size());
        assertEquals(2, faces.size());
        assertEquals(new RectF(10, 10, 50, 50), faces.get(0).getRect());
        // Rectangles are right- and bottom-exclusive: the face at (90, 50) of side 30 covers
        // pixels up to 119 and 79.
        assertEquals(new RectF(90, 50, 120, 80), faces.get(1).getRect());
        // Eyes are at 0.3 and 0.7 of the width and 0.35 of the height, the nose at 0.5 and 0.55,
        // and the mouth corners at 0.35 and 0.65 of the width and 0.75 of the height. For (10, 10,
        // 50, 50) the left eye is at 10 + 12 = 22, 10 + 14 = 24.
        assertArrayEquals(new float[]{22, 24, 38, 24, 30, 32, 24, 40, 36, 40}, faces.get(0).getPoints(), 1e-3f);
    }

    @Test
    public void followsOrientationThresholdAndPointSettings() {
        // Turned clockwise by 90°, the pixel (x, y) stands at (H - 1 - y, x).
        List<ImoFaceDetectInfo> turned = detector().execBytes(twoFaces, W, H, NV21, ImoImageOrientation.IMO_IMAGE_ORIENTATION_90);
        // Rows 10 to 49 of the larger face become columns 109 down to 70, so its box is (70, 10,
        // 110, 50).
        assertEquals(new RectF(H - 50, 10, H - 10, 50), turned.get(0).getRect());

        byte[] dim = nv21(W, H, new int[]{10, 10, 50, 50, 100});
        assertTrue(detector().execBytes(dim, W, H, NV21, UPRIGHT).isEmpty());

        ImoFaceDetector noPoints = new ImoFaceDetector().configPredictPoints(false);
        noPoints.init();
        assertNull(noPoints.execBytes(twoFaces, W, H, NV21, UPRIGHT).get(0).getPoints());
    }

    @Test
    public void bitmapsAndFilesGiveTheSameFaces() throws Exception {
        ImoFaceDetector detector = detector();
        RectF expected = detector.execBytes(twoFaces, W, H, NV21, UPRIGHT).get(1).getRect();

        assertEquals(expected, detector.execBitmap(Frames.bitmap(twoFaces, W, H), UPRIGHT).get(1).getRect());
        assertEquals(expected, detector.execFile(Frames.png(twoFaces, W, H)).get(1).getRect());

        assertTrue(detector.execBitmap(null, UPRIGHT).isEmpty());
        Bitmap recycled = Frames.bitmap(twoFaces, W, H);
        recycled.recycle();
        assertTrue(detector.execBitmap(recycled, UPRIGHT).isEmpty());
        assertTrue(detector.execFile("/no/such/image.png").isEmpty());
        detector.destroy();
        assertTrue(detector.execBytes(twoFaces, W, H, NV21, UPRIGHT).isEmpty());
    }
}
