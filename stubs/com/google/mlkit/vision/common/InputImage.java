// Stand-in for ML Kit's InputImage (com.google.mlkit.vision.common, not served by the registry):
// a bitmap and how far it must be turned (clockwise) to stand upright.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class InputImage {
    private final Bitmap bitmap;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    /**
     * Any multiple of 90 passes here, such as 360 or -90. ML Kit accepts only 0, 90, 180 and 270.
     */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        if (rotationDegrees % 90 != 0) {
            throw new IllegalArgumentException("rotation must be a multiple of 90: " + rotationDegrees);
        }
        return new InputImage(bitmap, rotationDegrees);
    }

    /** The picture upright. */
    public Bitmap getUprightBitmap() {
        if (rotationDegrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
