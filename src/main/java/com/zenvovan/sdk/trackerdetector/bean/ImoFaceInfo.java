package com.zenvovan.sdk.trackerdetector.bean;

import android.graphics.RectF;

/**
 * One tracked face; faceId stays the same from frame to frame while the face is tracked.
 */
public class ImoFaceInfo {

    public int faceId;
    public RectF rect;
    public float[] points;

    public ImoFaceInfo() {

    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }
}
