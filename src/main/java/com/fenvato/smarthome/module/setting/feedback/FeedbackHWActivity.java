/*
 * Feedback screen where the user types up to 100 characters, attaches up to five images held in
 * the ImageCache singleton, and submits. The grid adapter's background thread decodes each newly
 * cached image, saves it as a JPEG and advances ImageCache's selected index. Submit then maps each
 * cached path to a ".JPEG" file of the same base name in the screenshot directory, uploads those
 * files one at a time, gathers the returned URLs and posts them with the text through
 * CommenService.addFeedBack. The screenshot directory and ImageCache are cleared on entry and on
 * the title-bar and back-key exits.
 */
package com.fenvato.smarthome.module.setting.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.KeyboardHeightFixer;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.callback.SimpleTextWatcher;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.helper.ImageCache;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFileUploadVo;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.CommenService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户反馈页面
 *
 */

public class FeedbackHWActivity extends BaseActivity implements WeakHandler.Callback2 {
    private EditText et_feedback;
    private TextView tv_feedback_content_count;
    private WeakHandler<WeakHandler.Callback2> presenter;

    private GridView noScrollgridview;
    private UploadImageAdapter adapter;
    private String mCurrentPhotoPath = null;
    private String mCurrentPhotoName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_hw);

        KeyboardHeightFixer.attach(this);

        CustomTitleBar title = (CustomTitleBar) findViewById(R.id.title);
        // Clears the saved JPEG copies and the shared image cache before closing, the same cleanup
        // the back key does in onKeyDown.
        title.setIvLeftOnClickListener(v -> {
            FileUtils.deleteScreenshotDir();
            ImageCache.getInstance().clear2();
            finish();
        });

        initGridView();
        et_feedback = (EditText) findViewById(R.id.feedback);
        tv_feedback_content_count = (TextView) findViewById(R.id.tv_feedback_count);
        tv_feedback_content_count.setText(getString(R.string.feedback_content_count, 0));
        // Caps input at 100 characters, so the counter shown below ranges from 0 to 100.
        et_feedback.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        et_feedback.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_feedback_content_count.setText(getString(R.string.feedback_content_count,
                        s.length()));
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());

        presenter = new WeakHandler<>(this);
    }

    private void submit() {
        String content = et_feedback.getText().toString().trim();
        // Text is trimmed first, so "  abcd  " counts as 4 characters and is rejected.
        if (content.length() < 5) {
            ToastUtils.getInstance().showToast(R.string.idea_rule_less);
            return;
        }
        // Also rejects text equal to the input hint string, compared after trimming both.
        if (getString(R.string.input_feedback_hint).trim().equals(content.trim())) {
            ToastUtils.getInstance().showToast(R.string.idea_rule);
            return;
        }
        List<String> uploadImagePaths = collectImagePaths();

        uploadAndSubmit(content, uploadImagePaths);
    }

    /**
     * Progress is shown once here and hidden at every end of the chain: submit success or failure,
     * an upload without data, or a network error.
     */
    private void uploadAndSubmit(String content, List<String> uploadImagePaths) {
        showProgress();
        if (uploadImagePaths != null && !uploadImagePaths.isEmpty()) {
            List<String> urlList = new ArrayList<>(uploadImagePaths.size());
            // Uploads start at index 0 and fill urlList in path order.
            uploadImagesFrom(uploadImagePaths, 0, urlList, content);
        } else {
            submitFeedback(content, null);
        }
    }

    /**
     * Recursive chain: each successful upload callback calls this with index + 1, so uploads run
     * one after another and submitFeedback is reached only after every existing file has uploaded.
     * Missing files are skipped synchronously, so with paths [a, b, c] and b absent the list ends
     * as [url of a, url of c]. The first failed upload stops the chain and nothing is submitted.
     */
    private void uploadImagesFrom(List<String> uploadImagePaths, int index, List<String> urlList, String content) {
        if (index >= uploadImagePaths.size()) {
            submitFeedback(content, urlList);
            return;
        }
        File file = new File(uploadImagePaths.get(index));
        if (!file.exists()) {
            uploadImagesFrom(uploadImagePaths, index + 1, urlList, content);
            return;
        }
        CommenService.uploadFile(file, new HttpCallback() {
            @Override
            public void onResponse(Object o) {
                handleUploadResult((DataResult) o);
            }

            public void handleUploadResult(DataResult<EFileUploadVo> result) {
                // A response without data counts as failure and ends the chain.
                if (result.data != null) {
                    urlList.add(result.data.fileUrl);
                    uploadImagesFrom(uploadImagePaths, index + 1, urlList, content);
                } else {
                    hideProgress();
                    showToast(R.string.feedback_failed);
                }
            }

            @Override
            public void onError(AppException appException) {
                LogUtils.logError(TAG, appException.getMessage());
                hideProgress();
                // Business errors show the generic failure text; other errors show the exception's
                // own message.
                if (appException.isBussinessError())
                    showToast(R.string.feedback_failed);
                else
                    showToastMessage(appException.getErrorMessage());
            }
        });
    }

    /**
     * Sends a JSON body with "content" and "feedBackImages"; a null urlList becomes an empty list
     * so the images field is always an array.
     */
    private void submitFeedback(String content, List<String> urlList) {
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("feedBackImages", urlList != null ? urlList : new ArrayList<String>());

        CommenService.addFeedBack(JsonUtils.toJson(params), new HttpCallback() {
            @Override
            public void onResponse(Object o) {
                handleSubmitResult((DataResult) o);
            }

            public void handleSubmitResult(DataResult<Boolean> result) {
                hideProgress();
                // Only a data value of Boolean.TRUE counts as success; null or false keeps the
                // screen open so the user can send again.
                if (Boolean.TRUE.equals(result.data)) {
                    showToast(R.string.feedback_success);
                    finish();
                } else {
                    showToast(R.string.feedback_failed);
                }
            }

            @Override
            public void onError(AppException appException) {
                hideProgress();
                LogUtils.logError(TAG, appException.getMessage());
                if (appException.isBussinessError())
                    showToast(R.string.feedback_failed);
                else
                    showToastMessage(appException.getErrorMessage());
            }
        });
    }

    /**
     * Builds upload paths from the cached image paths. The base name between the last "/" and the
     * last "." gets the screenshot directory in front and ".JPEG" after, so
     * "/sdcard/DCIM/IMG_01.jpg" maps to the screenshot directory plus "IMG_01.JPEG", the same
     * naming the delete button uses. Each path needs a "." after its last "/", or substring
     * throws.
     */
    private List<String> collectImagePaths() {
        List<String> uploadImagePaths = new ArrayList<>();
        for (int i = 0; i < ImageCache.getInstance().getPaths().size(); i++) {

            String imageName = ImageCache.getInstance().getPaths().get(i)
                    .substring(ImageCache.getInstance().getPaths().get(i).lastIndexOf("/") + 1, ImageCache.getInstance().getPaths().get(i).lastIndexOf("."));
            String temp = FileUtils.getScreenshotDir() + imageName + ".JPEG";
            uploadImagePaths.add(temp);
        }
        return uploadImagePaths;
    }

    /**
     * 初始化GridView
     */
    public void initGridView() {
        // Starting with an empty screenshot directory and cache keeps images from a previous visit
        // out of this one.
        FileUtils.deleteScreenshotDir();
        ImageCache.getInstance().clear2();
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);

        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new UploadImageAdapter(this);
        // Starts the background pass that writes JPEG copies for any images not yet processed.
        adapter.refresh();
        noScrollgridview.setAdapter(adapter);
        // The extra cell after the images opens the picker; its position equals the image count
        // because getCount adds one. Any other position opens the preview with that index as "ID".
        noScrollgridview.setOnItemClickListener((parent, view, position, id) -> {
            //如果是最后一个
            if (position == ImageCache.getInstance().getPaths().size()) {
                Intent intent = new Intent(FeedbackHWActivity.this, PicListActivity.class);
                startActivity(intent);
            } else {
                //否则进入图片预览界面
                Intent intent = new Intent(FeedbackHWActivity.this, PhotoActivity.class);
                intent.putExtra("ID", position);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onRestart() {
        // Returning from the picker screens reruns the background pass, which resumes at
        // ImageCache's selected index and so only processes paths added since the last pass.
        adapter.refresh();
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            FileUtils.deleteScreenshotDir();
            ImageCache.getInstance().clear2();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("HandlerLeak")
    public class UploadImageAdapter extends BaseAdapter {
        private int currentIndex = -1;
        private LayoutInflater inflater;

        /**
         * Created on the thread that builds the adapter, the UI thread in onCreate, so messages
         * from the background pass refresh the grid on the UI thread.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;

                }
                super.handleMessage(msg);
            }
        };

        public class ViewHolder {
            public ImageView icon;
            public ImageView deleteBtn;
        }

        public UploadImageAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
        }

        public void refresh() {
            loadThumbnails();
        }

        public int getCount() {
            // One cell per cached image plus the trailing add cell, so three images give four
            // cells.
            return (ImageCache.getInstance().getPaths().size() + 1);
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_upload_image, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.deleteBtn = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //最后一个Item与其他不同，显示添加按钮，加号
            if (position == ImageCache.getInstance().getPaths().size()) {
                holder.icon.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.ic_feed_back_add));
                holder.deleteBtn.setVisibility(View.GONE);
                // With five images the add cell's icon is hidden, matching the five-image cap
                // applied in ImageGridActivity.
                if (position == 5) {
                    holder.icon.setVisibility(View.GONE);
                }
            } else {

                // Decodes the thumbnail from the cached path on each bind.
                holder.icon.setImageBitmap(ImageCache.decodeSampledBitmap(ImageCache.getInstance().getPaths().get(position)));
                holder.deleteBtn.setVisibility(View.VISIBLE);
                holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //如果点击了删除按钮
                        String tempColorPath = ImageCache.getInstance().getPaths().get(position);
                        // Deletes this image's JPEG copy, then removes the path and bitmap at the
                        // same index so the two cache lists stay aligned.
                        String iMageName = tempColorPath.substring(tempColorPath.lastIndexOf("/") + 1, tempColorPath.lastIndexOf("."));
                        String temp = FileUtils.getScreenshotDir() + iMageName + ".JPEG";
                        FileUtils.deleteFile(temp);
                        ImageCache.getInstance().getPaths().remove(position);
                        ImageCache.getInstance().getBitmaps().remove(position);
                        // Moving the selected index to the new count marks all remaining images as
                        // processed for the background pass.
                        ImageCache.getInstance().setSelectedIndex(ImageCache.getInstance().getPaths().size());
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        public void loadThumbnails() {
            Thread thread = new Thread(() -> {
                // Processes cached paths from the selected index to the end. Each path is decoded,
                // saved as a JPEG under its base name, marked done by advancing the index, and
                // followed by a grid refresh. With two old and three new paths and the index at 2,
                // three rounds run.
                while (ImageCache.getInstance().getSelectedIndex() < ImageCache.getInstance().getPaths().size()) {
                    String imagePath = ImageCache.getInstance().getPaths().get(ImageCache.getInstance().getSelectedIndex());
                    Bitmap bitmap = ImageCache.decodeSampledBitmap(imagePath);
                    String iMageName = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.lastIndexOf("."));
                    // A path that fails to decode gets no JPEG copy but still advances the index;
                    // submit later finds no file and skips it.
                    if (null != bitmap)
                        FileUtils.saveBitmapAsJpeg(bitmap, "" + iMageName);
                    ImageCache.getInstance().setSelectedIndex(ImageCache.getInstance().getSelectedIndex() + 1);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
                // One last refresh is posted even when there was nothing to process.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            });
            thread.start();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 1:
                hideProgress();
                finish();
                break;
            case 2:
                hideProgress();
                break;
        }
    }
}
