// Stand-in for ML Kit's Face (com.google.mlkit.vision.face, not served by the registry): one face
// FaceDetector found. Head angles are not estimated (0) and eye/smile probabilities not computed
// (null).
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public final class Face {
    private final Rect boundingBox;
    private final Integer trackingId;
    private final List<FaceLandmark> landmarks;

    Face(Rect boundingBox, Integer trackingId, List<FaceLandmark> landmarks) {
        this.boundingBox = boundingBox;
        this.trackingId = trackingId;
        this.landmarks = landmarks;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    /** Null unless the detector was built with enableTracking. */
    public Integer getTrackingId() {
        return trackingId;
    }

    public List<FaceLandmark> getAllLandmarks() {
        return new ArrayList<>(landmarks);
    }

    public FaceLandmark getLandmark(int landmarkType) {
        for (FaceLandmark landmark : landmarks) {
            if (landmark.getLandmarkType() == landmarkType) {
                return landmark;
            }
        }
        return null;
    }

    public float getHeadEulerAngleX() {
        return 0f;
    }

    public float getHeadEulerAngleY() {
        return 0f;
    }

    public float getHeadEulerAngleZ() {
        return 0f;
    }

    public Float getLeftEyeOpenProbability() {
        return null;
    }

    public Float getRightEyeOpenProbability() {
        return null;
    }

    public Float getSmilingProbability() {
        return null;
    }
}
