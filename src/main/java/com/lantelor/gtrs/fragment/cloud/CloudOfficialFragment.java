/*
 * Shows a cloud list of GNR and GIR samples and sends a chosen one to the connected device. Three
 * fields form the query: tid picks the tab, cid a category and bid a filter item. Every change to
 * them ends in getSampleList, which refills the shared list and notifies its adapter. Filter items
 * come from getScreenList into screenList, and tapping one changes bid through onScreenClickItem.
 * Tapping a sample checks for a device and opens the save dialog; onSave then shows the loading
 * dialog and downloads the file, whose bytes after the first 84 go to GnrManager or GirManager,
 * and the send callbacks end in sendSuccess.
 */
package com.lantelor.gtrs.fragment.cloud;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.CloudGnrAdapter;
import com.lantelor.gtrs.adapter.CloudGnrScreenAdapter;
import com.lantelor.gtrs.dialog.GnrGirSaveDialog;
import com.lantelor.gtrs.dialog.LoadingDialog;
import com.lantelor.gtrs.entity.GnrGirModel;
import com.lantelor.gtrs.entity.GnrGirScreenModel;
import com.lantelor.gtrs.interfaces.IGnrCallBack;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GirManager;
import com.lantelor.gtrs.manager.GnrManager;
import com.lantelor.gtrs.mylibrary.util.ColorUtils;
import com.lantelor.gtrs.mylibrary.util.FileIOUtils;
import com.lantelor.gtrs.mylibrary.util.FileUtils;
import com.lantelor.gtrs.mylibrary.util.PathUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudOfficialFragment extends Fragment
        implements View.OnClickListener,
        CloudGnrAdapter.OnPresetItemListener,
        GnrGirSaveDialog.OnSaveGnrGirListener,
        IGnrCallBack,
        CloudGnrScreenAdapter.OnScreenItemListener {

    /**
     * These three values are only used as cid: 15 and 16 are toggled by the two GNR category
     * buttons, and 17 is the category GIR filter requests use.
     */
    private static final int GNR_SCREEN_PREAMP = 15;
    private static final int GNR_SCREEN_ENTIRE = 16;
    private static final int GIR_SCREEN_DEFAULT = 17;

    /**
     * Set to 1 by getGnrList and 2 by getGirList; it is 0 until onViewCreated opens the GNR tab.
     */
    private int tid;

    /**
     * A cid of 0 means no category filter and is what setScreenParam falls back to when a category
     * is tapped twice.
     */
    private int cid = 0;

    /**
     * Holds the id of the selected filter item, or 0 for none; the screen adapter gets each change
     * through setBid.
     */
    private int bid = 0;

    private View gnr, gir, news, screenView, screenGnrHeaderView;

    private TextView preampTextView, entireTextView;

    private RecyclerView listRv, screenListRv;

    /**
     * Cleared and refilled in place, never replaced, because the adapter holds this same list
     * object.
     */
    private List<GnrGirModel> list = new ArrayList<>();

    private List<GnrGirScreenModel> screenList = new ArrayList<>();

    private CloudGnrAdapter adapter;

    private CloudGnrScreenAdapter screenAdapter;

    /**
     * May stay null when the no-argument constructor is used and the host does not implement the
     * interface, so every call is null-checked.
     */
    private OnCloudOfficialScreenVisibilityListener officialScreenVisibilityListener;

    LoadingDialog loadingDialog;

    public interface OnCloudOfficialScreenVisibilityListener {
        void onOfficialScreenVisibilityListener(boolean isVisible);
    }

    public CloudOfficialFragment(OnCloudOfficialScreenVisibilityListener officialScreenVisibilityListener) {
        this.officialScreenVisibilityListener = officialScreenVisibilityListener;
    }

    public CloudOfficialFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A page the system rebuilt through the no-argument constructor gets its host back here.
        if (officialScreenVisibilityListener == null && context instanceof OnCloudOfficialScreenVisibilityListener) {
            officialScreenVisibilityListener = (OnCloudOfficialScreenVisibilityListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_official, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        gnr = view.findViewById(R.id.gnr);
        gir = view.findViewById(R.id.gir);
        news = view.findViewById(R.id.news);
        preampTextView = view.findViewById(R.id.preampTextView);
        entireTextView = view.findViewById(R.id.entireTextView);
        screenView = view.findViewById(R.id.screenView);
        screenGnrHeaderView = view.findViewById(R.id.screenGnrHeaderView);

        gnr.setOnClickListener(this);
        gir.setOnClickListener(this);
        news.setOnClickListener(this);
        view.findViewById(R.id.screen_left_view).setOnClickListener(this);
        preampTextView.setOnClickListener(this);
        entireTextView.setOnClickListener(this);

        listRv = view.findViewById(R.id.listRv);
        screenListRv = view.findViewById(R.id.screenListRv);

        screenListRv.setLayoutManager(new LinearLayoutManager(getContext()));

        listRv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CloudGnrAdapter(list, this);
        listRv.setAdapter(adapter);

        loadingDialog = new LoadingDialog(getActivity());

        // bid is still 0 here, so the filter list starts with nothing selected.
        screenAdapter = new CloudGnrScreenAdapter(bid, screenList, this);
        screenListRv.setAdapter(screenAdapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setScreenTypeView();
        // Opening with getGnrList makes GNR the first tab: tid 1, no filters.
        getGnrList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gnr: {
                // Skips the request when GNR is already showing; after the news tab tid is still 1
                // but gnr is deselected, so the tab loads again.
                if (tid == 1 && gnr.isSelected()) {
                    return;
                }
                screenGnrHeaderView.setVisibility(View.VISIBLE);
                resetBtnState();
                getGnrList();
            }
            break;
            case R.id.gir: {
                if (tid == 2 && gir.isSelected()) {
                    return;
                }
                screenGnrHeaderView.setVisibility(View.GONE);
                resetBtnState();
                // getGirList must run before getScreenList because it sets tid to 2, which
                // getScreenList reads.
                getGirList();
                getScreenList();
            }
            break;
            case R.id.news: {
                // The news tab only changes which button is selected; tid, cid, bid and the list
                // keep the previous tab's values.
                resetBtnState();
                getNewsList();
            }
            break;
            case R.id.preampTextView: {
                setScreenParam(GNR_SCREEN_PREAMP);
            }
            break;
            case R.id.entireTextView: {
                setScreenParam(GNR_SCREEN_ENTIRE);
            }
            break;
            case R.id.screen_left_view:
                // The host is told first and then the panel is hidden; setScreenView alone does
                // not notify the host.
                if (officialScreenVisibilityListener != null) {
                    officialScreenVisibilityListener.onOfficialScreenVisibilityListener(false);
                }
                setScreenView(false);
                break;
            default:
                break;
        }
    }

    private void setScreenParam(int val) {
        // Tapping the active category turns it off, for example cid 15 and a preamp tap give cid
        // 0, bid 0 and an emptied screenList.
        if (cid == val) {
            cid = 0;
            bid = 0;
            screenList.clear();
            screenAdapter.setBid(bid);
        } else {
            // A different category resets bid, because the old filter item belonged to the
            // previous category's screen list, and fetches that category's items.
            cid = val;
            bid = 0;
            screenAdapter.setBid(0);
            getScreenList();
        }
        setScreenTypeView();
        // Both branches end by reloading samples with the new cid and bid 0.
        getSampleList(tid, cid, bid);
    }

    private void setScreenTypeView() {
        // The button whose value matches cid gets dark bold text on the highlight color, and the
        // other gets white normal text on the dark color; with cid 0 both look unselected.
        preampTextView.setTextColor(getResources().getColor(cid == GNR_SCREEN_PREAMP ? R.color.color_313131 : R.color.white));
        preampTextView.setBackgroundColor(ColorUtils.getColor(cid == GNR_SCREEN_PREAMP ? R.color.color_15e7ff : R.color.color_313131));
        preampTextView.setTypeface(Typeface.defaultFromStyle(cid == GNR_SCREEN_PREAMP ? Typeface.BOLD : Typeface.NORMAL));

        entireTextView.setTextColor(getResources().getColor(cid == GNR_SCREEN_ENTIRE ? R.color.color_313131 : R.color.white));
        entireTextView.setBackgroundColor(ColorUtils.getColor(cid == GNR_SCREEN_ENTIRE ? R.color.color_15e7ff : R.color.color_313131));
        entireTextView.setTypeface(Typeface.defaultFromStyle(cid == GNR_SCREEN_ENTIRE ? Typeface.BOLD : Typeface.NORMAL));
    }

    // 重置按钮样式
    private void resetBtnState() {
        gnr.setSelected(false);
        gir.setSelected(false);
        news.setSelected(false);
    }

    // 获取新闻列表
    private void getNewsList() {
        news.setSelected(true);
    }

    // 获取 GIR 列表
    private void getGirList() {
        tid = 2;
        cid = GIR_SCREEN_DEFAULT;
        bid = 0;

        setScreenTypeView();
        screenList.clear();
        screenAdapter.setBid(bid);

        gir.setSelected(true);
        // In this method tid is always 2, so the request sends cid 0 even though the field now
        // holds 17.
        getSampleList(tid, tid == 2 ? 0 : cid, bid);
    }

    // 获取 GNR 列表
    private void getGnrList() {
        tid = 1;
        cid = 0;
        bid = 0;

        setScreenTypeView();
        screenList.clear();
        screenAdapter.setBid(bid);

        gnr.setSelected(true);
        getSampleList(tid, tid == 2 ? 0 : cid, bid);
    }

    // 获取筛选列表参数
    private void getScreenList() {
        // For GIR the request always uses category 17; for GNR it keeps whichever category button
        // is active.
        cid = tid == 2 ? GIR_SCREEN_DEFAULT : cid;
        HttpUtil.getGNRGIRScreenList(tid, cid,
                new DialogCallback<List<GnrGirScreenModel>>(getActivity()) {

                    @Override
                    public void onSuccess(Response<List<GnrGirScreenModel>> response) {
                        screenList.clear();
                        screenList.addAll(response.body());
                        screenAdapter.notifyDataSetChanged();
                    }
                });
    }

    // 获取列表
    private void getSampleList(int tid, int cid, int bid) {
        // The parameters shadow the fields, so a caller can send a cid that differs from the
        // stored one, as getGirList does.
        HttpUtil.getSampleListNew(tid, cid, bid, new DialogCallback<List<GnrGirModel>>(getActivity()) {
            @Override
            public void onSuccess(Response<List<GnrGirModel>> response) {
                list.clear();
                list.addAll(response.body());
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void downloadFile(int position, GnrGirModel model) {
        String url = model.getS_url();
        // The cut starts three characters after the first "com" in the URL, so a host ending in
        // com followed by /preset/a.bin leaves /preset/a.bin; without any "com", indexOf gives -1
        // and the cut starts at index 2.
        String path = url.substring(url.indexOf("com") + 3);
        String savePath = PathUtils.getExternalAppFilesPath() + path;
        // The last slash splits the local path into a file name such as a.bin and its folder
        // ending in /.
        String fileName = savePath.substring(savePath.lastIndexOf("/") + 1);
        String downloadPath = savePath.substring(0, savePath.lastIndexOf("/") + 1);
        // The folder is created before FileCallback writes into it.
        FileUtils.createOrExistsDir(downloadPath);
        HttpUtil.downloadFile(url, new FileCallback(downloadPath, fileName) {
            @Override
            public void onSuccess(Response<File> response) {
                byte[] datas = FileIOUtils.readFile2BytesByStream(response.body());
                List<Integer> list = new ArrayList<>();
                for (int i = 0; i < datas.length; i++) {
                    // The mask turns signed bytes into values 0 to 255; byte -1 becomes 255.
                    list.add(datas[i] & 0xFF);
                }
                // An s_type of 1 goes to the GNR sender and every other type to the GIR sender,
                // each without the first 84 bytes and with this fragment as the callback.
                if (model.getS_type() == 1) {
                    GnrManager.getInstance().startToSendGnr(list.subList(84, list.size()), model.getS_title(), position, CloudOfficialFragment.this);
                } else {
                    GirManager.getInstance().startToSendGir(list.subList(84, list.size()), model.getS_title(), position, CloudOfficialFragment.this);
                }
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                // A failed download hides the loading dialog that onSave opened.
                loadingDialog.hide();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog is dismissed here so it is not left showing after the fragment is
        // destroyed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClickItem(GnrGirModel model) {
        // Without a connected device the user only gets a toast and no save dialog opens.
        if (GBleController.getInstance().currentBleDevice == null){
            ToastUtils.showShort(R.string.connect_gtrs_tips);
            return;
        }
        GnrGirSaveDialog dialog = new GnrGirSaveDialog(getActivity(), model, this);
        dialog.show();
    }

    @Override
    public void onSave(int position, GnrGirModel model) {
        // The dialog stays up until sendSuccess dismisses it or the download's onError hides it.
        loadingDialog.show();
        downloadFile(position, model);
    }

    @Override
    public void onReceiveGnrSuccess() {

    }

    @Override
    public void onReceiveGirSuccess() {

    }

    /**
     * Shared by both send callbacks: it shows the success toast and dismisses the loading dialog
     * only if it is still showing.
     */
    public void sendSuccess() {
        ToastUtils.showShort(R.string.download_success);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onSendGnrSuccess() {
        sendSuccess();
    }

    @Override
    public void onSendGirSuccess() {
        sendSuccess();
    }

    @Override
    public void onScreenClickItem(GnrGirScreenModel screenModel) {
        // Tapping the selected item clears it: bid 5 and item 5 give 0, while item 7 gives 7.
        bid = bid == screenModel.getId() ? 0 : screenModel.getId();
        screenAdapter.setBid(bid);

        if (tid == 2) {
            // For GIR, choosing an item sends category 17 and clearing it sends 0, the same as
            // getGirList's first request.
            cid = bid == 0 ? 0 : GIR_SCREEN_DEFAULT;
        }
        getSampleList(tid, cid, bid);
    }

    public void setScreenView(boolean visibility) {
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        screenView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }
}
