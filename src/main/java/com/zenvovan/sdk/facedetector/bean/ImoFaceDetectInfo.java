/*
 * Holds one detected face as a bounding RectF plus a flat float array of points, either of which
 * may be null. It can be deep-copied, or written to and rebuilt from an Android Parcel.
 */
package com.zenvovan.sdk.facedetector.bean;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ImoFaceDetectInfo implements Parcelable {

    public float[] points;
    public RectF rect;

    public ImoFaceDetectInfo() {

    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    /**
     * Copies the array and builds a new RectF, so edits to the copy never reach the original, and
     * a null field stays null. It does not call super.clone, so no CloneNotSupportedException can
     * arise.
     */
    @Override
    public ImoFaceDetectInfo clone() {
        ImoFaceDetectInfo imoFaceDetectInfo = new ImoFaceDetectInfo();
        if (this.points != null) {
            imoFaceDetectInfo.points = Arrays.copyOf(this.points, this.points.length);
        }

        if (this.rect != null) {
            imoFaceDetectInfo.rect = new RectF(this.rect.left, this.rect.top, this.rect.right, this.rect.bottom);
        }

        return imoFaceDetectInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(this.points);
        dest.writeParcelable(this.rect, flags);
    }

    protected ImoFaceDetectInfo(Parcel in) {
        this.points = in.createFloatArray();
        // RectF's class loader is passed so the nested Parcelable can be recreated.
        this.rect = in.readParcelable(RectF.class.getClassLoader());
    }

    /**
     * Parcelable requires this creator, and Android uses it to rebuild single instances and typed
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<ImoFaceDetectInfo> CREATOR = new Parcelable.Creator<ImoFaceDetectInfo>() {
        @Override
        public ImoFaceDetectInfo createFromParcel(Parcel source) {
            return new ImoFaceDetectInfo(source);
        }

        @Override
        public ImoFaceDetectInfo[] newArray(int size) {
            return new ImoFaceDetectInfo[size];
        }
    };
}
