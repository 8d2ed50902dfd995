/*
 * Shows the device's image folders as a grid and opens the image grid screen for the folder the
 * user taps. onCreate builds the views, shows a loading indicator and calls loadBuckets.
 * loadBuckets reads the folders on a pool thread into the shared buckets field, then sends message
 * 0 through the weak handler. handleMessage hides the indicator and, when buckets is not null,
 * wraps the list in an ImageBucketAdapter. onDestroy drops pending messages and nulls the handler,
 * so a late background result is not delivered.
 */
package com.fenvato.smarthome.module.setting.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.helper.GalleryHelper;
import com.fenvato.smarthome.common.helper.ImageFolder;
import com.fenvato.smarthome.common.helper.ImageItem;
import com.fenvato.smarthome.common.utils.ImageUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;

import java.util.List;

/**
 * 选择相册
 * 
 */
public class PicListActivity extends BaseActivity implements WeakHandler.Callback2 {
  private GridView gridView;

  private ImageBucketAdapter bucketAdapter;

  private List<ImageFolder> buckets;

  private TextView titleView;

  private ImageView leftButton;

  private ImageView rightButton;

  private View titleBar;

  /**
   * Set in onCreate and nulled in onDestroy; the loader reads it once into a local so the null
   * check and the send use the same reference.
   */
  private WeakHandler<WeakHandler.Callback2> handler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback_pic_list);

    handler = new WeakHandler<>(this);
    // 加载查看页面
    initViews();
    loadBuckets();
  }

  private void loadBuckets() {
    ThreadPoolManager.execute(new Runnable() {
      @Override
      public void run() {
        // Runs off the main thread; handleMessage and the grid click listener later read the
        // result through this same field.
        buckets = GalleryHelper.getImageBuckets(BaseApplication.getInstance());
        // the handler is cleared in onDestroy
        WeakHandler<WeakHandler.Callback2> currentHandler = handler;
        if (currentHandler != null) {
          currentHandler.sendEmptyMessage(0);
        }
      }
    });
  }

  private void initViews() {
    titleBar = findViewById(R.id.activity_image_bucket_includ);
      // The status bar height becomes the title bar's top padding while its other padding is kept,
      // so the title content sits below the status bar.
      int statusBarHeight = ScreenUtils.getStatusBarHeight(ResourceUtils.getContext());
      titleBar.setPadding(titleBar.getPaddingLeft(), statusBarHeight, titleBar.getPaddingRight(),
              titleBar.getPaddingBottom());

    leftButton = (ImageView) titleBar.findViewById(R.id.topdefault_leftbutton);
    rightButton = (ImageView) titleBar.findViewById(R.id.topdefault_rightbutton);
    titleView = (TextView) titleBar.findViewById(R.id.topdefault_centertitle);
    titleView.setText(getString(R.string.select_icon));
    rightButton.setVisibility(View.GONE);

    gridView = (GridView) findViewById(R.id.gridview);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(PicListActivity.this, ImageGridActivity.class);
        // The grid position indexes the activity's buckets field, which is the same list handed to
        // the adapter, so positions and entries line up.
        intent.putExtra("bucketid", buckets.get(position).bucketId);
        startActivity(intent);
        // This screen is finished after launching, so going back from the image grid does not
        // return here.
        finish();

      }
    });
    leftButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // Dismissed in handleMessage once loading ends, or in onDestroy.
    showLoading(getResources().getString(R.string.loading), false);
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 0) {
      dismissLoading();
      // If the loader returned null, the grid stays empty but the indicator is still dismissed.
      if (buckets != null) {
        bucketAdapter = new ImageBucketAdapter(buckets);
        gridView.setAdapter(bucketAdapter);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    dismissLoading();

    // Passing null removes every pending message and callback for this handler.
    handler.removeCallbacksAndMessages(null);
    handler = null;
  }

  /**
   * 相册列表适配器
   */
  public class ImageBucketAdapter extends BaseAdapter {
    /**
     * The activity's own list is stored here, not a copy.
     */
    private List<ImageFolder> buckets;

    public ImageBucketAdapter(List<ImageFolder> buckets) {
      this.buckets = buckets;
    }

    @Override
    public int getCount() {
      // A null list is shown as an empty grid.
      if (buckets == null) {
        return 0;
      }
      return buckets.size();
    }

    @Override
    public Object getItem(int arg0) {
      return getBucket(arg0);
    }

    public ImageFolder getBucket(int index) {
      return buckets.get(index);
    }

    @Override
    public long getItemId(int arg0) {
      return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      // Only a new row is inflated and given a ViewHolder; a recycled row reuses the holder in its
      // tag and skips the lookups.
      if (convertView == null) {
        viewHolder = new ViewHolder();
        convertView = View.inflate(parent.getContext(), R.layout.adapter_image_bucket, null);
        viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
        viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
        viewHolder.countView = (TextView) convertView.findViewById(R.id.count);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      ImageFolder imageFolder = buckets.get(position);
      List<ImageItem> imageList = imageFolder.images;
      // The first image of the folder is used as its cover; a folder with no images loads no
      // cover.
      if (!imageList.isEmpty()) {
        ImageUtils.displayLocal(imageList.get(0).imagePath, viewHolder.imageView);
      }

      viewHolder.nameView.setText(imageFolder.bucketName);
      // The count is the number of images in the folder, turned into text.
      viewHolder.countView.setText(imageFolder.images.size() + "");
      return convertView;
    }

    private class ViewHolder {
      private TextView countView;
      private ImageView imageView;
      private TextView nameView;
    }
  }
}
