/*
 * A clickable settings tile that inflates a layout with an icon, a title and a background
 * container. The constructor reads a title, two drawables, an on/off flag and an integer type from
 * XML. initView then inflates the layout and shows the drawable and background that match the
 * flag. Clicks on the inner item view pass the configured type to the registered listener, so one
 * listener can serve several tiles by switching on that number. setState swaps both icon and
 * background, and isState reports the last value stored.
 */
package com.lantelor.gtrs.widget.set;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantelor.gtrs.R;

public class SetItemView extends LinearLayout {

    public void setOnSetItemViewListenter(OnSetItemViewListenter onSetItemViewListenter) {
        this.onSetItemViewListenter = onSetItemViewListenter;
    }

    /**
     * Receives the tile's type, which is 0 when the attribute is missing, so every tile without it
     * reports the same value.
     */
    public interface OnSetItemViewListenter {
        void onItemClick(int type);
    }

    ImageView imageView;
    TextView textView;
    FrameLayout itemView;
    RelativeLayout bg_state;

    OnSetItemViewListenter onSetItemViewListenter;

    Drawable normalImg, selectedImg;
    String title;
    boolean state;
    int type;

    public SetItemView(Context context) {
        this(context, null);
    }

    public SetItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values are read by position in the styleable array. A drawable attribute that is not set
        // yields null, which leaves the icon blank whenever that state is shown.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.SetItemView, defStyleAttr, 0);

        title = a.getString(4);
        normalImg = a.getDrawable(1);
        selectedImg = a.getDrawable(2);
        state = a.getBoolean(3, false);
        type = a.getInteger(0, 0);
        a.recycle();
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_set_item_view, this, true);
        imageView = findViewById(R.id.set_icon_iv);
        textView = findViewById(R.id.set_title_tv);
        itemView = findViewById(R.id.item_view);
        bg_state = findViewById(R.id.bg_state);

        bg_state.setBackgroundResource(state ?
                R.mipmap.set_icon_bg_on :
                R.mipmap.set_icon_bg_off);
        imageView.setImageDrawable(state ?
                selectedImg :
                normalImg);
        textView.setText(title);

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be registered after inflation. If
                // none is set, the click does nothing.
                if( onSetItemViewListenter!=null ) {
                    onSetItemViewListenter.onItemClick(type);
                }
            }
        });
    }

    public void setState(boolean state) {
        this.state = state;
        imageView.setImageDrawable(state ?
                selectedImg :
                normalImg);
        bg_state.setBackgroundResource(state ?
                R.mipmap.set_icon_bg_on :
                R.mipmap.set_icon_bg_off);
    }

    public boolean isState() {
        return state;
    }
}
