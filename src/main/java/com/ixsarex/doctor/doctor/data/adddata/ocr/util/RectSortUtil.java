/*
 * Groups detected text boxes into lines, each ordered left to right. sort runs three passes on the
 * same list: dropWrongRect removes boxes far from the average height, merge joins boxes that sit
 * side by side on a line or are nearly left-aligned, and grouping pulls rows out by top edge and
 * has sorting order each row by left. Every pass changes the caller's list in place, and grouping
 * removes every element, so the input ends empty.
 */
package com.ixsarex.doctor.doctor.data.adddata.ocr.util;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 排序Rect
 */
public class RectSortUtil {


    /**
     * 去最大和最小的后排序
     */
    public static List<List<Rect>> sort(List<Rect> boxRects) {
        /**
         * 去掉高度偏大和偏小的Rect
         */
        List<Rect> correctRect = dropWrongRect(boxRects);
        /**
         * 合并在同一行的没有合并成功的区域
         */
        List<Rect> resultRects = merge(correctRect);
        /**
         * 临时分为几组   方便排序  并且将分好组的list集合按照升序排序
         */
        return grouping(resultRects);

    }

    /**
     * 合并block
     */
    private static List<Rect> merge(List<Rect> correctRect) {
        if (correctRect.size() > 1) {
            for (int i = 0; i < correctRect.size(); i++) {
                compareLine(correctRect, i);
            }
        }
        return correctRect;
    }

    /**
     * 合并在同一行没有合并成功的区域
     */
    private static void compareLine(List<Rect> rects, int current) {
        for (int i = current + 1; i < rects.size(); i++) {

            Rect currentRect = rects.get(current);
            Rect otherRect = rects.get(i);
            int spacing = otherRect.left - currentRect.right;
            int spacingBottom = otherRect.bottom - currentRect.bottom;

            int minWidth = currentRect.width();
            if (currentRect.width() > otherRect.width()) {
                minWidth = otherRect.width();
            }
            if (minWidth < 10) {
                minWidth += minWidth / 2;
            }
            // Boxes merge when their bottoms differ by less than a quarter of the later box's
            // height and the gap is under 1.5 times the narrower width, or when their left edges
            // lie within that width. Half the bottom difference must also be at most the smaller
            // height. Example: (0,0,20,10) and (25,0,45,10) have gap 5 < 30, giving (0,0,45,10).
            int minHeight = currentRect.height();
            if (otherRect.height() < minHeight) {
                minHeight = otherRect.height();
            }
            //同一行相邻的区域，或左边近似对齐的区域
            if ((Math.abs(spacingBottom) < otherRect.height() / 4 && (Math.abs(spacing) < (minWidth / 2) + minWidth))
                    || Math.abs(otherRect.left - currentRect.left) < minWidth) {
                //底部差值的一半不超过最小高度时才合并
                if (Math.abs(spacingBottom) / 2 <= minHeight) {
                    //取最小值的
                    int left = currentRect.left;
                    if (otherRect.left < left) {
                        left = otherRect.left;
                    }
                    //取最小值
                    int top = currentRect.top;
                    if (otherRect.top < top) {
                        top = otherRect.top;
                    }
                    //取最大值
                    int right = currentRect.right;
                    if (otherRect.right > right) {
                        right = otherRect.right;
                    }
                    //取最大值
                    int bottom = currentRect.bottom;
                    if (otherRect.bottom > bottom) {
                        bottom = otherRect.bottom;
                    }
                    rects.remove(otherRect);
                    rects.remove(currentRect);
                    Rect rect = new Rect(left, top, right, bottom);
                    rects.add(current, rect);
                    // Removing two rects and inserting their union at current shortens the list by
                    // one, so i-- makes the loop look next at the rect that moved into slot i.
                    // Rects already passed over are not compared again with the larger union.
                    i--;
                }
            }
        }
    }


    /**
     * 去掉高度偏大和偏小的Rect
     */
    private static List<Rect> dropWrongRect(List<Rect> rects) {

        // rects is the caller's list itself, so removed rects are gone from the input too.
        //得到平均高度
        int averageHeight = getAverageH(rects);


        Iterator<Rect> it = rects.iterator();
        for (; it.hasNext(); ) {

            Rect rec = it.next();
            // With heights 10, 12 and 50 the average is 72 / 3 = 24, so 50 (over 48) and 10 (under
            // 12) are dropped. An empty list gives average 0, and nothing is removed.
            if (rec.height() > averageHeight * 2 || rec.height() < averageHeight / 2) {
                it.remove();
            }
        }
        return rects;
    }


    private static List<List<Rect>> grouping(List<Rect> correctRect) {
        List<List<Rect>> lists = new ArrayList<>();
        for (int j = correctRect.size(); j > 0; ) {
            List<Rect> list = new ArrayList<>();
            Rect rect = correctRect.get(0);
            correctRect.remove(0);
            list.add(rect);
            j--;
            for (Iterator<Rect> it = correctRect.iterator(); it.hasNext(); ) {
                Rect rec = it.next();
                //在y轴上小于一个矩形高的情况下，可算在一组
                //选择他们中最高的为基准长度
                int maxHeight = rect.height();
                if (rec.height() > maxHeight) {
                    maxHeight = rec.height();
                }
                // Each row is seeded by the first remaining rect, and others join only by
                // comparison with that seed. Their top must lie within the taller of the two
                // heights of the seed's top and be less than the seed's bottom.
                if (Math.abs(rec.top - rect.top) < maxHeight && rec.top < rect.bottom) {
                    list.add(rec);
                    it.remove();
                    j--;
                }
            }

            sorting(list);

            lists.add(list);
        }
        return lists;
    }

    private static void sorting(List<Rect> list) {
        if (list.size() >= 2) {
            for (int i = 0; i < list.size() - 1; i++) {
                for (int j = i + 1; j < list.size(); j++) {
                    Rect rect1 = list.get(i);
                    Rect rect2 = list.get(j);
                    if (rect1.left > rect2.left) {
                        list.set(i, rect2);
                        list.set(j, rect1);
                    }
                }
            }

        }
    }

    private static int getAverageH(List<Rect> rects) {
        if (rects.isEmpty()) {
            return 0;
        }
        int average = 0;
        for (Rect rect :
                rects) {
            average += rect.height();
        }
        return average / rects.size();
    }
}
