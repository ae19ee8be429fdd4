/*
 * Shows a pushed notice as a dialog-style screen: the "push" extra holds JSON that GsonUtils turns
 * into a JpushModel, whose title, button text and image address fill the layout. The image loads
 * through Glide with rounded corners, and load failures are only logged. Pressing the detail
 * button opens PushContentActivity with the model's detailUrl and then closes this screen; the
 * close button just closes it.
 */
package com.lantelor.gtrs.activity.push;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.base.BaseActivity;
import com.lantelor.gtrs.jpush.JpushModel;
import com.lantelor.gtrs.mylibrary.util.ActivityUtils;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.mylibrary.util.SizeUtils;

public class PushInfoActivity extends BaseActivity {

    private TextView title, btn;
    private ImageView image, close;

    /**
     * Parsed once in onCreate and read by initData and onClick; stays null when the extra is
     * missing or empty.
     */
    JpushModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push_info);

        String push = getIntent().getStringExtra("push");
        if (!TextUtils.isEmpty(push)) {
            model = GsonUtils.fromJson(push, JpushModel.class);

            if (!model.is_url) {
                finish();
            }

            initView();
            initData();
        } else {
            finish();
        }
    }

    private void initView() {
        title = findViewById(R.id.title);
        btn = findViewById(R.id.detailBtn);
        image = findViewById(R.id.image);
        close = findViewById(R.id.close);

        // The two buttons get this activity as their click listener, so taps go to onClick below.
        btn.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    private void initData() {
        title.setText(model.title);
        btn.setText(model.detail);

        // 5 dp is converted to pixels for the screen density before being used as the corner
        // radius.
        RequestOptions requestOptions = RequestOptions.bitmapTransform( new RoundedCorners( SizeUtils.dp2px(5)));

        Glide.with(this)
                .load(model.url)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        LogUtils.e(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // False here lets Glide put the drawable into the image view itself.
                        return false;
                    }
                }).apply( requestOptions)
                .into(image);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detailBtn:
                Intent intent = new Intent(PushInfoActivity.this, PushContentActivity.class);
                // PushContentActivity loads this address only if it is an http or https link.
                intent.putExtra("url", model.detailUrl);
                // The intent is started from the activity ActivityUtils.getTopActivity returns,
                // not with this screen's own startActivity.
                ActivityUtils.getTopActivity().startActivity(intent);
                // falls through: the dialog closes after opening the details
            case R.id.close:
                finish();
                break;
            default:
                break;
        }
    }
}
