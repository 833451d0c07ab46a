/*
 * Lists the eye states of a detected face, each paired with the int code 0 to 3 that fromValue
 * maps back.
 */
package com.zenvovan.sdk.faceactiondetector.bean;

public enum  EyeCloseState {
	EyeCloseStateNoFace(0), //未识别到人脸
	EyeCloseStateAngleOver(1),//角度太大无法识别
	EyeCloseStateEyeOpen(2), //人眼检测到，未闭眼
	EyeCloseStateEyeClose(3); //人眼闭合

	private final int value_;
	private EyeCloseState(int value) {
		value_ = value;
	}

	public int value() { return value_; }

	/**
	 * Any code outside 0 to 3 falls back to EyeCloseStateNoFace, so an unknown value reads as no
	 * face.
	 */
	public static EyeCloseState fromValue(int value) {
		EyeCloseState result = EyeCloseStateNoFace;
		switch(value) {
			case 0:
				result = EyeCloseStateNoFace;
				break;
			case 1:
				result = EyeCloseStateAngleOver;
				break;
			case 2:
				result = EyeCloseStateEyeOpen;
				break;
			case 3:
				result = EyeCloseStateEyeClose;
				break;
			default:
				result = EyeCloseStateNoFace;
				break;
		}
		return result;
	}
}
