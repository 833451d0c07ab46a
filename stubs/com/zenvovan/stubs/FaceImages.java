package com.zenvovan.stubs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;

import com.zenvovan.core.define.ImoImageFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in, under Robolectric, for the image handling that the native face libraries share: what
 * every stand-in in stubs/ uses to turn its input into a luma plane and to find "faces" in it. It
 * is no face detector: a face is a bright region of the image, its dark spots the eyes and mouth.
 */
final class FaceImages {

    /** The luma of an image, one value 0..255 a pixel, row by row. */
    static final class Plane {
        final int[] luma;
        final int width;
        final int height;

        Plane(int[] luma, int width, int height) {
            this.luma = luma;
            this.width = width;
            this.height = height;
        }

        int at(int x, int y) {
            return luma[y * width + x];
        }
    }

    /** An NV21 or NV12 frame: its luma is the Y plane, the first width·height bytes. */
    static Plane fromBytes(byte[] bytes, int width, int height) {
        int[] luma = new int[width * height];
        for (int i = 0; i < luma.length; i++) {
            luma[i] = bytes[i] & 0xff;
        }
        return new Plane(luma, width, height);
    }

    static Plane fromBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] luma = new int[width * height];
        bitmap.getPixels(luma, 0, width, 0, 0, width, height);
        for (int i = 0; i < luma.length; i++) {
            int color = luma[i];
            luma[i] = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
        }
        return new Plane(luma, width, height);
    }

    /** Null where the path does not decode (Robolectric's decodeFile makes up a Bitmap for a missing file). */
    static Plane fromFile(String path) {
        Bitmap bitmap = path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
        return bitmap == null ? null : fromBitmap(bitmap);
    }

    /** The plane turned clockwise by degrees (0, 90, 180 or 270), so that it stands upright. */
    static Plane upright(Plane plane, int degrees) {
        for (int turns = degrees / 90; turns > 0; turns--) {
            int[] luma = new int[plane.luma.length];
            for (int y = 0; y < plane.height; y++) {
                for (int x = 0; x < plane.width; x++) {
                    luma[x * plane.height + plane.height - 1 - y] = plane.at(x, y);
                }
            }
            plane = new Plane(luma, plane.height, plane.width);
        }
        return plane;
    }

    /**
     * The bounding boxes of the 4-connected regions whose luma is at least threshold·255 and that
     * hold at least a hundredth of the pixels, largest first.
     */
    static List<RectF> faces(Plane plane, float threshold) {
        int count = plane.luma.length;
        boolean[] seen = new boolean[count];
        int[] stack = new int[count];
        List<RectF> faces = new ArrayList<>();
        for (int start = 0; start < count; start++) {
            if (seen[start] || plane.luma[start] < threshold * 255) {
                continue;
            }
            int left = plane.width, top = plane.height, right = -1, bottom = -1, size = 0, pending = 0;
            seen[start] = true;
            stack[pending++] = start;
            while (pending > 0) {
                int i = stack[--pending];
                int x = i % plane.width, y = i / plane.width;
                size++;
                left = Math.min(left, x);
                top = Math.min(top, y);
                right = Math.max(right, x);
                bottom = Math.max(bottom, y);
                int[] neighbours = {x > 0 ? i - 1 : -1, x < plane.width - 1 ? i + 1 : -1,
                        y > 0 ? i - plane.width : -1, y < plane.height - 1 ? i + plane.width : -1};
                for (int next : neighbours) {
                    if (next >= 0 && !seen[next] && plane.luma[next] >= threshold * 255) {
                        seen[next] = true;
                        stack[pending++] = next;
                    }
                }
            }
            if (size * 100 >= count) {
                faces.add(new RectF(left, top, right + 1, bottom + 1));
            }
        }
        faces.sort((a, b) -> Float.compare(b.width() * b.height(), a.width() * a.height()));
        return faces;
    }

    /** Left eye, right eye, nose, mouth left and mouth right of a face, as x,y pairs. */
    static float[] points(RectF rect) {
        float l = rect.left, t = rect.top, w = rect.width(), h = rect.height();
        return new float[]{l + 0.3f * w, t + 0.35f * h, l + 0.7f * w, t + 0.35f * h, l + 0.5f * w, t + 0.55f * h,
                l + 0.35f * w, t + 0.75f * h, l + 0.65f * w, t + 0.75f * h};
    }

    /**
     * The square centred on the points' mean, its side twice the larger of their x and y spans (at
     * least 8 pixels), clipped to the plane: {left, top, right, bottom}, right and bottom exclusive.
     */
    static int[] box(Plane plane, float[] points) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        float sumX = 0, sumY = 0;
        for (int i = 0; i + 1 < points.length; i += 2) {
            minX = Math.min(minX, points[i]);
            maxX = Math.max(maxX, points[i]);
            minY = Math.min(minY, points[i + 1]);
            maxY = Math.max(maxY, points[i + 1]);
            sumX += points[i];
            sumY += points[i + 1];
        }
        float half = Math.max(8, 2 * Math.max(maxX - minX, maxY - minY)) / 2;
        float centreX = sumX / (points.length / 2), centreY = sumY / (points.length / 2);
        return new int[]{clip(centreX - half, plane.width), clip(centreY - half, plane.height),
                clip(centreX + half, plane.width), clip(centreY + half, plane.height)};
    }

    private static int clip(float value, int limit) {
        return Math.max(0, Math.min(limit, Math.round(value)));
    }

    /**
     * An ARGB_8888 Bitmap of an NV21 (V before U in each chroma pair) or NV12 (U before V) frame.
     */
    static Bitmap toBitmap(byte[] frame, int width, int height, int format) {
        boolean vFirst = format == ImoImageFormat.IMO_IMAGE_FORMAT_NV21.value();
        int[] colors = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int chroma = width * height + y / 2 * width + x / 2 * 2;
                int first = (frame[chroma] & 0xff) - 128, second = (frame[chroma + 1] & 0xff) - 128;
                int u = vFirst ? second : first, v = vFirst ? first : second;
                int luma = frame[y * width + x] & 0xff;
                colors[y * width + x] = Color.rgb(channel(luma + 1.402f * v),
                        channel(luma - 0.344f * u - 0.714f * v), channel(luma + 1.772f * u));
            }
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int channel(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
