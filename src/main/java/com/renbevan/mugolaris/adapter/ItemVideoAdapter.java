/*
 * Reuses ItemAdapter's rows and URL building but sends taps to an ItemVideoActivity. The parent
 * class is given a null activity, so klik must stay overridden here.
 */
package com.renbevan.mugolaris.adapter;

import com.renbevan.mugolaris.activity.ItemVideoActivity;
import com.renbevan.mugolaris.helper.DataLagu;

import java.util.List;

/** ItemAdapter's rows, with taps handed to the video screen. */
public class ItemVideoAdapter extends ItemAdapter {
    private final ItemVideoActivity activity;

    public ItemVideoAdapter(List<DataLagu> dataList, ItemVideoActivity activity) {
        super(dataList, null);
        this.activity = activity;
    }

    @Override
    protected void klik(String link, String name, int position) {
        activity.klik(link, name, position);
    }
}
