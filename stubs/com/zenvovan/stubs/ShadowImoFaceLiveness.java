package com.zenvovan.stubs;

import android.graphics.Bitmap;

import com.zenvovan.sdk.faceliveness.ImoFaceLiveness;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native silent liveness (libimo_face_liveness), a Robolectric shadow of
 * ImoFaceLiveness. It is no liveness model: the score is the mean difference between neighbouring
 * pixels around the landmarks / 32, at most 1, so a flat, print-like face scores low and a textured
 * one high. numThreads is ignored.
 */
@Implements(ImoFaceLiveness.class)
public class ShadowImoFaceLiveness {

    private boolean created;

    @Implementation
    protected int nativeCreate(int numThreads) {
        created = true;
        return 0;
    }

    @Implementation
    protected int nativeDestroy() {
        created = false;
        return 0;
    }

    @Implementation
    protected float[] nativeExecBitmap(Bitmap bitmap, int imageOrientation, float[] landmarks) {
        return score(FaceImages.upright(FaceImages.fromBitmap(bitmap), imageOrientation), landmarks);
    }

    @Implementation
    protected float[] nativeExecBytes(byte[] IY, int imageWidth, int imageHeight, int imageFormat,
                                      int imageOrientation, float[] landmarks) {
        return score(FaceImages.upright(FaceImages.fromBytes(IY, imageWidth, imageHeight), imageOrientation), landmarks);
    }

    @Implementation
    protected Bitmap nativeConvertYuvToBitmap(byte[] IY, int imageWidth, int imageHeight, int formatImage) {
        return FaceImages.toBitmap(IY, imageWidth, imageHeight, formatImage);
    }

    private float[] score(FaceImages.Plane plane, float[] landmarks) {
        if (!created) {
            return null;
        }
        int[] box = FaceImages.box(plane, landmarks);
        float sum = 0;
        int count = 0;
        for (int y = box[1]; y < box[3]; y++) {
            for (int x = box[0]; x < box[2]; x++) {
                if (x + 1 < box[2]) {
                    sum += Math.abs(plane.at(x + 1, y) - plane.at(x, y));
                    count++;
                }
                if (y + 1 < box[3]) {
                    sum += Math.abs(plane.at(x, y + 1) - plane.at(x, y));
                    count++;
                }
            }
        }
        return new float[]{count == 0 ? 0 : Math.min(1, sum / count / 32)};
    }
}
