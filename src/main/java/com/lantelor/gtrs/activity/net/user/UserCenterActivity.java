/*
 * Shows the signed-in account's avatar, username and description and lets the user change each
 * one, open an account-cancellation screen or view the user agreement. Name and description edits
 * first compare the input with the account stored by AccountUtils. Each edit sends a request
 * through HttpUtil, and only on success writes the changed LoginEntity back with
 * AccountUtils.saveInfo and updates the view. A new avatar goes through three steps in order:
 * pictureSelector picks and compresses an image, uploadImg sends the file and gets back a server
 * path, and updateImg sets that path on the profile. The userInfo and originalPath fields carry
 * state between these steps.
 */
package com.lantelor.gtrs.activity.net.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.base.BaseActivity;
import com.lantelor.gtrs.dialog.InputDialog;
import com.lantelor.gtrs.entity.LoginEntity;
import com.lantelor.gtrs.mylibrary.util.FileUtils;
import com.lantelor.gtrs.mylibrary.util.LanguageUtils;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.util.common.AccountUtils;
import com.lantelor.gtrs.util.common.GlideEngine;
import com.lantelor.gtrs.util.common.SchemeUtil;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

public class UserCenterActivity extends BaseActivity {

    private ImageView avatar;
    private TextView usernameText, descText;

    private LoginEntity userInfo;

    /**
     * Real path of the last picked image, compared in updateImg with the uploaded path to tell
     * whether the uploaded file is a compressed copy that may be deleted.
     */
    private String originalPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // initView must run first, since initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        avatar = findViewById(R.id.avatar);
        usernameText = findViewById(R.id.text_username);
        descText = findViewById(R.id.text_desc);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, not only at creation, so if the stored account is gone when the
        // user returns here, the screen closes.
        LoginEntity info = AccountUtils.getUserInfo();
        if (info == null) {
            finish();
        }
    }

    /**
     * Reads the account into the userInfo field; updateImg reads it again, so the name and
     * description edited since are kept.
     */
    private void initData() {
        userInfo = AccountUtils.getUserInfo();

        // Same circle-crop options and default placeholder as updateImg, so the avatar looks the
        // same before and after a change; the placeholder shows while the image loads.
        RequestOptions requestOptions = RequestOptions.bitmapTransform( new CircleCrop());
        requestOptions.placeholder( R.mipmap.default_avatar);

        Glide.with(this).load(userInfo.getImg())
                .apply( requestOptions)
                .into(avatar);
        usernameText.setText(userInfo.getUsername());
        descText.setText(userInfo.getDesc());
    }

    private void toHtml() {
        // The applied language must equal Locale.SIMPLIFIED_CHINESE (zh_CN) to get "zh"; any other
        // value, for example zh_TW, gets "en".
        String lang = LanguageUtils.getAppliedLanguage().equals(Locale.SIMPLIFIED_CHINESE) ? "zh" : "en";
        String url = "https://agreement.example/m/getUserAgreement?v=1&p=GTRS&l=" + lang;
        SchemeUtil.invokeProtocolActivity(this, url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.avatarLayout:
                pictureSelector();
                break;
            case R.id.usernameLayout:
                // The dialog opens prefilled with the trimmed text now shown and passes the
                // entered text to updateUserName; the description case below works the same way
                // with updateDesc.
                new InputDialog(this, getString(R.string.my_username), usernameText.getText().toString().trim())
                        .setOnInputListener(this::updateUserName)
                        .show();
                break;
            case R.id.descLayout:
                new InputDialog(this, getString(R.string.my_desc), descText.getText().toString().trim())
                        .setOnInputListener(this::updateDesc)
                        .show();
                break;
            case R.id.cancelAccount:
                startActivity(new Intent(this, CancelAccountTipsActivity.class));
                break;
            case R.id.privacyLayout:
                toHtml();
                break;
            default:
                break;
        }
    }

    /**
     * Compares against the stored description, not the text on screen; empty input or the same
     * text sends nothing and just resets the view, e.g. stored "hi" and input "hi" shows "hi"
     * again.
     */
    private void updateDesc(String desc) {
        LoginEntity userInfo = AccountUtils.getUserInfo();
        String descStr = userInfo.getDesc();
        if (TextUtils.isEmpty(desc) || desc.equals(descStr)) {
            descText.setText(descStr);
            return;
        }
        // The local userInfo shadows the field and is read before the request, so onSuccess saves
        // this snapshot with only the description changed.
        HttpUtil.updateUserDesc(desc, new DialogCallback(UserCenterActivity.this) {
            @Override
            public void onSuccess(Response response) {
                userInfo.setDesc(desc);
                AccountUtils.saveInfo(userInfo);
                descText.setText(desc);
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                // On failure the view goes back to the stored description, after super.onError
                // from DialogCallback has run.
                descText.setText(descStr);
            }
        });
    }

    private void updateUserName(String name) {
        // Same rule as updateDesc: empty or unchanged input restores the stored name without a
        // request.
        String usernameStr = AccountUtils.getUserInfo().getUsername();
        if (TextUtils.isEmpty(name) || name.equals(usernameStr)) {
            usernameText.setText(usernameStr);
            return;
        }
        HttpUtil.updateUserName(name, new DialogCallback(UserCenterActivity.this) {
            @Override
            public void onSuccess(Response response) {
                // Unlike updateDesc, the account is read again after the request returns, so the
                // saved entity has the latest stored fields plus the new name.
                LoginEntity userInfo = AccountUtils.getUserInfo();
                userInfo.setUsername(name);
                AccountUtils.saveInfo(userInfo);
                usernameText.setText(name);
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                usernameText.setText(usernameStr);
            }
        });
    }

    private void pictureSelector() {
        // Opens the gallery for one image, with the Glide engine for thumbnails, PNG for camera
        // shots and a landscape screen, and hands picked files to the compress engine below before
        // the result callback.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setCameraImageFormat(".png")
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                        // Luban's ignoreBy(100) leaves files under 100 KB uncompressed; each file
                        // reports back to the selector through call, keyed by its source.
                        Luban.with(context).load(source).ignoreBy(100)
                                .setCompressListener(new OnNewCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(String source, File compressFile) {
                                        if (null != call) {
                                            call.onCallback(source, compressFile.getAbsolutePath());
                                        }
                                    }

                                    @Override
                                    public void onError(String source, Throwable e) {
                                        if (null != call) {
                                            // A null path tells the selector this file has no
                                            // compressed copy, so onResult falls back to the real
                                            // path.
                                            call.onCallback(source, null);
                                        }
                                    }

                                }).launch();
                    }
                })
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Single selection mode, so the one picked image is the first entry.
                        LocalMedia media = result.get(0);
                        // 是否压缩
                        originalPath = media.getRealPath();
                        // Uses the compressed copy when there is one, else the original file; e.g.
                        // a failed compression leaves getCompressPath null and the real path is
                        // uploaded.
                        String compressPath = media.getCompressPath() == null ? media.getRealPath() : media.getCompressPath();
                        uploadImg(compressPath);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Uploads the file and, on success, passes the response body, the server path of the image, to
     * updateImg along with the local path.
     */
    private void uploadImg(String compressPath) {
        File file = new File(compressPath);
        LogUtils.e(compressPath);
        HttpUtil.uploadUserImg(file, new DialogCallback<String>(UserCenterActivity.this, getString(R.string.uploading)) {
            @Override
            public void onSuccess(Response<String> response) {
                updateImg(compressPath, response.body());
            }
        });
    }

    /**
     * Second request: sets the uploaded server path on the profile, then saves it in the stored
     * account and reloads the avatar from that path.
     */
    private void updateImg(String compressPath, String path) {
        HttpUtil.updateUserImg(path, new DialogCallback(UserCenterActivity.this) {
            @Override
            public void onSuccess(Response response) {
                userInfo = AccountUtils.getUserInfo();
                userInfo.setImg(path);
                AccountUtils.saveInfo(userInfo);
                RequestOptions requestOptions = RequestOptions.bitmapTransform( new CircleCrop());
                requestOptions.placeholder( R.mipmap.default_avatar);

                Glide.with(UserCenterActivity.this)
                        .load(path)
                        .apply( requestOptions)
                        .into(avatar);
                // A compressed copy is deleted only after both the upload and the profile update
                // succeed. If either request fails, or the path is the original image, the file stays.
                if (!compressPath.equals(originalPath)) {
                    FileUtils.delete(compressPath);
                }
            }
        });
    }
}
