/*
 * Checks ImoFaceLiveness scoring and its YUV conversion. A striped face must score above a plain
 * one, recycled or null bitmaps give all-zero results, and NV21 and NV12 read the same chroma pair
 * in opposite order.
 */
package com.zenvovan.sdk.faceliveness;

import static com.zenvovan.sdk.Frames.face;
import static com.zenvovan.sdk.Frames.join;
import static com.zenvovan.sdk.Frames.nv21;
import static com.zenvovan.sdk.Frames.stripes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zenvovan.core.define.ImoImageFormat;
import com.zenvovan.core.define.ImoImageOrientation;
import com.zenvovan.sdk.Frames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImoFaceLivenessTest {

    private static final int W = 120, H = 90;
    private static final ImoImageOrientation UPRIGHT = ImoImageOrientation.IMO_IMAGE_ORIENTATION_0;

    private static float score(ImoFaceLiveness liveness, byte[] frame) {
        return liveness.exec(frame, W, H, ImoImageFormat.IMO_IMAGE_FORMAT_NV21, UPRIGHT, Frames.points(frame, W, H))[0];
    }

    @Test
    public void aTexturedFaceScoresHigherThanAFlatOne() {
        ImoFaceLiveness liveness = new ImoFaceLiveness();
        liveness.init();
        float textured = score(liveness, nv21(W, H, join(face(10, 10, 40), stripes(10, 10, 40, true))));
        float flat = score(liveness, nv21(W, H, face(10, 10, 40)));

        assertTrue(textured > 0.3f);
        assertTrue(flat < 0.2f);
        Bitmap recycled = Frames.bitmap(new byte[W * H], W, H);
        recycled.recycle();
        // A recycled or null bitmap yields zeros, one per entry of the points array passed in:
        // four for four, two for two.
        assertArrayEquals(new float[4], liveness.exec(recycled, UPRIGHT, new float[4]), 0);
        assertArrayEquals(new float[2], liveness.exec(null, UPRIGHT, new float[2]), 0);
    }

    @Test
    public void convertsNv21AndNv12WithUAndVSwapped() {
        byte[] frame = {100, 100, 100, 100, (byte) 200, 50};
        ImoFaceLiveness liveness = new ImoFaceLiveness();

        Bitmap nv21 = liveness.convertYuvToBitmap(frame, 2, 2, ImoImageFormat.IMO_IMAGE_FORMAT_NV21);
        Bitmap nv12 = liveness.convertYuvToBitmap(frame, 2, 2, ImoImageFormat.IMO_IMAGE_FORMAT_NV12);

        // With Y 100 and chroma bytes 200 and 50, NV21 reads V = 72 and U = −78. So R = 100 +
        // 1.402·72 ≈ 201, and B = 100 − 1.772·78 clamps to 0. NV12 swaps them, giving R clamped to
        // 0 and B ≈ 228.
        assertEquals(Color.rgb(201, 75, 0), nv21.getPixel(1, 1));
        assertEquals(Color.rgb(0, 131, 228), nv12.getPixel(0, 0));
    }
}
