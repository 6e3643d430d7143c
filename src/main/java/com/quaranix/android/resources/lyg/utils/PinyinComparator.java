package com.quaranix.android.resources.lyg.utils;

import com.quaranix.android.resources.lyg.model.SelCitySortModel;

import java.util.Comparator;

/**
 * 城市按首字母 A-Z 排序
 * Orders by sortLetters; cities with the same letter keep their order (Collections.sort is stable).
 */
public class PinyinComparator implements Comparator<SelCitySortModel> {

    @Override
    public int compare(SelCitySortModel o1, SelCitySortModel o2) {
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
