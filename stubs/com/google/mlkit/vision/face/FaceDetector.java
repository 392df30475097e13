// Stand-in for ML Kit's FaceDetector (com.google.mlkit.vision.face, not served by the registry).
// It looks at the picture on a grid and reports each skin-toned region that could be a face: wide
// enough (minFaceSize), filling at least 40% of its box, and with spots of other colours inside
// its outline (eyes, mouth). A plain picture, or one with no skin tones, has none. The eyes are
// the centres of those spots in the upper half, left and right. Answers through a play-services
// Task.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class FaceDetector {
    private final FaceDetectorOptions options;
    private int nextTrackingId;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    /**
     * The returned Task is already complete. ML Kit's detection completes later, off the calling
     * thread.
     */
    public Task<List<Face>> process(InputImage image) {
        try {
            return Tasks.forResult(detect(image.getUprightBitmap()));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    private List<Face> detect(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cells = options.performanceMode == FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE ? 160 : 64;
        int step = Math.max(1, Math.max(width, height) / cells);
        int gw = (width + step - 1) / step;
        int gh = (height + step - 1) / step;
        boolean[] skin = new boolean[gw * gh];
        for (int y = 0; y < gh; y++) {
            for (int x = 0; x < gw; x++) {
                skin[y * gw + x] = isSkin(bitmap.getPixel(x * step, y * step));
            }
        }
        List<Face> faces = new ArrayList<>();
        int[] region = new int[gw * gh];
        int regions = 0;
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start] || region[start] != 0) {
                continue;
            }
            regions++;
            int left = gw, top = gh, right = -1, bottom = -1, count = 0;
            ArrayDeque<Integer> queue = new ArrayDeque<>();
            queue.add(start);
            region[start] = regions;
            while (!queue.isEmpty()) {
                int i = queue.poll();
                int x = i % gw, y = i / gw;
                count++;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
                int[] next = {x > 0 ? i - 1 : -1, x < gw - 1 ? i + 1 : -1, y > 0 ? i - gw : -1, y < gh - 1 ? i + gw : -1};
                for (int n : next) {
                    if (n >= 0 && skin[n] && region[n] == 0) {
                        region[n] = regions;
                        queue.add(n);
                    }
                }
            }
            // Holes: cells inside the region's outline, row by row, that are not skin of it.
            int holes = 0;
            int midX = (left + right) / 2, midY = (top + bottom) / 2;
            long[] eyeX = new long[2], eyeY = new long[2];
            int[] eyeN = new int[2];
            for (int y = top; y <= bottom; y++) {
                int first = -1, last = -1;
                for (int x = left; x <= right; x++) {
                    if (region[y * gw + x] == regions) {
                        if (first < 0) {
                            first = x;
                        }
                        last = x;
                    }
                }
                for (int x = first + 1; first >= 0 && x < last; x++) {
                    if (region[y * gw + x] != regions) {
                        holes++;
                        if (y <= midY) {
                            int side = x <= midX ? 0 : 1;
                            eyeX[side] += x;
                            eyeY[side] += y;
                            eyeN[side]++;
                        }
                    }
                }
            }
            int boxCells = (right - left + 1) * (bottom - top + 1);
            if ((right - left + 1) * step < options.minFaceSize * width || count * 10 < boxCells * 4
                    || holes * 200 < count) {
                continue;
            }
            Rect box = new Rect(left * step, top * step, Math.min(width, (right + 1) * step),
                    Math.min(height, (bottom + 1) * step));
            List<FaceLandmark> landmarks = new ArrayList<>();
            if (options.landmarkMode == FaceDetectorOptions.LANDMARK_MODE_ALL) {
                // The person's right eye is on the picture's left.
                int[] types = {FaceLandmark.RIGHT_EYE, FaceLandmark.LEFT_EYE};
                for (int side = 0; side < 2; side++) {
                    if (eyeN[side] > 0) {
                        landmarks.add(new FaceLandmark(types[side], new PointF(
                                (eyeX[side] / (float) eyeN[side] + 0.5f) * step,
                                (eyeY[side] / (float) eyeN[side] + 0.5f) * step)));
                    }
                }
            }
            faces.add(new Face(box, options.trackingEnabled ? ++nextTrackingId : null, landmarks));
        }
        return faces;
    }

    /** A common RGB rule for skin tones in daylight. */
    private static boolean isSkin(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return Color.alpha(color) > 128 && r > 95 && g > 40 && b > 20 && max - min > 15
                && Math.abs(r - g) > 15 && r > g && r > b;
    }
}
