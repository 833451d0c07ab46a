/*
 * Drives an action-liveness check: the caller configures a list of action bit flags, feeds camera
 * frames and steps through the list. Each frame goes to native detection. verifyActionType then
 * compares the returned flags with the current action and reports progress, a lost face or
 * completion to the listener. All public instance methods are synchronized on the instance, so the
 * index, current type and last face id change under one lock.
 */
package com.zenvovan.sdk.faceactiondetector;

import android.graphics.Bitmap;
import android.util.Log;

import com.zenvovan.core.define.ImoImageFormat;
import com.zenvovan.core.define.ImoImageOrientation;
import com.zenvovan.sdk.faceactiondetector.bean.FaceActionType;
import com.zenvovan.sdk.faceactiondetector.bean.ImoFaceActionInfo;

public class ImoFaceActionLiveness {
    private static final String TAG = "ImoFaceActionLiveness";

    private long handle;
    /**
     * Callbacks run on the thread that called execFrameBytes, while the instance lock is still
     * held.
     */
    public interface ActionLiveListener {
        void onUserDisappear();
        void onActionDetectorSucceed(int currentCheckIndex, int actionCount);
        void onActionCheckFinish(Bitmap snapBitmap);
    }

    private ActionLiveListener actionLiveListener;

    // 上次检测到人脸的 id
    private int mLastFaceId = -1;
    // 当前检测动作的索引
    private int mCurrentCheckIndex = -1;
    // 当前检测的动作类型
    private int mCurrentCheckType = FaceActionType.FaceActionTypeNone;
    // 待检测的动作列表
    private int[] actionList = new int[0];

    static {
        // Loads the native libraries when the class is first initialized. If any library cannot be
        // found, class initialization fails with UnsatisfiedLinkError and no method can run.
        System.loadLibrary("MNN");
        System.loadLibrary("opencv_java3");
        System.loadLibrary("imo_core");
        System.loadLibrary("imo_face_detector");
        System.loadLibrary("imo_face_action_liveness");
    }

    public synchronized int init() {
        return nativeCreate();
    }

    public synchronized int destroy() {
        return nativeDestroy();
    }

    /**
     * Runs native detection on one raw frame, passing the format and orientation as their int
     * values. It then updates the action state and returns the native result unchanged. A null
     * result is treated as no face.
     */
    public synchronized ImoFaceActionInfo execFrameBytes(byte[] frameData, int width, int height, ImoImageFormat imageFormat, ImoImageOrientation orientation) {
        ImoFaceActionInfo imoFaceActionInfo = nativeExecFrameBytes(frameData, width, height, imageFormat.value(), orientation.value());
        // 校验动作类型
        verifyActionType(imoFaceActionInfo);
        return imoFaceActionInfo;
    }

    private synchronized void verifyActionType(ImoFaceActionInfo imoFaceActionInfo) {
        // No action is checked while no list is active. That covers index -1 before configuration
        // and after the last action has finished.
        if(mCurrentCheckIndex >= actionList.length || mCurrentCheckIndex == -1) {
            return;
        }

        // A null result right after a face was seen fires onUserDisappear once. Resetting
        // mLastFaceId keeps later empty frames silent.
        if(imoFaceActionInfo == null) {
            if(mLastFaceId != -1) {
                if (actionLiveListener != null) {
                    actionLiveListener.onUserDisappear();
                }
                mLastFaceId = -1;
            }
            return;
        } else {
            mLastFaceId = imoFaceActionInfo.getFaceId();
        }

        // After an action succeeds the type is cleared to None, so frames are ignored until
        // startCheckNextAction loads the next action.
        if(mCurrentCheckType == FaceActionType.FaceActionTypeNone) {
            return;
        }

        // All bits of the current action must be set. Example: checking Blink 0x0008 against a
        // result of 0x0009 gives 0x0009 & 0x0008 = 0x0008, which is a match.
        if((imoFaceActionInfo.getFaceActionType() & mCurrentCheckType) == mCurrentCheckType) {
            mCurrentCheckType = FaceActionType.FaceActionTypeNone;
            // On the last action the snapshot is fetched from native, handed to the listener and
            // then recycled. A listener must copy the bitmap if it keeps it past the callback.
            // Setting the index to -1 ends the sequence.
            if(mCurrentCheckIndex == actionList.length - 1) {
                if (actionLiveListener != null) {
                    Bitmap snap = nativeStopSnap();
                    actionLiveListener.onActionCheckFinish(snap);
                    if(snap != null && !snap.isRecycled()) {
                        snap.recycle();
                    }
                }
                mCurrentCheckIndex = -1;
            } else {
                // Earlier actions only report the zero-based index just passed. The caller
                // advances with startCheckNextAction.
                if (actionLiveListener != null) {
                    actionLiveListener.onActionDetectorSucceed(mCurrentCheckIndex, actionList.length);
                }
            }
        }
    }

    public synchronized void startCheckNextAction() {
        // Steps one action forward. Example: with three actions at index 1, the index becomes 2
        // and the type becomes actionList[2]. At index 2 the next index, 3, is not below 3, so
        // only an error is logged.
        if(mCurrentCheckIndex + 1 >= 0 && (mCurrentCheckIndex + 1) < actionList.length) {
            mCurrentCheckIndex = (mCurrentCheckIndex + 1);
            mCurrentCheckType = actionList[mCurrentCheckIndex];
            // 重置动作检测
            nativeReset();
        } else {
            Log.e(TAG, "mCurrentCheckIndex is:" + mCurrentCheckIndex);
        }
    }

    public synchronized void setActionLiveListener(ActionLiveListener actionLiveListener) {
        this.actionLiveListener = actionLiveListener;
    }

    /**
     * 配置需要检测的动作列表
     *
     * @param actionList 需要检测的动作列表
     */
    public synchronized void configCheckActionList(int[] actionList) {
        // Rejects a null or empty list. Otherwise the array is kept by reference, checking starts
        // at index 0 and native snapshot capture begins.
        if(actionList == null || actionList.length == 0) {
            throw new IllegalArgumentException("actionList 为空");
        }
        mCurrentCheckIndex = 0;
        this.actionList = actionList;
        mCurrentCheckType = this.actionList[mCurrentCheckIndex];

        // 开始截图
        nativeStartSnap();
    }


    public synchronized void restartCheck() {
        // Replays the stored list from its first action. It throws while no list has been
        // configured, because the initial list is empty.
        if(actionList == null || actionList.length == 0) {
            throw new IllegalArgumentException("actionList 为空");
        }

        configCheckActionList(actionList);
    }

    /**
     * Returns a fixed string held in Java, not one read from the native libraries.
     */
    public static String getVersion() {
        return "3.4.3";
    }

    private native int nativeCreate();

    private native int nativeDestroy();

    private native int nativeReset();

    private native ImoFaceActionInfo nativeExecFrameBytes(byte[] frameData, int width, int height, int imageFormat, int orientation);

    private native void nativeStartSnap();

    private native Bitmap nativeStopSnap();
}
