/*
 * Tests the two steps the OCR screens rest on. The first is Binary's image thresholding on a grey
 * page with a darker band. The second is RectSortUtil grouping text boxes into rows. The page
 * checks sample one pixel in the band and two on the paper around it. The box test gives rows out
 * of order, plus a small speck, and compares each row's left edges.
 */
package com.ixsarex.doctor.doctor.data.adddata.ocr.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** What OCR rests on: Binary's local threshold and RectSortUtil's rows of boxes */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrRulesTest {

    @Test
    public void binaryTurnsInkBlackAndPaperWhiteEvenOnGreyPaper() {
        Bitmap page = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // The page is grey 150 with a band of grey 60 at x 10 to 49 and y 25 to 34. Pixel (30,30)
        // lies inside the band; (30,5) and (5,30) lie on paper above it and beside it.
        page.eraseColor(Color.rgb(150, 150, 150));
        for (int y = 25; y < 35; y++) {
            for (int x = 10; x < 50; x++) {
                page.setPixel(x, y, Color.rgb(60, 60, 60));
            }
        }
        Bitmap out = Binary.getBinaryImg(page);
        assertEquals(Color.BLACK, out.getPixel(30, 30));
        assertEquals(Color.WHITE, out.getPixel(30, 5));
        assertEquals(Color.WHITE, out.getPixel(5, 30));
    }

    @Test
    public void boxesAreGroupedIntoRowsSortedByLeft() {
        // a row given out of order, a second row below; a speck is dropped
        List<Rect> boxes = new ArrayList<>(Arrays.asList(
                new Rect(500, 10, 540, 40), new Rect(100, 10, 140, 40), new Rect(300, 12, 340, 40),
                new Rect(100, 110, 160, 140), new Rect(500, 112, 540, 140),
                new Rect(700, 50, 710, 54)));
        List<List<Rect>> rows = RectSortUtil.sort(boxes);
        assertEquals(2, rows.size());
        assertEquals(Arrays.asList(100, 300, 500), lefts(rows.get(0)));
        assertEquals(Arrays.asList(100, 500), lefts(rows.get(1)));
    }

    /**
     * lefts reduces a row to its boxes' left edges, so both the order and the contents can be
     * compared in one assert.
     */
    private static List<Integer> lefts(List<Rect> row) {
        List<Integer> lefts = new ArrayList<>();
        for (Rect r : row) {
            lefts.add(r.left);
        }
        return lefts;
    }
}
