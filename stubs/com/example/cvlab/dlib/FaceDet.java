// Stand-in for the native face library's landmark detector (com.example.cvlab.dlib, a JNI library that is not
// served). It finds the skin-toned pixels of the picture with a plain RGB skin rule and returns one face whose
// landmarks outline their bounding box: its corners and the mid-points of its edges.
package com.example.cvlab.dlib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class FaceDet {

    public List<VisionDetRet> detect(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (isSkin(pixels[y * width + x])) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }

        List<VisionDetRet> faces = new ArrayList<>();
        if (right < 0) {
            return faces;
        }
        int midX = (left + right) / 2, midY = (top + bottom) / 2;
        ArrayList<Point> landmarks = new ArrayList<>();
        landmarks.add(new Point(left, top));
        landmarks.add(new Point(midX, top));
        landmarks.add(new Point(right, top));
        landmarks.add(new Point(right, midY));
        landmarks.add(new Point(right, bottom));
        landmarks.add(new Point(midX, bottom));
        landmarks.add(new Point(left, bottom));
        landmarks.add(new Point(left, midY));
        faces.add(new VisionDetRet(landmarks));
        return faces;
    }

    /** The RGB skin rule for daylight pictures. */
    private static boolean isSkin(int pixel) {
        int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return Color.alpha(pixel) > 0 && r > 95 && g > 40 && b > 20 && max - min > 15
                && Math.abs(r - g) > 15 && r > g && r > b;
    }
}
