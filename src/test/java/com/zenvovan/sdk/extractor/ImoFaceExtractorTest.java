/*
 * Checks ImoFaceExtractor on synthetic NV21 frames. Each feature comes from running the detector
 * for the largest face's points and then the extractor on those points, and similarity, input
 * kinds and null results are all tested through that detect-then-extract order.
 */
package com.zenvovan.sdk.extractor;

import static com.zenvovan.sdk.Frames.face;
import static com.zenvovan.sdk.Frames.join;
import static com.zenvovan.sdk.Frames.nv21;
import static com.zenvovan.sdk.Frames.stripes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvovan.core.define.ImoImageFormat;
import com.zenvovan.sdk.Frames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImoFaceExtractorTest {

    private static final int W = 120, H = 90;
    private static final ImoImageFormat NV21 = ImoImageFormat.IMO_IMAGE_FORMAT_NV21;
    /**
     * A 40-pixel face at (10, 10) under vertical stripes of luma 130 and period 6. The other
     * frames reuse this pattern, either moved or with horizontal stripes.
     */
    private final byte[] vertical = nv21(W, H, join(face(10, 10, 40), stripes(10, 10, 40, true)));

    private float[] features(byte[] frame) {
        ImoFaceExtractor extractor = new ImoFaceExtractor();
        extractor.init();
        return extractor.execBytes(frame, W, H, NV21, new float[][]{Frames.points(frame, W, H)})[0].getFeatures();
    }

    @Test
    public void theSameFaceComparesHigherThanAnother() {
        // The same pattern moved to (60, 40) should compare as 1 within 1e-4. The same place with
        // horizontal stripes should stay below 0.5.
        float same = ImoFaceExtractor.compare(features(vertical),
                features(nv21(W, H, join(face(60, 40, 40), stripes(60, 40, 40, true)))));
        float other = ImoFaceExtractor.compare(features(vertical),
                features(nv21(W, H, join(face(10, 10, 40), stripes(10, 10, 40, false)))));

        assertEquals(1, same, 1e-4f);
        assertTrue(other < 0.5f);
    }

    @Test
    public void bitmapsAndFilesGiveTheSameFeaturesAndNoPointsGiveNull() throws Exception {
        ImoFaceExtractor extractor = new ImoFaceExtractor();
        extractor.init();
        float[][] points = {Frames.points(vertical, W, H)};

        assertArrayEquals(features(vertical), extractor.execBitmap(Frames.bitmap(vertical, W, H), points)[0].getFeatures(), 1e-6f);
        assertArrayEquals(features(vertical), extractor.execFile(Frames.png(vertical, W, H), points)[0].getFeatures(), 1e-6f);
        // A null or empty points array, or a path with no file, each give null rather than an
        // array.
        assertNull(extractor.execBytes(vertical, W, H, NV21, null));
        assertNull(extractor.execBitmap(Frames.bitmap(vertical, W, H), new float[0][]));
        assertNull(extractor.execFile("/no/such/image.png", points));
    }
}
