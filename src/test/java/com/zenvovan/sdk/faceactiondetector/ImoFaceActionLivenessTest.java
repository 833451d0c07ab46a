/*
 * Feeds ImoFaceActionLiveness one synthetic face frame at a time and records the listener
 * callbacks in events. It checks the order of action successes, disappearance and finish, the
 * per-frame action flags and eye states, and how an empty list and restartCheck are handled. The
 * instance initializer runs init and installs the listener before any test runs. JUnit builds a
 * fresh instance for each test, so every test starts with an empty events list and new detector
 * state.
 */
package com.zenvovan.sdk.faceactiondetector;

import static com.zenvovan.sdk.Frames.face;
import static com.zenvovan.sdk.Frames.nv21;
import static com.zenvovan.sdk.faceactiondetector.bean.FaceActionType.FaceActionTypeBlink;
import static com.zenvovan.sdk.faceactiondetector.bean.FaceActionType.FaceActionTypeHeadTurnLeft;
import static com.zenvovan.sdk.faceactiondetector.bean.FaceActionType.FaceActionTypeMouthOpen;
import static com.zenvovan.sdk.faceactiondetector.bean.FaceActionType.FaceActionTypeNod;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;

import com.zenvovan.core.define.ImoImageFormat;
import com.zenvovan.core.define.ImoImageOrientation;
import com.zenvovan.sdk.faceactiondetector.bean.EyeCloseState;
import com.zenvovan.sdk.faceactiondetector.bean.ImoFaceActionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImoFaceActionLivenessTest {

    private static final int W = 160, H = 120;
    private final List<String> events = new ArrayList<>();
    private final ImoFaceActionLiveness liveness = new ImoFaceActionLiveness();

    {
        liveness.init();
        liveness.setActionLiveListener(new ImoFaceActionLiveness.ActionLiveListener() {
            public void onUserDisappear() {
                events.add("disappear");
            }

            public void onActionDetectorSucceed(int currentCheckIndex, int actionCount) {
                events.add("succeed " + currentCheckIndex + "/" + actionCount);
            }

            public void onActionCheckFinish(Bitmap snapBitmap) {
                events.add("finish " + snapBitmap.getWidth() + "x" + snapBitmap.getHeight());
            }
        });
    }

    /** A face of side 60 at (40, 30): eyes moved by (dx, dy) or closed, mouth mouthRows high. */
    private ImoFaceActionInfo exec(boolean eyesOpen, int dx, int dy, int mouthRows) {
        // The face covers (40, 30) to (100, 90). Its eyes sit at x 58 and 82 and y 51, which is
        // 0.35 of its height, and its mouth starts at y 75. A mouthRows of 9 or more reaches
        // 0.15·60 and reads as an open mouth.
        byte[] frame = nv21(W, H, face(40, 30, 60, eyesOpen, dx, dy, mouthRows));
        return liveness.execFrameBytes(frame, W, H, ImoImageFormat.IMO_IMAGE_FORMAT_NV21, ImoImageOrientation.IMO_IMAGE_ORIENTATION_0);
    }

    private void execEmpty() {
        liveness.execFrameBytes(nv21(W, H), W, H, ImoImageFormat.IMO_IMAGE_FORMAT_NV21, ImoImageOrientation.IMO_IMAGE_ORIENTATION_0);
    }

    @Test
    public void aBlinkThenATurnFinishTheCheck() {
        liveness.configCheckActionList(new int[]{FaceActionTypeBlink, FaceActionTypeHeadTurnLeft});
        exec(true, 0, 0, 2);
        exec(false, 0, 0, 2);
        exec(true, 0, 0, 2);
        liveness.startCheckNextAction();
        execEmpty();
        execEmpty();
        // Moving the eyes 9 to the left shifts their midpoint to 61, so yaw is (61 − 70) / 30 · 90
        // = −27. That is past the −20 turn-left limit but within the 30 degree angle limit. The
        // face is id 1 because it returns after the empty frames.
        ImoFaceActionInfo turned = exec(true, -9, 0, 2);

        assertEquals(Arrays.asList("succeed 0/2", "disappear", "finish 160x120"), events);
        assertEquals(1, turned.getFaceId());
        assertEquals(-27, turned.getRotations()[1], 0.01f);
    }

    @Test
    public void readsMouthNodAndWideTurns() {
        assertEquals(FaceActionTypeMouthOpen, exec(true, 0, 0, 10).getFaceActionType());
        exec(true, 0, 6, 2);
        // The previous frame's eyes, 6 rows lower, gave pitch 18, which is above 15. This level
        // frame, with pitch under 5, therefore reads as a nod.
        assertEquals(FaceActionTypeNod, exec(true, 0, 0, 2).getFaceActionType());
        assertEquals(EyeCloseState.EyeCloseStateAngleOver, exec(true, 0, -12, 2).getEyeCloseState());
        assertEquals(EyeCloseState.EyeCloseStateEyeClose, exec(false, 0, 0, 2).getEyeCloseState());
    }

    @Test
    public void anEmptyListThrowsAndRestartBeginsAgain() {
        assertThrows(IllegalArgumentException.class, () -> liveness.configCheckActionList(new int[0]));
        liveness.configCheckActionList(new int[]{FaceActionTypeMouthOpen, FaceActionTypeBlink});
        exec(true, 0, 0, 10);
        exec(true, 0, 0, 10);
        liveness.restartCheck();
        exec(true, 0, 0, 10);

        assertEquals(Arrays.asList("succeed 0/2", "succeed 0/2"), events);
    }
}
