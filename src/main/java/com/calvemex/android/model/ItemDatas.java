package com.calvemex.android.model;

import com.kk.taurus.playerbase.entity.ContentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits an episode list into pages.
 */
public class ItemDatas {

    /** Pages of pageSize episodes in order, each labelled "first-last" (1-based). */
    public static List<EpisodesBean> group(List<ContentInfo.CliList> list, int pageSize) {
        List<EpisodesBean> pages = new ArrayList<>();
        for (int from = 0; from < list.size(); from += pageSize) {
            int to = Math.min(from + pageSize, list.size());
            pages.add(new EpisodesBean((from + 1) + "-" + to, new ArrayList<>(list.subList(from, to))));
        }
        return pages;
    }
}
