package com.zenvovan.core.define;

/**
 * Pixel layout of a byte frame; value() is the int handed to native code.
 */
public enum ImoImageFormat {
	IMO_IMAGE_FORMAT_NV21(0), //YUV420 半平面：Y 平面，然后 V,U 交错
	IMO_IMAGE_FORMAT_NV12(1); //YUV420 半平面：Y 平面，然后 U,V 交错

	private final int value_;
	private ImoImageFormat(int value) {
		value_ = value;
	}

	public int value() { return value_; }
}
