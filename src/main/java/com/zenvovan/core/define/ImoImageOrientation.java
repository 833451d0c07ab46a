package com.zenvovan.core.define;

/**
 * The clockwise turn, in degrees, that stands the image upright; value() is handed to native code.
 */
public enum ImoImageOrientation {
	IMO_IMAGE_ORIENTATION_0(0),
	IMO_IMAGE_ORIENTATION_90(90),
	IMO_IMAGE_ORIENTATION_180(180),
	IMO_IMAGE_ORIENTATION_270(270);

	private final int value_;
	private ImoImageOrientation(int value) {
		value_ = value;
	}

	public int value() { return value_; }
}
