/*
 * Shows one row per DataLagu with its name. A tap builds the file's http URL from the
 * host-and-folder link and the URL-encoded name, then hands it through klik to the owning
 * activity. setFilter replaces the whole list and redraws.
 */
package com.renbevan.mugolaris.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbevan.mugolaris.R;
import com.renbevan.mugolaris.activity.ItemActivity;
import com.renbevan.mugolaris.helper.DataLagu;

import java.util.List;

/** Lists the files by name; a tap hands the file's address to the activity's klik. */
public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DataLagu> dataList;
    private final ItemActivity activity;

    public ItemAdapter(List<DataLagu> dataList, ItemActivity activity) {
        this.dataList = dataList;
        this.activity = activity;
    }

    public void setFilter(List<DataLagu> dataList) {
        // The given list is kept by reference, not copied, and every row is rebuilt.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated row;
        // item_file's root must be a TextView for the cast below.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DataLagu lagu = dataList.get(position);
        ((TextView) holder.itemView).setText(lagu.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                klik("http://" + lagu.getLink() + "/" + Uri.encode(lagu.getName()), lagu.getName(), position);
            }
        });
    }

    /**
     * This is a hook so subclasses can send taps elsewhere; here activity may be null when
     * ItemVideoAdapter built the object, which is why that class overrides it.
     */
    protected void klik(String link, String name, int position) {
        activity.klik(link, name, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
