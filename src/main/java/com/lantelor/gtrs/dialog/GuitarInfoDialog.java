/*
 * Displays the specification of the active guitar from ActiveManager in a full-screen, transparent
 * dialog that closes when the R.id.dialog view is tapped. Text fields use the Chinese (_zh) values
 * only when the applied language equals Locale.SIMPLIFIED_CHINESE; English and every other
 * language read the plain fields. The model and system fields are shown as they are in any
 * language. The tuner row is hidden when either tuner value is "-".
 */
package com.lantelor.gtrs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.ActiveEntity;
import com.lantelor.gtrs.manager.ActiveManager;
import com.lantelor.gtrs.mylibrary.util.LanguageUtils;

import java.util.Locale;

public class GuitarInfoDialog extends Dialog implements View.OnClickListener {

    private TextView type;
    private TextView color;
    private TextView body;
    private TextView neck;
    private TextView tuner;
    private TextView zhiban;
    private TextView shiyinqi;
    private TextView qinqiao;
    private TextView system;
    private View tunerLine;
    private View tunerLayout;

    public GuitarInfoDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_guitar_info);
        initView();
        // initData must follow initView because it writes into, and hides, the views found there.
        initData();
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
    }

    private void initData(){
        ActiveEntity active = ActiveManager.getInstance().getActiveEntity();
        // If either tuner value is "-", both the separator line and the tuner row are hidden,
        // whichever language is active.
        if ("-".equals(active.getP_tuner_zh())||"-".equals(active.getP_tuner())){
            tunerLine.setVisibility(View.GONE);
            tunerLayout.setVisibility(View.GONE);
        }

        boolean isZH = LanguageUtils.getAppliedLanguage().equals(Locale.SIMPLIFIED_CHINESE);//是否中文
        boolean isEN = LanguageUtils.getAppliedLanguage().equals(Locale.ENGLISH);//是否英文

        // 0 means simplified Chinese, 1 English and 2 anything else. Only 0 changes the output, so
        // 1 and 2 display the same fields.
        int langFlag;
        if (isZH){
            langFlag = 0;
        }else if (isEN){
            langFlag = 1;
        }else {
            langFlag = 2;
        }

        type.setText(active.getP_model());
        color.setText(langFlag==0?active.getP_color_show_zh():active.getP_color_show());
        body.setText(langFlag==0?active.getP_body_zh():active.getP_body());
        neck.setText(langFlag==0?active.getP_neck_zh():active.getP_neck());
        tuner.setText(langFlag==0?active.getP_tuner_zh():active.getP_tuner());
        zhiban.setText(langFlag==0?active.getP_fingerboard_zh():active.getP_fingerboard());
        String p_pickup = langFlag==0?active.getP_pickup_zh():active.getP_pickup();
        // Each "/" becomes a line break so several pickups stack; for example, "A/B" shows A and B
        // on two lines. "/" has no special meaning in the regex.
        p_pickup = p_pickup.replaceAll("/","\n");
        shiyinqi.setText(p_pickup);
        qinqiao.setText(langFlag==0?active.getP_bridge_zh():active.getP_bridge());
        system.setText(active.getP_gtrs());
    }

    private void initView() {
        this.type = (TextView) findViewById(R.id.type);
        this.color = (TextView) findViewById(R.id.color);
        this.body = (TextView) findViewById(R.id.body);
        this.neck = (TextView) findViewById(R.id.neck);
        this.tuner = (TextView) findViewById(R.id.tuner);
        this.zhiban = (TextView) findViewById(R.id.zhiban);
        this.shiyinqi = (TextView) findViewById(R.id.shiyinqi);
        this.qinqiao = (TextView) findViewById(R.id.qinqiao);
        this.system = (TextView) findViewById(R.id.system);
        // The dialog root view is the close target; onClick dismisses for any view it is attached
        // to.
        findViewById(R.id.dialog).setOnClickListener(this);
        this.tunerLine = findViewById(R.id.tuner_line);
        this.tunerLayout = findViewById(R.id.tuner_layout);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
