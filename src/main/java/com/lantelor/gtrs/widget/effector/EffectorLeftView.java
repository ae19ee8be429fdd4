/*
 * A compound row that inflates its own layout and fills an index, a name and a content label, from
 * XML attributes or from setViewData. A tap anywhere on the row is reported through
 * OnEffectorLeftListener.onSelectMore.
 */
package com.lantelor.gtrs.widget.effector;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantelor.gtrs.R;

public class EffectorLeftView extends LinearLayout {

    TextView indexTv;
    TextView nameTv;
    TextView contentTv;
    LinearLayout selectMoreView;

    String indexStr;
    String nameStr;
    String contentStr;

    OnEffectorLeftListener onEffectorLeftListener;

    public EffectorLeftView(Context context) {
        this(context, null);
    }

    public EffectorLeftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectorLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position in R.styleable.EffectorLeftView: 0 feeds the content
        // label, 1 the index and 2 the name. An attribute left out of the XML gives null.
        TypedArray effectorLeftView = context.obtainStyledAttributes(attrs, R.styleable.EffectorLeftView);
        this.indexStr = effectorLeftView.getString(1);
        this.nameStr = effectorLeftView.getString(2);
        this.contentStr = effectorLeftView.getString(0);
        // recycle comes after all three reads, because the array must not be used once it is
        // recycled.
        effectorLeftView.recycle();
        // Must run after the strings are read, because initView passes them straight to
        // setViewData.
        initView();
    }

    private void initView() {
        // Attaches the inflated layout to this view, so the findViewById calls below find its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_effector_left_view, this, true);

        indexTv = (TextView) findViewById(R.id.e_l_index_tv);
        nameTv = (TextView) findViewById(R.id.e_l_name_tv);
        contentTv = (TextView) findViewById(R.id.e_l_content_tv);

        selectMoreView = (LinearLayout) findViewById(R.id.e_l_select_view);

        setViewData(indexStr, nameStr, contentStr);

        // The whole row is the click target; taps made before a listener is set do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEffectorLeftListener != null) {
                    onEffectorLeftListener.onSelectMore();
                }
            }
        });
    }

    /**
     * Needs initView to have run first, since it writes to the text views found there.
     */
    public void setViewData(String index, String name, String content) {
        indexTv.setText(index);
        nameTv.setText(name);
        contentTv.setText(content);
    }

    public void setOnEffectorLeftListener(OnEffectorLeftListener onEffectorLeftListener) {
        this.onEffectorLeftListener = onEffectorLeftListener;
    }

    public interface OnEffectorLeftListener {
        void onSelectMore();
    }
}
