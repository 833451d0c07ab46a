package com.zenvovan.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zenvovan.core.define.ImoImageFormat;
import com.zenvovan.core.define.ImoImageOrientation;
import com.zenvovan.sdk.facedetector.ImoFaceDetector;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Test frames drawn from rectangles {left, top, right, bottom, luma} on a dark ground.
 */
public final class Frames {

    /** An NV21 frame with neutral chroma, the rectangles painted in order. */
    public static byte[] nv21(int width, int height, int[]... rects) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 20);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int[] rect : rects) {
            for (int y = rect[1]; y < rect[3]; y++) {
                Arrays.fill(frame, y * width + rect[0], y * width + rect[2], (byte) rect[4]);
            }
        }
        return frame;
    }

    /** A bright square face with open eyes in place and a closed mouth. */
    public static int[][] face(int left, int top, int size) {
        return face(left, top, size, true, 0, 0, 2);
    }

    /** A bright square face, its dark eyes moved by (dx, dy) or left out, its mouth mouthRows high. */
    public static int[][] face(int left, int top, int size, boolean eyesOpen, int dx, int dy, int mouthRows) {
        List<int[]> rects = new ArrayList<>();
        rects.add(new int[]{left, top, left + size, top + size, 200});
        int eye = Math.max(2, size / 10), eyeY = top + 7 * size / 20 + dy;
        for (int eyeX : eyesOpen ? new int[]{left + 3 * size / 10 + dx, left + 7 * size / 10 + dx} : new int[0]) {
            rects.add(new int[]{eyeX - eye / 2, eyeY - eye / 2, eyeX + eye / 2, eyeY + eye / 2, 20});
        }
        rects.add(new int[]{left + 7 * size / 20, top + 3 * size / 4, left + 13 * size / 20, top + 3 * size / 4 + mouthRows, 20});
        return rects.toArray(new int[0][]);
    }

    /** Stripes of period 6 across a square, vertical or horizontal. */
    public static int[][] stripes(int left, int top, int size, boolean vertical) {
        List<int[]> rects = new ArrayList<>();
        for (int i = 0; i < size; i += 6) {
            rects.add(vertical ? new int[]{left + i, top, left + i + 3, top + size, 130}
                    : new int[]{left, top + i, left + size, top + i + 3, 130});
        }
        return rects.toArray(new int[0][]);
    }

    public static int[][] join(int[][]... parts) {
        List<int[]> rects = new ArrayList<>();
        for (int[][] part : parts) {
            rects.addAll(Arrays.asList(part));
        }
        return rects.toArray(new int[0][]);
    }

    /** The points of the largest face that ImoFaceDetector finds in an upright NV21 frame. */
    public static float[] points(byte[] frame, int width, int height) {
        ImoFaceDetector detector = new ImoFaceDetector();
        detector.init();
        return detector.execBytes(frame, width, height, ImoImageFormat.IMO_IMAGE_FORMAT_NV21,
                ImoImageOrientation.IMO_IMAGE_ORIENTATION_0).get(0).getPoints();
    }

    /** The grey Bitmap of a frame's luma. */
    public static Bitmap bitmap(byte[] frame, int width, int height) {
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            int luma = frame[i] & 0xff;
            colors[i] = Color.rgb(luma, luma, luma);
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The grey PNG of a frame's luma, in a temporary file. */
    public static String png(byte[] frame, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < width * height; i++) {
            int luma = frame[i] & 0xff;
            image.setRGB(i % width, i / width, luma * 0x010101);
        }
        File file = File.createTempFile("frame", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file.getPath();
    }
}
