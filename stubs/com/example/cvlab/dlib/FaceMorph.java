// Stand-in for the native face library's morpher (com.example.cvlab.dlib, a JNI library that is not served).
// It draws the face of the destination picture (the box of its landmarks) over the face of the source picture
// (the box of the source landmarks) in the output, blended half and half, so that the result shows both.
package com.example.cvlab.dlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public class FaceMorph {

    public void facemorph(List<Point> srcPoints, List<Point> dstPoints, Bitmap srcBitmap, Bitmap dstBitmap,
                          Bitmap outBitmap) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(128);
        new Canvas(outBitmap).drawBitmap(dstBitmap, box(dstPoints), box(srcPoints), paint);
    }

    private static Rect box(List<Point> points) {
        Rect rect = new Rect(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
        for (Point point : points) {
            rect.union(point.x, point.y);
        }
        return rect;
    }
}
