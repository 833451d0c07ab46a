/*
 * Gives each face action its own bit, so several actions combine in one int and are tested with
 * bitwise AND.
 */
package com.zenvovan.sdk.faceactiondetector.bean;

public interface FaceActionType {
	int FaceActionTypeNone =0x0000;
	int FaceActionTypeHeadTurnLeft =0x0001;
	int FaceActionTypeHeadTurnRight =0x0002;
	int FaceActionTypeNod =0x0004;
	int FaceActionTypeBlink =0x0008;
	int FaceActionTypeEyeClose =0x0010;
    int FaceActionTypeMouthOpen =0x0020;
}
