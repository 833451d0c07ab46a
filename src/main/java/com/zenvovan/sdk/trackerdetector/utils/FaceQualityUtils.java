/*
 * Static helper that takes one detected face result and returns nothing.
 */
package com.zenvovan.sdk.trackerdetector.utils;

import com.zenvovan.sdk.trackerdetector.bean.ImoFaceInfo;

public class FaceQualityUtils {

    public static void goodFaceQuality(ImoFaceInfo faceInfo){

    }
}
