/*
 * Shows a numbered list of shared presets, each row with the author's avatar and name, upload
 * date, title and a class label whose card is tinted with that class's colour. Class lookups use a
 * map built once in the constructor from RequestDataManager's preset classes. Two flags, set
 * through showCheckBtn and setOfficialFlag, apply to every row at once. One switches rows between
 * a download button and a check mark, and the other between the author's avatar and a fixed
 * official icon. Both setters rebind all rows, and taps on either button are passed to
 * OnPresetItemListener with the row position.
 */
package com.lantelor.gtrs.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.cloud.PresetClass;
import com.lantelor.gtrs.entity.cloud.PresetEntity;
import com.lantelor.gtrs.manager.RequestDataManager;
import com.lantelor.gtrs.mylibrary.util.LanguageUtils;
import com.lantelor.gtrs.mylibrary.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 用户预设列表适配器
 */
public class UserPresetAdapter extends RecyclerView.Adapter<UserPresetAdapter.ViewHolder> {

    private List<PresetEntity.SimplePreset> list;
    /**
     * Keyed by class id, so each bind resolves a preset's cid with one lookup instead of scanning
     * the class list.
     */
    private Map<Integer, PresetClass> typeMap = new HashMap<>();
    /**
     * Both flags apply to every row alike and default to false, which means download buttons are
     * shown and author avatars are loaded.
     */
    private boolean showCheck, officialFlag;

    /**
     * Both callbacks receive the row position captured when the row was last bound.
     */
    public interface OnPresetItemListener {
        void onDownloadItem(int position);

        void onCheckItem(int position);
    }

    private OnPresetItemListener onItemListener;

    public UserPresetAdapter(List<PresetEntity.SimplePreset> list, OnPresetItemListener onItemListener) {
        this.list = list;
        this.onItemListener = onItemListener;

        // Built only here, so classes fetched later are not seen until a new adapter is made; when
        // an id repeats, the last entry put stays.
        for (PresetClass item : RequestDataManager.getInstance().getPresetClasses()) {
            typeMap.put(item.getId(), item);
        }
    }

    public void showCheckBtn(boolean showCheck) {
        this.showCheck = showCheck;
        notifyDataSetChanged();
    }

    public void setOfficialFlag(boolean flag) {
        this.officialFlag = flag;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root_view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_user_preset_item_view, parent, false);
        return new ViewHolder(root_view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Exactly one of download and check is visible, chosen by showCheck; visibility is set on
        // every bind because holders are reused across rows.
        holder.gfGroup.setVisibility(officialFlag ? View.VISIBLE : View.GONE);
        holder.download.setVisibility(showCheck ? View.GONE : View.VISIBLE);
        holder.check.setVisibility(showCheck ? View.VISIBLE : View.GONE);

        PresetEntity.SimplePreset model = list.get(position);
        holder.vipIcon.setVisibility(model.getIs_artist() == 1 ? View.VISIBLE : View.GONE);
        holder.check.setSelected(model.isCheck());
        // Gives a one-based row number with at least two digits: position 0 gives "01", position 9
        // gives "10" and position 99 gives "100".
        holder.num.setText((position + 1 < 10 ? "0" : "") + (position + 1));
        holder.uname.setText(model.getUname());
        // The preset time is in seconds; multiplying by the long literal 1000L converts it to
        // milliseconds in long arithmetic before it is formatted as a date.
        holder.utime.setText(TimeUtils.millis2String(model.getTime() * 1000L, "yyyy-MM-dd"));
        holder.title.setText(model.getTitle());

        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        options.placeholder(R.mipmap.default_avatar);
        // In official mode every row loads the same bundled icon in place of the author image; the
        // circle crop and the placeholder apply in both cases.
        Glide.with(holder.avatar.getContext())
                .load(officialFlag ? R.mipmap.net_user_icon_user0 : model.getUimg())
                .apply(options)  //表示使用该RequestOptions
                .into(holder.avatar);

        // If the class id is not in the map, the type label is cleared and the card colour is reset to the layout's.
        if (typeMap.containsKey(model.getCid())) {
            // When the app language is Chinese the class's name is shown; any other language shows
            // its English name.
            if (LanguageUtils.getAppContextLanguage().getLanguage().equals(Locale.CHINESE.getLanguage())) {
                holder.type.setText(typeMap.get(model.getCid()).getName());
            } else {
                holder.type.setText(typeMap.get(model.getCid()).getEn_name());
            }

            // Color.parseColor accepts a string such as "#RRGGBB", "#AARRGGBB" or a named colour,
            // and throws IllegalArgumentException for anything else.
            holder.card.setCardBackgroundColor(Color.parseColor(typeMap.get(model.getCid()).getDefault_color()));
        } else {
            holder.type.setText("");
            holder.card.setCardBackgroundColor(holder.defaultCardColor);
        }

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onDownloadItem(position);
                }
            }
        });

        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onCheckItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView num, uname, utime, title, type;
        ImageView avatar, download, check, vipIcon;
        CardView card;
        ColorStateList defaultCardColor;
        Group gfGroup;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            num = itemView.findViewById(R.id.num);
            check = itemView.findViewById(R.id.check);
            uname = itemView.findViewById(R.id.uname);
            utime = itemView.findViewById(R.id.utime);
            type = itemView.findViewById(R.id.type);
            title = itemView.findViewById(R.id.title);
            avatar = itemView.findViewById(R.id.avatar);
            download = itemView.findViewById(R.id.download);
            card = itemView.findViewById(R.id.card);
            // Read right after inflation, before any bind tints the card, so it holds the layout's
            // own colour for rows whose class is unknown.
            defaultCardColor = card.getCardBackgroundColor();
            gfGroup = itemView.findViewById(R.id.gfGroup);
            vipIcon = itemView.findViewById(R.id.vipIcon);
        }
    }
}
