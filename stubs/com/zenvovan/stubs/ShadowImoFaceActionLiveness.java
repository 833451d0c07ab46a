package com.zenvovan.stubs;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.zenvovan.sdk.faceactiondetector.ImoFaceActionLiveness;
import com.zenvovan.sdk.faceactiondetector.bean.EyeCloseState;
import com.zenvovan.sdk.faceactiondetector.bean.FaceActionType;
import com.zenvovan.sdk.faceactiondetector.bean.ImoFaceActionInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Stand-in for the native action liveness (libimo_face_action_liveness), a Robolectric shadow of
 * ImoFaceActionLiveness. It is no face model: the face is the largest bright region (FaceImages),
 * the dark pixels of its upper half left and right of its middle are the eyes, closed when either
 * has none, and those of its lower half the mouth. Yaw and pitch are how far the eyes' midpoint
 * stands from the face's middle and from 0.35 of its height, roll the slope between the eyes.
 */
@Implements(ImoFaceActionLiveness.class)
public class ShadowImoFaceActionLiveness {

    private static final float THRESHOLD = 0.45f;

    private boolean created, hadFace, eyesWereClosed, pitchWasUp, snapping;
    private int faceId = -1;
    private byte[] snap;
    private int snapWidth, snapHeight, snapFormat;

    @Implementation
    protected int nativeCreate() {
        created = true;
        return 0;
    }

    @Implementation
    protected int nativeDestroy() {
        created = false;
        return 0;
    }

    @Implementation
    protected int nativeReset() {
        eyesWereClosed = pitchWasUp = false;
        return 0;
    }

    @Implementation
    protected void nativeStartSnap() {
        snapping = true;
        snap = null;
    }

    @Implementation
    protected Bitmap nativeStopSnap() {
        snapping = false;
        return snap == null ? null : FaceImages.toBitmap(snap, snapWidth, snapHeight, snapFormat);
    }

    @Implementation
    protected ImoFaceActionInfo nativeExecFrameBytes(byte[] frameData, int width, int height, int imageFormat, int orientation) {
        if (!created) {
            return null;
        }
        FaceImages.Plane plane = FaceImages.upright(FaceImages.fromBytes(frameData, width, height), orientation);
        List<RectF> faces = FaceImages.faces(plane, THRESHOLD);
        if (!hadFace && !faces.isEmpty()) {
            faceId++;
        }
        hadFace = !faces.isEmpty();
        if (!hadFace) {
            return null;
        }
        RectF rect = faces.get(0);
        float w = rect.width(), h = rect.height();
        float[] left = new float[3], right = new float[3]; // dark pixels, sum of x, sum of y
        int mouthTop = Integer.MAX_VALUE, mouthBottom = -1;
        for (int y = (int) rect.top; y < rect.bottom; y++) {
            for (int x = (int) rect.left; x < rect.right; x++) {
                float px = x + 0.5f, py = y + 0.5f;
                if (plane.at(x, y) >= THRESHOLD * 255) {
                    continue;
                } else if (py > rect.centerY()) {
                    mouthTop = Math.min(mouthTop, y);
                    mouthBottom = Math.max(mouthBottom, y);
                } else if (py < rect.centerY() && px != rect.centerX()) {
                    float[] eye = px < rect.centerX() ? left : right;
                    eye[0]++;
                    eye[1] += px;
                    eye[2] += py;
                }
            }
        }
        boolean open = left[0] > 0 && right[0] > 0;
        float pitch = 0, yaw = 0, roll = 0;
        if (open) {
            float lx = left[1] / left[0], ly = left[2] / left[0], rx = right[1] / right[0], ry = right[2] / right[0];
            yaw = ((lx + rx) / 2 - rect.centerX()) / (w / 2) * 90;
            pitch = ((ly + ry) / 2 - (rect.top + 0.35f * h)) / (h / 2) * 90;
            roll = (float) Math.toDegrees(Math.atan2(ry - ly, rx - lx));
        }
        int type = FaceActionType.FaceActionTypeNone;
        type |= yaw < -20 ? FaceActionType.FaceActionTypeHeadTurnLeft : 0;
        type |= yaw > 20 ? FaceActionType.FaceActionTypeHeadTurnRight : 0;
        type |= pitchWasUp && pitch < 5 ? FaceActionType.FaceActionTypeNod : 0;
        type |= open ? 0 : FaceActionType.FaceActionTypeEyeClose;
        type |= eyesWereClosed && open ? FaceActionType.FaceActionTypeBlink : 0;
        type |= mouthBottom - mouthTop + 1 >= 0.15f * h ? FaceActionType.FaceActionTypeMouthOpen : 0;
        pitchWasUp |= pitch > 15;
        eyesWereClosed |= !open;

        ImoFaceActionInfo info = new ImoFaceActionInfo();
        // ImoFaceActionInfo has no setter for faceId; native code sets the field itself.
        ReflectionHelpers.setField(info, "faceId", faceId);
        info.setRect(rect);
        info.setRotations(new float[]{pitch, yaw, roll});
        info.setFaceActionType(type);
        boolean angleOver = Math.abs(yaw) > 30 || Math.abs(pitch) > 30;
        info.setEyeCloseState(angleOver ? EyeCloseState.EyeCloseStateAngleOver
                : open ? EyeCloseState.EyeCloseStateEyeOpen : EyeCloseState.EyeCloseStateEyeClose);
        if (snapping && open && Math.abs(yaw) <= 20 && Math.abs(pitch) <= 20) {
            snap = frameData.clone();
            snapWidth = width;
            snapHeight = height;
            snapFormat = imageFormat;
        }
        return info;
    }
}
