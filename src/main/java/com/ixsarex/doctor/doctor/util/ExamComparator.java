/*
 * Orders Goods by their sort id, putting items with no sort id last and comparing numeric ids by
 * value rather than as text.
 */
package com.ixsarex.doctor.doctor.util;

import com.ixsarex.doctor.doctor.main.bean.Goods;

import java.util.Comparator;

/**
 * 套餐按分类（goodsSort.sort_id）排序，同一分类的排在一起
 */
public class ExamComparator implements Comparator<Goods> {
    @Override
    public int compare(Goods lhs, Goods rhs) {
        String s1 = getSortId(lhs);
        String s2 = getSortId(rhs);
        if (s1 == null && s2 == null) {
            return 0;
        } else if (s1 == null) {
            // Missing goods, a missing goodsSort or a null id all rank after any present id.
            return 1;
        } else if (s2 == null) {
            return -1;
        }
        try {
            //数字id按数值比较
            return Long.valueOf(s1).compareTo(Long.valueOf(s2));
        } catch (NumberFormatException e) {
            return s1.compareTo(s2);
        }
    }

    private String getSortId(Goods goods) {
        if (goods == null || goods.getGoodsSort() == null) {
            return null;
        }
        return goods.getGoodsSort().getSort_id();
    }
}
