/*
 * Profile screen: it fills avatar, name, description and artist badge from AccountUtils, and pages
 * among four fragments (downloads, works, backup, search) in a ViewPager2 the user cannot swipe.
 * tabIndex tracks the shown page and routes selection-mode, check-all and delete calls to the
 * downloads or works fragment only. Name and description are edited in place and sent to the
 * server when their field loses focus. A new avatar goes through gallery pick, Luban compression,
 * an upload request and a second request that stores the returned path. User info is reloaded on
 * each resume, and the screen finishes when none is stored.
 */
package com.lantelor.gtrs.activity.net.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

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
import com.lantelor.gtrs.adapter.ViewPager2FragmentStateAdapter;
import com.lantelor.gtrs.base.BaseActivity;
import com.lantelor.gtrs.dialog.CommonConfirmDialog;
import com.lantelor.gtrs.entity.LoginEntity;
import com.lantelor.gtrs.fragment.user.UserBackupFragment;
import com.lantelor.gtrs.fragment.user.UserDownloadsFragment;
import com.lantelor.gtrs.fragment.user.UserSearchFragment;
import com.lantelor.gtrs.fragment.user.UserWorksFragment;
import com.lantelor.gtrs.mylibrary.util.FileUtils;
import com.lantelor.gtrs.mylibrary.util.KeyboardUtils;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.util.common.AccountUtils;
import com.lantelor.gtrs.util.common.GlideEngine;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

public class UserActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnFocusChangeListener {

    private Button downloads, works, backup, logout;
    private ImageView moreBtn, searchBtn, deleteBtn, closeBtn, checkAllBtn, avatar, vipIcon;
    private ViewPager2 viewPager;
    private Group rightMenuGroup, searchMenuGroup;
    private EditText searchEt, desc, username;
    private View userView;
    /**
     * Each page fragment is created once and kept in a field so the activity can call it directly;
     * their add order in configViewPage fixes page indices 0 to 3.
     */
    private UserDownloadsFragment userDownloadsFragment = new UserDownloadsFragment();
    private UserWorksFragment userWorksFragment = new UserWorksFragment();
    private UserBackupFragment userBackupFragment = new UserBackupFragment();
    private UserSearchFragment userSearchFragment = new UserSearchFragment();
    /**
     * Shown page: 0 downloads, 1 works, 2 backup, 3 search. Only changeBtnState assigns it.
     */
    private int tabIndex = 0;
    /**
     * Snapshot of the cached account, refreshed by initData and again before the avatar path is
     * saved.
     */
    private LoginEntity userInfo;
    /**
     * Original path of the last picked image, kept so that only a compressed copy is deleted.
     */
    private String pickedRealPath;

    /**
     * Lets code outside this class toggle the delete button; showCheck resets it to disabled
     * whenever selection mode changes.
     */
    public void setDelBtnState(boolean enable) {
        deleteBtn.setEnabled(enable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // Views must be bound before initData writes to them; onResume then calls initData again,
        // so the first launch fills them twice.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        userInfo = AccountUtils.getUserInfo();
        if (userInfo == null) {
            finish();
        } else {
            // The badge shows only when getIs_artist() is exactly 1; any other value hides it.
            vipIcon.setVisibility(userInfo.getIs_artist() == 1 ? View.VISIBLE : View.GONE);
            username.setText(userInfo.getUsername());
            desc.setText(userInfo.getDesc());
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            options.placeholder(R.mipmap.default_avatar);
            Glide.with(UserActivity.this)
                    .load(userInfo.getImg())
                    .apply(options)
                    .into(avatar);
        }
    }

    private void initView() {
        viewPager = findViewById(R.id.viewPager);
        downloads = findViewById(R.id.downloads);
        works = findViewById(R.id.works);
        backup = findViewById(R.id.backup);
        logout = findViewById(R.id.logout);

        avatar = findViewById(R.id.avatar);
        username = findViewById(R.id.username);
        desc = findViewById(R.id.desc);
        moreBtn = findViewById(R.id.moreBtn);
        searchBtn = findViewById(R.id.searchBtn);
        deleteBtn = findViewById(R.id.deleteBtn);
        checkAllBtn = findViewById(R.id.checkAllBtn);

        closeBtn = findViewById(R.id.closeBtn);
        rightMenuGroup = findViewById(R.id.rightMenuGroup);
        searchMenuGroup = findViewById(R.id.searchMenuGroup);
        searchEt = findViewById(R.id.searchEt);

        vipIcon = findViewById(R.id.vipIcon);

        userView = findViewById(R.id.userView);
        userView.setOnClickListener(this);
        downloads.setOnClickListener(this);
        works.setOnClickListener(this);
        backup.setOnClickListener(this);
        logout.setOnClickListener(this);
        avatar.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        checkAllBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        username.setOnEditorActionListener(this);
        desc.setOnEditorActionListener(this);
        searchEt.setOnEditorActionListener(this);

        username.setOnFocusChangeListener(this);
        desc.setOnFocusChangeListener(this);
        // Touching the pager pulls focus onto it, so a focused username or desc field loses focus
        // and is saved in onFocusChange; returning false lets the page still get the touch.
        viewPager.setOnTouchListener((v, event) -> {
            setFocusable(v);
            return false;
        });

        configViewPage();
    }

    private void configViewPage() {
        List<Fragment> list = new ArrayList<>();
        list.add(userDownloadsFragment);
        list.add(userWorksFragment);
        list.add(userBackupFragment);
        list.add(userSearchFragment);
        ViewPager2FragmentStateAdapter adapter = new ViewPager2FragmentStateAdapter(this, list);
        viewPager.setAdapter(adapter);
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        // With swiping disabled, pages change only through setCurrentItem in changeBtnState.
        viewPager.setUserInputEnabled(false);
        changeBtnState(downloads, 0);
    }

    private void getTypeList() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                pictureSelector();
                break;
            case R.id.back_view:
                finish();
                break;
            case R.id.backup:
                changeBtnState(v, 2);
                break;
            case R.id.checkAllBtn:
                setShowCheck();
                break;
            case R.id.closeBtn:
                showCheck(false);
                break;
            case R.id.deleteBtn:
                showDeleteDialog();
                break;
            case R.id.downloads:
                changeBtnState(v, 0);
                break;
            case R.id.logout:
                showLogoutDialog();
                break;
            case R.id.moreBtn:
                showCheck(true);
                break;
            case R.id.searchBtn:
                // Only reveals the field; the search runs from the keyboard's search action in
                // onEditorAction.
                searchEt.setVisibility(View.VISIBLE);
                break;
            case R.id.userView:
                toUserCenter();
                break;
            case R.id.works:
                changeBtnState(v, 1);
                break;
        }
    }

    private void toUserCenter() {
        startActivity(new Intent(this, UserCenterActivity.class));
    }

    /**
     * Only the downloads and works pages support check-all, so on the backup or search page this
     * does nothing.
     */
    private void setShowCheck() {
        if (tabIndex == 0) {
            userDownloadsFragment.setCheckAll();
        } else if (tabIndex == 1) {
            userWorksFragment.setCheckAll();
        }
    }

    /**
     * Same page rule as setShowCheck: deletion reaches only the downloads or works fragment.
     */
    private void deleteItem() {
        if (tabIndex == 0) {
            userDownloadsFragment.deleteList();
        } else if (tabIndex == 1) {
            userWorksFragment.deleteList();
        }
    }

    private void showCheck(boolean isShow) {
        // Selection mode swaps rightMenuGroup in for moreBtn; leaving it swaps them back, and the
        // search field is hidden either way.
        rightMenuGroup.setVisibility(isShow ? View.VISIBLE : View.GONE);
        moreBtn.setVisibility(isShow ? View.GONE : View.VISIBLE);
        searchEt.setVisibility(View.GONE);
        // Delete always starts disabled here and can be re-enabled only through setDelBtnState.
        deleteBtn.setEnabled(false);
        if (tabIndex == 0) {
            userDownloadsFragment.showCheck(isShow);
        } else if (tabIndex == 1) {
            userWorksFragment.showCheck(isShow);
        }
    }

    private void pictureSelector() {
        // Opens the gallery for a single image with Glide previews and landscape orientation,
        // compresses the pick with Luban, then hands the result to uploadImg.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setCameraImageFormat(".png")
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                        // ignoreBy(100) makes Luban skip compressing files under about 100 KB;
                        // each result is reported back to the selector as a source-to-path pair.
                        Luban.with(context).load(source).ignoreBy(100).setCompressListener(new OnNewCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(String source, File compressFile) {
                                if (call != null) {
                                    call.onCallback(source, compressFile.getAbsolutePath());
                                }
                            }

                            @Override
                            public void onError(String source, Throwable e) {
                                // A failed compression reports a null path; onResult falls back to
                                // the real path whenever getCompressPath() is null.
                                if (call != null) {
                                    call.onCallback(source, null);
                                }
                            }
                        }).launch();
                    }
                })
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // SINGLE mode means only the first item is read; its real path is kept so
                        // updateImg can skip deleting the user's original file.
                        LocalMedia item = result.get(0);
                        pickedRealPath = item.getRealPath();
                        // Uploads the compressed copy when one exists, else the original; e.g. a
                        // failed compression leaves compressPath null, so the real path is sent.
                        uploadImg(item.getCompressPath() == null ? item.getRealPath() : item.getCompressPath());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void uploadImg(String compressPath) {
        File file = new File(compressPath);
        LogUtils.e(compressPath);
        // First of two requests: the file is uploaded under an uploading dialog, and the body
        // string the server returns is passed on as the new image path.
        HttpUtil.uploadUserImg(file, new DialogCallback<String>(this, getString(R.string.uploading)) {
            @Override
            public void onSuccess(Response<String> response) {
                updateImg(compressPath, response.body());
            }
        });
    }

    /**
     * Second request: registers the uploaded path as the avatar; compressPath is carried along
     * only for cleanup.
     */
    private void updateImg(String compressPath, String path) {
        HttpUtil.updateUserImg(path, new DialogCallback(UserActivity.this) {
            @Override
            public void onSuccess(Response response) {
                // The cache and avatar change only after the server accepts the new path. The
                // compressed copy, if one was made, is deleted afterwards.
                userInfo = AccountUtils.getUserInfo();
                // The cache is re-read rather than reusing an older snapshot, so a name or
                // description saved since initData is kept when the path is written back.
                userInfo.setImg(path);
                AccountUtils.saveInfo(userInfo);
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                options.placeholder(R.mipmap.default_avatar);
                Glide.with(UserActivity.this)
                        .load(path)
                        .apply(options)
                        .into(avatar);
                // Example: real path /a.jpg and compress path /cache/b.jpg delete b.jpg; when no
                // compressed copy was made both paths match and nothing is deleted.
                if (!compressPath.equals(pickedRealPath)) FileUtils.delete(compressPath);
            }
        });
    }

    /**
     * 切换顶部 button 状态
     *
     * @param v       点击的按钮，可为 null
     * @param viewPos 显示的 viewpager 位置
     */
    private void changeBtnState(View v, int viewPos) {
        // tabIndex is set first so showCheck(false) acts on the newly chosen page; both list
        // fragments are then reset regardless of which was showing.
        tabIndex = viewPos;
        showCheck(false);
        searchMenuGroup.setVisibility(viewPos == 2 ? View.GONE : View.VISIBLE);

        // 重置所有选中按钮
        downloads.setSelected(false);
        backup.setSelected(false);
        works.setSelected(false);

        // 选中点击的按钮
        if (v != null) v.setSelected(true);

        // 重置选中checkbox
        userDownloadsFragment.resetCheck();
        userWorksFragment.resetCheck();

        // false switches pages without a scroll animation; a null v, as passed by searchPreset for
        // page 3, leaves no tab button selected.
        viewPager.setCurrentItem(viewPos, false);
    }

    /**
     * Lets any view take focus, which pulls focus away from an edited name or description field
     * and so triggers its save.
     */
    private void setFocusable(View v) {
        if (v == null) return;
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
    }

    private void showDeleteDialog() {
        // Deletion runs only after the user confirms, and then only on the downloads or works
        // page.
        new CommonConfirmDialog(this).
                message(getString(R.string.delete_confirm_message)).
                onConfirm(() -> {
                    deleteItem();
                }).
                show();
    }

    private void showLogoutDialog() {
        new CommonConfirmDialog(this)
                .message(getString(R.string.logout_message))
                .onConfirm(() -> {
                    AccountUtils.clear();
                    finish();
                })
                .show();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            // The search key hides the keyboard, runs the search and returns true so the editor
            // takes no further default action.
            case EditorInfo.IME_ACTION_SEARCH:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                searchPreset(searchEt.getText().toString());
                return true;
            // Done hides the keyboard and moves focus to the avatar, so the edited field loses
            // focus and onFocusChange saves it; false keeps the default handling.
            case EditorInfo.IME_ACTION_DONE:
                KeyboardUtils.hideSoftInput(this);
                setFocusable(avatar);
                break;
        }
        return false;
    }

    private void updateDesc() {
        // A local variable shadows the userInfo field here; the success callback writes the new
        // description into this read of the cache.
        LoginEntity userInfo = AccountUtils.getUserInfo();
        String descStr = desc.getText().toString();
        String oldDesc = userInfo.getDesc();
        // Empty or unchanged text restores the cached description and sends nothing; e.g. clearing
        // the field brings the old text back.
        if (TextUtils.isEmpty(descStr) || descStr.equals(oldDesc)) {
            desc.setText(oldDesc);
            return;
        }

        HttpUtil.updateUserDesc(descStr, new DialogCallback(UserActivity.this) {
            @Override
            public void onSuccess(Response response) {
                userInfo.setDesc(descStr);
                AccountUtils.saveInfo(userInfo);
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                desc.setText(oldDesc);
            }
        });
    }

    private void updateUserName() {
        String usernameStr = username.getText().toString();
        // Unlike updateDesc, the cache is read again in onSuccess, so only the old name is kept
        // from this read, for rollback.
        String oldName = AccountUtils.getUserInfo().getUsername();
        // An empty or unchanged name restores the cached one without a request.
        if (TextUtils.isEmpty(usernameStr) || usernameStr.equals(oldName)) {
            username.setText(oldName);
            return;
        }
        HttpUtil.updateUserName(usernameStr, new DialogCallback(UserActivity.this) {
            @Override
            public void onSuccess(Response response) {
                LoginEntity userInfo = AccountUtils.getUserInfo();
                userInfo.setUsername(usernameStr);
                AccountUtils.saveInfo(userInfo);
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                username.setText(oldName);
            }
        });
    }

    private void searchPreset(String str) {
        // Search results go to page 3 with no tab button selected; the field is hidden once the
        // key has been handed to the search fragment.
        changeBtnState(null, 3);
        userSearchFragment.searchByKey(str);
        searchEt.setVisibility(View.GONE);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only username and desc register this listener, so any other id means desc; saving
        // happens only on focus loss, such as after Done or a pager touch.
        if (!hasFocus) {
            if (v.getId() == R.id.username) {
                updateUserName();
            } else {
                updateDesc();
            }
        }
    }
}
