/*
 * Lists a camera's cloud snapshots in date groups and lets the user select and delete them. Pages
 * of 15 are requested from the snapshot service, first in onActivityCreated and then on each pull;
 * each page is appended to storageBeans and fromIndex advances. A pull-down resets fromIndex, so
 * the next page replaces the list. Selection lives in selectedCount, totalCount and allSelected,
 * which the host activity changes through PlayerControl and per-item callbacks also change. Each
 * selected file gets its own delete request; a success reaches handleMessage as message 2, which
 * removes the file and ends edit mode in the activity.
 */
package com.fenvato.smarthome.common.webviewbridge.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.smarthome.ICameraSnapshotService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.HwObjectListing;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotFile;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.adapter.StorageAdapter;
import com.fenvato.smarthome.common.storage.entity.CameraFileBean;
import com.fenvato.smarthome.common.storage.entity.StorageBean;
import com.fenvato.smarthome.common.utils.DismissClickListener;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.dialog.CustomDialog;
import com.fenvato.smarthome.common.views.pullrefresh.PullToRefreshBase;
import com.fenvato.smarthome.common.views.pullrefresh.PullToRefreshListView;
import com.fenvato.smarthome.common.webviewbridge.callback.PlaybackCallback;
import com.fenvato.smarthome.common.webviewbridge.callback.PlayerControl;
import com.fenvato.smarthome.manager.SessionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The fragment is also the handler's callback for messages 1 and 2, the pull-refresh listener and
 * the adapter's listener.
 */
public class CloudStorageFragment extends BaseFragment implements WeakHandler.Callback2, PullToRefreshBase.OnRefreshListener,
        PlaybackCallback, PlayerControl {
    private static final String logTag = CloudStorageFragment.class.getName();
    /**
     * Number of files currently selected, kept between 0 and totalCount and shown on the delete
     * button as deleteText(n).
     */
    private int selectedCount = 0;

    /**
     * Files loaded since the last first-page load; this is the upper bound for selectedCount.
     */
    private int totalCount = 0;

    private Context context;

    private CameraMemoryBelarusActivity activity;

    private PullToRefreshListView listView;

    private StorageAdapter adapter;

    private List<StorageBean> storageBeans;

    /**
     * Date of the last file bound. It is kept across pages, so a page that starts on the same date
     * extends the last group.
     */
    private String lastDate = "";

    private Button deleteButton;

    private DeleteReceiver deleteReceiver;

    private String deleteText;

    private ICameraSnapshotService snapshotService = HwNetopenMobileSDK.getService(ICameraSnapshotService.class);

    /**
     * Page request holding the camera_sn device serial, the offset and a limit of 15.
     */
    private HwObjectListing listing;

    /**
     * Offset of the next page; 0 means the next load replaces all data.
     */
    private int fromIndex = 0;

    WeakHandler<WeakHandler.Callback2> handler;

    /**
     * Set from SessionManager.currentGatewayId in onActivityCreated and passed as the first
     * argument of every list and delete call.
     */
    private String snapshotDeviceSn;

    private boolean editMode;

    private boolean allSelected;

    private String cameraSn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_memory, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_show_cloud_memory);
        // The handler must exist before loading starts in onActivityCreated, because both load
        // callbacks post message 1 to it.
        createHandler();

        initDeleteButton(view);

        return view;
    }

    private synchronized void createHandler() {
        handler = new WeakHandler<WeakHandler.Callback2>(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, so any fragment whose visibility changes registers itself
        // again as the activity's callback.
        if (activity != null) {
            activity.setSelectionCallback(CloudStorageFragment.this);
        }
    }

    private void initDeleteButton(View view) {
        deleteButton = (Button) view.findViewById(R.id.btn_delete_files);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the button does nothing.
                boolean hasSelect = selectedCount != 0;
                if (!hasSelect) {
                    return;
                }
                showDeleteConfirm();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView lv = this.listView.getRefreshableView();
        adapter = new StorageAdapter(context, storageBeans);
        adapter.setListener(this);
        lv.setAdapter(this.adapter);
        this.listView.setOnRefreshListener(this);


        this.listView.setPullLoadEnabled(true);
        // The receiver is registered only once per instance, and loading starts only after the
        // adapter and handler exist.
        activity.setSelectionCallback(this);
        if (deleteReceiver == null) {
            registerDeleteReceiver();
        }
        snapshotDeviceSn = SessionManager.currentGatewayId;
        loadSnapshotFiles();
    }

    public void initArguments() {
        storageBeans = new ArrayList<>();
        context = getActivity();
        // The cast throws ClassCastException if the host is any other activity; this runs from
        // onCreate.
        activity = (CameraMemoryBelarusActivity) getActivity();

        Bundle bundle1 = getArguments();
        if (bundle1 != null) {
            cameraSn = bundle1.getString("camera_sn");

        }
        deleteText = getResources().getString(R.string.delete_button_text);
        listing = new HwObjectListing();
        listing.setDeviceSn(cameraSn);
        listing.setFromIndex(0);
        // loadSnapshotFiles treats a page of exactly this size as a sign that more files remain.
        listing.setLimit(15);
    }


    public void setAllSelected(boolean allSelected) {

        // Callers reset selectedCount to 0 first, so selecting all sums the group sizes: groups of
        // 3 and 4 give 7. Clearing leaves the count at 0.
        for (StorageBean temp : storageBeans) {
            List<CameraFileBean> list = temp.getFileList();
            if (null == list) {
                continue;
            }
            if (allSelected) {
                selectedCount += list.size();
            }
            for (CameraFileBean bean : list) {
                bean.setSelect(allSelected);
            }
        }
        // Keeps selectedCount no greater than totalCount.
        if (selectedCount > totalCount) {
            selectedCount = totalCount;
        }
    }

    /**
     * Enter the edit mode or not.
     *
     * @param mode true if enter the edit mode.
     */
    @Override
    public void onEditModeChanged(boolean mode) {
        this.editMode = mode;

        deleteButton.setVisibility(mode ? View.VISIBLE : View.GONE);
        selectedCount = 0;

        // The current select-all flag is applied again. Entering edit mode after select-all was
        // chosen therefore rechecks every file, and the button shows the full count.
        adapter.setSelectable(allSelected);
        adapter.setEditable(mode);
        setAllSelected(allSelected);

        deleteButton.setText(deleteText + "(" + selectedCount + ")");
        adapter.notifyDataSetChanged();
    }

    /**
     * Select all photos or not.
     *
     * @param selectAll true if select all.
     */
    @Override
    public void onSelectAllChanged(boolean selectAll) {
        this.allSelected = selectAll;

        // The count is rebuilt from zero: selecting all marks and counts every bean, while
        // clearing leaves 0.
        selectedCount = 0;
        adapter.setSelectable(selectAll);
        adapter.setEditable(editMode);
        setAllSelected(selectAll);

        deleteButton.setText(deleteText + "(" + selectedCount + ")");
        adapter.notifyDataSetChanged();
    }


    @Override
    public boolean isAllSelected() {
        return allSelected;
    }

    @Override
    public void onItemSelected() {
        // Counts up to totalCount. Reaching it, for example 5 of 5, marks everything selected and
        // switches the activity label to all_not_choose. Once the count is at the limit, only the
        // flags are refreshed.
        if (this.selectedCount < this.totalCount) {
            this.selectedCount++;
            if (this.selectedCount == this.totalCount) {
                if (this.activity != null) {
                    this.allSelected = true;
                    this.activity.updateSelectAllText(true);
                }
            }
            this.deleteButton.setText(this.deleteText + "(" + this.selectedCount + ")");
        } else {
            allSelected = true;
            adapter.setSelectable(allSelected);
        }
    }

    @Override
    public void onItemUnselected() {
        // Any unselect clears the select-all flag. The count drops by one but never below 0, and
        // the activity label goes back to all_choose.
        allSelected = false;
        if (this.selectedCount > 0) {
            this.selectedCount--;
            if (this.activity != null) {
                this.activity.updateSelectAllText(false);
            }
            this.deleteButton.setText(this.deleteText + "(" + this.selectedCount + ")");
        } else {
            adapter.setSelectable(allSelected);
        }
    }


    private void loadSnapshotFiles() {
        // The shared listing carries the offset; fromIndex moves forward only after a non-empty
        // page arrives.
        listing.setFromIndex(fromIndex);

        LogUtils.debug(logTag, "getCloudStorage start");
        showDefaultLoading();
        snapshotService.getSnapshotFileList(snapshotDeviceSn, listing, new Callback() {
            @Override
            public void handle(Object o) {
                onSnapshotFilesLoaded((List<SnapshotFile>) o);
            }

            public void onSnapshotFilesLoaded(List<SnapshotFile> snapshotFileList) {
                LogUtils.debug(logTag, "getSnapshotFileList success");
                // Message 1 ends the refresh animation whether or not data came back.
                handler.obtainMessage(1).sendToTarget();
                if (snapshotFileList == null) {
                    dismissLoading();
                    return;
                }

                // A full page of 15 allows another pull-up load; 12 files means the end was
                // reached.
                listView.setHasMoreData(snapshotFileList.size() == 15);
                // First page, whether the initial load or a pull-down: old groups, date tracking
                // and the total are discarded before binding.
                if (fromIndex == 0) {
                    lastDate = "";
                    storageBeans.clear();
                    listing.setFromIndex(0);
                    totalCount = 0;
                }
                if (!snapshotFileList.isEmpty()) {
                    bindSnapshotFiles(snapshotFileList);
                    totalCount += snapshotFileList.size();

                    // New files take on the current select-all state. The count restarts at 0 and
                    // is recomputed over all loaded files, so with select-all on and two pages of
                    // 15 the button reads 30.
                    selectedCount = 0;
                    adapter.setEditable(editMode);
                    adapter.setSelectable(allSelected);
                    setAllSelected(allSelected);
                    deleteButton.setText(deleteText + "(" + selectedCount + ")");
                    adapter.notifyDataSetChanged();

                    // The next request starts after these files, so the offset goes 0, then 15,
                    // then 30.
                    fromIndex += snapshotFileList.size();
                }
                dismissLoading();
                LogUtils.info(logTag, "size " + snapshotFileList.size());
            }

            @Override
            public void exception(ActionException e) {
                // fromIndex is unchanged on failure, so the next load requests the same page
                // again.
                dismissLoading();
                LogUtils.error(logTag, "getSnapshotFileList error : " + e);
                handler.obtainMessage(1).sendToTarget();
            }
        });
    }

    private void bindSnapshotFiles(List<SnapshotFile> fileList) {
        List<CameraFileBean> dataList = new ArrayList<>();

        for (int i = 0; i < fileList.size(); i++) {
            dataList.add(CameraFileBean.toCameraBean(fileList.get(i)));
        }

        for (CameraFileBean dateBean : dataList) {
            // A new group starts only when a non-null file's date differs from lastDate; otherwise
            // the file joins the last group. Page one with dates D,D and page two with D,E give
            // groups D(3) and E(1).
            if (dateBean != null && !dateBean.getDate().equals(lastDate)) {
                List<CameraFileBean> temp = new ArrayList<>();
                StorageBean bean = new StorageBean(dateBean.getDate(), temp);
                storageBeans.add(bean);
            }
            int count = storageBeans.size();
            if (count > 0) {
                storageBeans.get(count - 1).getFileList().add(dateBean);
            }
            if (dateBean != null) {
                lastDate = dateBean.getDate();
            }
        }
    }


    private void showDeleteConfirm() {
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(context, false);
        builder.setMessage(R.string.delete_media_file_tip);
        builder.setTitle(R.string.notice);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteSelected();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DismissClickListener());
        Dialog dialog = builder.create();
        // Touches outside do not close the dialog; only confirm starts the deletion.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    public void deleteSelected() {
        // Sends one delete request per selected file. Nothing is removed locally until a success
        // posts message 2, so N selected files mean N requests and up to N success toasts.
        for (int i = 0; i < storageBeans.size(); i++) {
            StorageBean bean = storageBeans.get(i);
            for (int j = 0; j < bean.getFileList().size(); j++) {
                final CameraFileBean cameraFile = bean.getFileList().get(j);
                if (cameraFile.isSelect()) {
                    // do the delete function.
                    snapshotService.deleteSnapshotFile(snapshotDeviceSn,
                            CameraFileBean.toSnapFileBean(cameraFile), new Callback() {
                                @Override
                                public void handle(Object o) {
                                    onSnapshotDeleted((SnapshotResult) o);
                                }

                                public void onSnapshotDeleted(SnapshotResult result) {
                                    if (result != null && result.isSuccess()) {
                                        // The snapshot id travels in message.obj to handleMessage,
                                        // which removes the file with that id.
                                        Message message = handler.obtainMessage(2);
                                        message.obj = cameraFile.getSnapshotId();
                                        message.sendToTarget();
                                        ToastUtils.getInstance().showToast(R.string.delete_success);
                                    }
                                }

                                @Override
                                public void exception(ActionException e) {
                                    ToastUtils.getInstance().showToast(R.string.delete_failed);
                                    LogUtils.error(logTag, "deleteSnapshotFile exception " + cameraFile.getSnapshotId(), e);
                                }
                            });
                }
            }
        }
    }

    private void registerDeleteReceiver() {
        // A receiver that already exists is unregistered before it is registered again, so it is
        // not registered twice.
        if (deleteReceiver != null && context != null) {
            this.context.unregisterReceiver(deleteReceiver);
        } else {
            deleteReceiver = new DeleteReceiver();
        }
        IntentFilter movieFilter = new IntentFilter();
        movieFilter.addAction("com.fenvato.smarthome.common.webviewbridge.activity.cloudStoragefragment");

        if (this.context != null) {
            // From API 33 the receiver is not exported; on older versions senders need the
            // DELETE_MEDIA permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver(deleteReceiver, movieFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.context.registerReceiver(deleteReceiver, movieFilter, "com.fenvato.smarthome.permission.DELETE_MEDIA", null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration, which is also skipped when context is null.
        if (deleteReceiver != null && context != null) {
            this.context.unregisterReceiver(deleteReceiver);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1 finishes a refresh; message 2 carries a deleted snapshot id in obj.
        if (msg.what == 1) {
            listView.finishRefresh();
            listView.reset();
            adapter.notifyDataSetChanged();
        } else if (msg.what == 2) {
            listView.reset();
            // selectedCount restarts at 0 because a successful delete ends edit mode below.
            selectedCount = 0;
            String snapshotId = (String) msg.obj;

            for (Iterator<StorageBean> storageBeanIterator = storageBeans.iterator();
                 storageBeanIterator.hasNext();) {
                StorageBean group = storageBeanIterator.next();
                List<CameraFileBean> files = group.getFileList();
                // Groups left empty by earlier deletions are dropped when the loop reaches them.
                if (files == null || files.isEmpty()) {
                    storageBeanIterator.remove();
                    continue;
                }
                for (Iterator<CameraFileBean> fileBeanIterator = files.iterator();
                     fileBeanIterator.hasNext();) {

                    CameraFileBean findBean = fileBeanIterator.next();
                    // Removes the first file with this id in each group; the break leaves only the
                    // inner loop.
                    if (findBean.getSnapshotId().equals(snapshotId)) {
                        fileBeanIterator.remove();
                        break;
                    }
                }
            }
            deleteButton.setText(deleteText + "(" + selectedCount + ")");
            adapter.notifyDataSetChanged();
            // Every success message repeats this step, so the first result to arrive already
            // leaves edit mode.
            CameraMemoryBelarusActivity act = (CameraMemoryBelarusActivity) getActivity();
            // When still attached, this leaves edit mode and re-enables the tabs.
            if (act != null) {
                act.onEditStateChanged(true);
            }
        }
    }

    private synchronized void reloadDelayed() {
        // Reloads after 2000 ms through the handler, using whatever value fromIndex holds when the
        // load runs.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadSnapshotFiles();
            }
        }, 2000);
    }

    /**
     * This is the callback method when down drag occurs action.
     *
     * @param refreshView view PullToRefreshBase
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // An offset of 0 makes the delayed load replace the list instead of appending to it.
        fromIndex = 0;
        reloadDelayed();
    }

    /**
     * This is load more callback method when pull up occurs action.
     *
     * @param refreshView view PullToRefreshBase
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // fromIndex is left as it is, so the delayed load fetches the next page and appends it.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadSnapshotFiles();
            }
        }, 2000);
    }

    private class DeleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle1 = intent.getExtras();
            if (bundle1 == null) {
                LogUtils.debug(logTag, "Update receiver bundle is null.");
                return;
            }

            // Expects a serialized CameraFileBean under cameraFileBean. Files are matched by file
            // name, and only the first match across all groups is removed.
            CameraFileBean cameraFileBean = (CameraFileBean) bundle1.getSerializable("cameraFileBean");
            if (null != cameraFileBean) {
                for (StorageBean group : storageBeans) {
                    List<CameraFileBean> l = group.getFileList();
                    if (null == l) {
                        continue;
                    }
                    boolean findflag = false;
                    for (Iterator<CameraFileBean> iterator = l.iterator(); iterator.hasNext();) {
                        CameraFileBean temp = iterator.next();
                        if (null != temp) {
                            if (temp.getFileName().equals(cameraFileBean.getFileName())) {
                                findflag = true;
                                iterator.remove();
                                break;
                            }
                        }

                    }
                    if (findflag) {
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
