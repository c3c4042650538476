// Stand-in for the native face library's detection result (com.example.cvlab.dlib, a JNI library that is not served):
// one face and its landmark points.
package com.example.cvlab.dlib;

import android.graphics.Point;

import java.util.ArrayList;

public class VisionDetRet {
    private final ArrayList<Point> faceLandmarks;

    public VisionDetRet(ArrayList<Point> faceLandmarks) {
        this.faceLandmarks = faceLandmarks;
    }

    /** The landmarks, a mutable list: callers scale the points in place. */
    public ArrayList<Point> getFaceLandmarks() {
        return faceLandmarks;
    }
}
