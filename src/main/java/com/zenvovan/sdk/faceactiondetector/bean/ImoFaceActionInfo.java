/*
 * Holds one face's detection result for a frame: its id, bounding box, rotation angles, detected
 * action bits and eye state. faceId has no setter, and clone is the only Java code here that
 * assigns it.
 */
package com.zenvovan.sdk.faceactiondetector.bean;

import android.graphics.RectF;

import java.util.Arrays;

public class ImoFaceActionInfo {
	private int faceId; //人脸 ID

	private RectF rect; // 人脸矩形框坐标

	private float[] rotations; // 人脸三个旋转角

	/**
	 * May carry several FaceActionType bits at once.
	 */
	private int faceActionType; // 动作类型

	private EyeCloseState eyeCloseState; // 是否闭眼

	public ImoFaceActionInfo() {
	}

	public RectF getRect() {
		return rect;
	}

	public void setRect(RectF rect) {
		this.rect = rect;
	}

	public float[] getRotations() {
		return rotations;
	}

	public void setRotations(float[] rotations) {
		this.rotations = rotations;
	}

	public int getFaceActionType() {
		return faceActionType;
	}

	public void setFaceActionType(int faceActionType) {
		this.faceActionType = faceActionType;
	}

	public EyeCloseState getEyeCloseState() {
		return eyeCloseState;
	}

	public void setEyeCloseState(EyeCloseState eyeCloseState) {
		this.eyeCloseState = eyeCloseState;
	}

	public int getFaceId() {
		return faceId;
	}

	@Override
	public ImoFaceActionInfo clone() {
		ImoFaceActionInfo info = new ImoFaceActionInfo();
		info.faceId = faceId;
		if(rect != null) {
			info.rect = new RectF(rect.left, rect.top, rect.right, rect.bottom);
		}
		if(rotations != null) {
			info.rotations = Arrays.copyOf(rotations, rotations.length);
		}
		info.faceActionType = faceActionType;
		info.eyeCloseState = eyeCloseState;

		return info;
	}
}
