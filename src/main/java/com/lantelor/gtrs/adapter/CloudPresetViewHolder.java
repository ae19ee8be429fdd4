/*
 * Holds the views of one cloud preset card, found once when the holder is built so
 * CloudPresetAdapter can fill them on each bind.
 */
package com.lantelor.gtrs.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;

public class CloudPresetViewHolder extends RecyclerView.ViewHolder {

    TextView num;
    TextView uname;
    TextView utime;
    TextView type;
    TextView deviceType;
    TextView title;
    ImageView avatar;
    ImageView download;
    CardView card;
    ColorStateList defaultCardColor;
    /**
     * A LinearLayout whose selected state the adapter sets to mark the preset being tried.
     */
    LinearLayout tryBtn;
    ImageView vipIcon;
    ImageView flag;

    public CloudPresetViewHolder(View itemView) {
        super(itemView);

        num = itemView.findViewById(R.id.num);
        uname = itemView.findViewById(R.id.uname);
        utime = itemView.findViewById(R.id.utime);
        type = itemView.findViewById(R.id.type);
        deviceType = itemView.findViewById(R.id.deviceType);
        title = itemView.findViewById(R.id.title);
        avatar = itemView.findViewById(R.id.avatar);
        download = itemView.findViewById(R.id.download);
        card = itemView.findViewById(R.id.card);
        // Captured before any bind recolours the card, so the adapter can restore the layout's
        // colour on a recycled card whose preset class is unknown.
        defaultCardColor = card.getCardBackgroundColor();
        tryBtn = itemView.findViewById(R.id.tryBtn);
        vipIcon = itemView.findViewById(R.id.vipIcon);
        flag = itemView.findViewById(R.id.flag);
    }
}
