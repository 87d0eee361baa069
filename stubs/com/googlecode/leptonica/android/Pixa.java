// Stand-in for tess-two's leptonica Pixa, whose native library loads on Android only: the word boxes TessBaseAPI found.
package com.googlecode.leptonica.android;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组框（图像坐标）。这里只保存框，不保存框内的图像。
 */
public class Pixa {

    private final ArrayList<Rect> boxes = new ArrayList<>();

    /**
     * 由 TessBaseAPI 创建
     */
    public Pixa(List<Rect> boxes) {
        for (Rect rect : boxes) {
            this.boxes.add(new Rect(rect));
        }
    }

    public ArrayList<Rect> getBoxRects() {
        ArrayList<Rect> copy = new ArrayList<>();
        for (Rect rect : boxes) {
            copy.add(new Rect(rect));
        }
        return copy;
    }
}
