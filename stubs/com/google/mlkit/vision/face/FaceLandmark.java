// Stand-in for ML Kit's FaceLandmark (com.google.mlkit.vision.face, not served by the registry):
// a named point of a face, in image pixels.
package com.google.mlkit.vision.face;

import android.graphics.PointF;

public final class FaceLandmark {
    /** The person's left eye (on the picture's right side). */
    public static final int LEFT_EYE = 1;
    /** The person's right eye (on the picture's left side). */
    public static final int RIGHT_EYE = 2;

    private final int landmarkType;
    private final PointF position;

    FaceLandmark(int landmarkType, PointF position) {
        this.landmarkType = landmarkType;
        this.position = position;
    }

    public int getLandmarkType() {
        return landmarkType;
    }

    public PointF getPosition() {
        return position;
    }
}
