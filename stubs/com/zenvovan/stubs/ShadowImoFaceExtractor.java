/*
 * Exec calls return null until nativeCreate runs and again after nativeDestroy. They give one
 * feature for each entry of points. Each feature is built by writing its 64 floats and a quality
 * of min(1, norm / 1024) into a Parcel that ImoFaceFeature.CREATOR reads back. nativeCompare gives
 * the cosine of two vectors, or 0 if either is all zeros.
 */
package com.zenvovan.stubs;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.zenvovan.sdk.extractor.ImoFaceExtractor;
import com.zenvovan.sdk.extractor.bean.ImoFaceFeature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native feature extractor (libimo_face_extractor), a Robolectric shadow of
 * ImoFaceExtractor. It is no face recogniser: a face's features are the mean luma of 8×8 cells
 * around its points, less their mean and scaled to unit length. numThreads is ignored.
 */
@Implements(ImoFaceExtractor.class)
public class ShadowImoFaceExtractor {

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
    protected ImoFaceFeature[] nativeExecBytes(byte[] bytes, int width, int height, int format, float[][] points) {
        return extract(FaceImages.fromBytes(bytes, width, height), points);
    }

    @Implementation
    protected ImoFaceFeature[] nativeExecBitmap(Bitmap bitmap, float[][] points) {
        return extract(FaceImages.fromBitmap(bitmap), points);
    }

    @Implementation
    protected ImoFaceFeature[] nativeExecFile(String imageFilePath, float[][] points) {
        return extract(FaceImages.fromFile(imageFilePath), points);
    }

    @Implementation
    protected static float nativeCompare(float[] fea_1, float[] fea_2) {
        float dot = 0, norm1 = 0, norm2 = 0;
        for (int i = 0; i < fea_1.length; i++) {
            dot += fea_1[i] * fea_2[i];
            norm1 += fea_1[i] * fea_1[i];
            norm2 += fea_2[i] * fea_2[i];
        }
        return norm1 == 0 || norm2 == 0 ? 0 : (float) (dot / Math.sqrt(norm1 * norm2));
    }

    private ImoFaceFeature[] extract(FaceImages.Plane plane, float[][] points) {
        if (!created || plane == null) {
            return null;
        }
        ImoFaceFeature[] features = new ImoFaceFeature[points.length];
        for (int f = 0; f < points.length; f++) {
            int[] box = FaceImages.box(plane, points[f]);
            int boxWidth = box[2] - box[0], boxHeight = box[3] - box[1];
            float[] cells = new float[64];
            float mean = 0;
            for (int cell = 0; cell < 64; cell++) {
                int x0 = box[0] + cell % 8 * boxWidth / 8, x1 = box[0] + (cell % 8 + 1) * boxWidth / 8;
                int y0 = box[1] + cell / 8 * boxHeight / 8, y1 = box[1] + (cell / 8 + 1) * boxHeight / 8;
                float sum = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        sum += plane.at(x, y);
                    }
                }
                cells[cell] = x1 > x0 && y1 > y0 ? sum / ((x1 - x0) * (y1 - y0)) : 0;
                mean += cells[cell] / 64;
            }
            float norm = 0;
            for (int cell = 0; cell < 64; cell++) {
                cells[cell] -= mean;
                norm += cells[cell] * cells[cell];
            }
            norm = (float) Math.sqrt(norm);
            for (int cell = 0; cell < 64 && norm > 0; cell++) {
                cells[cell] /= norm;
            }
            // Native code fills the fields itself; ImoFaceFeature has no public constructor.
            Parcel parcel = Parcel.obtain();
            parcel.writeFloatArray(cells);
            parcel.writeFloat(Math.min(1, norm / 8 / 128));
            parcel.setDataPosition(0);
            features[f] = ImoFaceFeature.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }
        return features;
    }
}
