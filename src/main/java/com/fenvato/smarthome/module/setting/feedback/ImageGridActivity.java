/*
 * Picker screen listing the images of one gallery bucket, whose id comes from the "bucketid"
 * extra. Views are set up first with no image list. A pool thread then queries the bucket and
 * posts message 1, so the handler hands the list to the adapter on the UI thread. The adapter is
 * also given the handler, whose message 0 shows the feedback_more_photo toast. The finish button
 * appends the selected paths and their decoded bitmaps to ImageCache, up to five images in total,
 * and closes, after which FeedbackHWActivity's onRestart processes the new entries.
 */
package com.fenvato.smarthome.module.setting.feedback;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.adapter.ImageGridAdapter;
import com.fenvato.smarthome.common.helper.GalleryHelper;
import com.fenvato.smarthome.common.helper.ImageCache;
import com.fenvato.smarthome.common.helper.ImageItem;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 图片选择页面
 *
 */

public class ImageGridActivity extends BaseActivity {

    /**
     * Null until the background query finishes; written on the pool thread and read on the UI
     * thread after message 1.
     */
    private List<ImageItem> images;
    private ImageGridAdapter adapter;
    private TextView topCenterTextView;
    private ImageView topLeftImageView;
    private ImageView topRightImageView;
    private View barContainer;
    private GridView gridView;
    private Button btnFinish;
    private String bucketid;

    /**
     * Built in a field initializer on the UI thread, so its messages run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ToastUtils.getInstance().showToast(R.string.feedback_more_photo);
            } else if (1 == msg.what) {
                adapter.setImageItems(images);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        bucketid = getIntent().getStringExtra("bucketid");
        initViews();
        loadImages();
        // Assigned only after initViews, whose select-count listener writes to this button's
        // label.
        btnFinish = (Button) findViewById(R.id.btn_finish);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressMessage(getString(R.string.loading), false);
                List<String> paths = new ArrayList<String>();
                // Only the map's values, the image paths, are copied; their order is the map's
                // iteration order.
                Collection<String> c = adapter.getSelectedPaths().values();
                for (String string : c) {
                    paths.add(string);
                }
                for (int j = 0; j < paths.size(); j++) {
                    // The five-image cap is checked per path. With three images already cached and
                    // four selected, only the first two are added and the rest are dropped without
                    // notice.
                    if (ImageCache.getInstance().getPaths().size() < 5) {
                        ImageCache.getInstance().getPaths().add(paths.get(j));
                        // Bitmaps are appended in step with paths so both lists keep matching
                        // indices, which the delete button and the preview screen rely on.
                        ImageCache.getInstance().getBitmaps().add(ImageCache.decodeSampledBitmap(paths.get(j)));
                    }
                }

                hideProgress();
                finish();
            }
        });
    }

    private void loadImages() {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                images = GalleryHelper.queryImagesInBucket(BaseApplication.getInstance(), bucketid);
                handler.sendEmptyMessage(1);
            }
        });
    }

    private void initViews() {
        barContainer = findViewById(R.id.image_grid_includ);
        // Top padding equal to the status bar height keeps the title bar below it.
        int topBarTopMargin = ScreenUtils.getStatusBarHeight(ResourceUtils.getContext());
        barContainer.setPadding(
                barContainer.getPaddingLeft(),
                topBarTopMargin,
                barContainer.getPaddingRight(),
                barContainer.getPaddingBottom()
        );
        topLeftImageView = (ImageView) barContainer.findViewById(R.id.topdefault_leftbutton);
        topRightImageView = (ImageView) barContainer.findViewById(R.id.topdefault_rightbutton);
        topCenterTextView = (TextView) barContainer.findViewById(R.id.topdefault_centertitle);
        topCenterTextView.setText(getString(R.string.select_icon));
        topRightImageView.setVisibility(View.GONE);

        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Built while images is still null; setImageItems supplies the list later.
        adapter = new ImageGridAdapter(images, handler);
        gridView.setAdapter(adapter);
        adapter.setSelectListener(new ImageGridAdapter.OnSelectCountListener() {
            @Override
            public void onSelectCountChanged(int selectCount) {
                // The label becomes the finish text followed by the count in parentheses.
                btnFinish.setText(getString(R.string.finish) + "(" + selectCount + ")");
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.notifyDataSetChanged();
            }
        });
        topLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
