/*
 * Single-choice list of UploadCloudTypeEntity whose selection is stored in each entity's selected
 * flag rather than in the adapter. A click clears every flag, sets the tapped one, redraws all
 * rows and then reports the entity and its position to an optional listener. getAllData returns
 * the same list object, so callers can read the current selection flags from it.
 */
package com.lantelor.gtrs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.UploadCloudTypeEntity;
import com.lantelor.gtrs.listener.OnUploadCloudItemListener;

import java.util.List;

public class UploadCloudTypeAdapter extends RecyclerView.Adapter<UploadCloudTypeViewHolder> {

    List<UploadCloudTypeEntity> list;
    OnUploadCloudItemListener onUploadCloudItemListener;

    public void setOnUploadCloudItemListener(OnUploadCloudItemListener onUploadCloudItemListener) {
        this.onUploadCloudItemListener = onUploadCloudItemListener;
    }

    public UploadCloudTypeAdapter(List<UploadCloudTypeEntity> list) {
        this.list = list;
    }

    public List<UploadCloudTypeEntity> getAllData() {
        // Returns the live list reference the adapter renders from, not a copy.
        return list;
    }

    public void setList(List<UploadCloudTypeEntity> list) {
        this.list = list;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UploadCloudTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_upload_cloud_type_item, parent, false);

        return new UploadCloudTypeViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull UploadCloudTypeViewHolder holder, int position) {
        holder.bindData(getItem(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every flag first leaves exactly the tapped entity selected after the
                // click.
                for (UploadCloudTypeEntity entity : list){
                    entity.setSelected(false);
                }
                list.get(position).setSelected(true);
                // The redraw happens before the listener runs, so the highlight already shows the
                // new choice.
                notifyDataSetChanged();
                if (onUploadCloudItemListener != null){
                    // position was captured when this row was bound.
                    onUploadCloudItemListener.onResult(getItem(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public UploadCloudTypeEntity getItem(int position){
        return list.get(position);
    }
}
