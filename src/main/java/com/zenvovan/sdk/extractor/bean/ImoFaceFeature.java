/*
 * Holds one face's feature vector and quality score and lets them travel across a Parcel.
 * writeToParcel writes the array and then the float, and the Parcel constructor reads them back in
 * that same order, so the two must change together.
 */
package com.zenvovan.sdk.extractor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 人脸特征
 *
 */
public class ImoFaceFeature implements Parcelable {

    private float[] features;
    private float quality;

    public float[] getFeatures() {
        return features;
    }

    public void setFeatures(float[] features) {
        this.features = features;
    }

    public float getQuality() {
        return quality;
    }

    public void setQuality(float quality) {
        this.quality = quality;
    }

    protected ImoFaceFeature(Parcel in) {
        // createFloatArray returns null when a null array was written.
        features = in.createFloatArray();
        quality = in.readFloat();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single objects and arrays.
     */
    public static final Creator<ImoFaceFeature> CREATOR = new Creator<ImoFaceFeature>() {
        @Override
        public ImoFaceFeature createFromParcel(Parcel in) {
            return new ImoFaceFeature(in);
        }

        @Override
        public ImoFaceFeature[] newArray(int size) {
            return new ImoFaceFeature[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(features);
        dest.writeFloat(quality);
    }

}
