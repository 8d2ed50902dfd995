/*
 * Single-choice picker for the message category filter. It builds five fixed categories in map
 * insertion order and marks the one named by the "CURRENT_CATEGORYTYPE" extra with the selected
 * radio image. A tap finishes with RESULT_OK and the chosen type in the same extra. Key order
 * defines list positions, and getSelectedPosition and getCategoryType convert between key and
 * position. Back and the left button finish without setting a result, so the caller sees
 * RESULT_CANCELED.
 */
package com.fenvato.smarthome.module.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageCategoryManageActivity extends BaseActivity {
    @BindView(R.id.topdefault_leftbutton)
    ImageView ivLeftButton;
    @BindView(R.id.topdefault_centertitle)
    TextView tvCenterTitle;
    @BindView(R.id.select_category_top)
    View vCategoryTop;
    @BindView(R.id.category_list_view)
    ListView lvCategoryTypeList;

    /**
     * Row data for the SimpleAdapter; each row holds categoryType, categoryName and
     * categoryRadioImg.
     */
    private List<Map<String, Object>> categoryList;
    /**
     * Insertion-ordered, so the i-th key always matches the i-th row in categoryList.
     */
    private LinkedHashMap<String, String> categoryMap;
    private SimpleAdapter categoryAdapter;
    private int selectedPosition = 0;
    private String currentCategoryType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "<onCreate> ...");
        setContentView(R.layout.activity_message_category_manage);
        ButterKnife.bind(this);

        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "<onDestroy> ...");
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            // The incoming type preselects a row; a missing or unknown type falls back to position
            // 0 ("ALL").
            currentCategoryType = intent.getStringExtra("CURRENT_CATEGORYTYPE");
        }

        categoryMap = new LinkedHashMap<>();
        categoryMap.put("ALL", getString(R.string.message_category_all));
        categoryMap.put("SMARTDEVICE", getString(R.string.message_category_device));
        categoryMap.put("SMARTSCENE", getString(R.string.message_category_scene));
        categoryMap.put("HOMENETWORK", getString(R.string.message_category_network));
        categoryMap.put("SYSTEM", getString(R.string.message_category_system));

        categoryList = new ArrayList<>();
        for(Map.Entry entry : categoryMap.entrySet()) {
            Map<String, Object> items = new HashMap<>();
            items.put("categoryType", entry.getKey());
            items.put("categoryName", entry.getValue());
            // Every row starts unselected; selectCategory marks exactly one.
            items.put("categoryRadioImg", R.mipmap.single_unselect);
            categoryList.add(items);
        }

        selectedPosition = getSelectedPosition(currentCategoryType);
    }

    private void initView() {
        // Top padding equal to the status bar height keeps the header below the status bar.
        int statusBarHeight =  ScreenUtils.getStatusBarHeight(ResourceUtils.getContext());
        vCategoryTop.setPadding(vCategoryTop.getPaddingLeft(), statusBarHeight,
                vCategoryTop.getPaddingRight(), vCategoryTop.getPaddingBottom());

        tvCenterTitle.setText(R.string.message_category_title);

        // Only the name and radio image are shown; categoryType is read back from the row map.
        categoryAdapter = new SimpleAdapter(this,
                categoryList,
                R.layout.adapter_message_category_manage,
                new String[]{"categoryName", "categoryRadioImg"},
                new int[]{R.id.category_text_view_content, R.id.category_radio_img});
        lvCategoryTypeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvCategoryTypeList.setAdapter(categoryAdapter);
        // Picking a row immediately returns the result and closes the picker.
        lvCategoryTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                selectCategory(position);
                returnResult();
            }
        });

        selectCategory(selectedPosition);
    }

    @OnClick(R.id.topdefault_leftbutton)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.topdefault_leftbutton:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            // Finishing on key-up without setResult returns RESULT_CANCELED to the fragment.
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void clearSelection() {
        for(Map<String, Object> items : categoryList) {
            items.put("categoryRadioImg", R.mipmap.single_unselect);
        }
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Clears all marks, then marks the chosen row, so exactly one row is selected. The cast holds
     * because every row is built as a HashMap.
     */
    private void selectCategory(int position) {
        clearSelection();
        HashMap<String, Object> map = (HashMap<String, Object>) categoryAdapter.getItem(position);
        map.put("categoryRadioImg", R.mipmap.single_select);
        categoryAdapter.notifyDataSetChanged();

        currentCategoryType = getCategoryType(position);
    }

    /**
     * Counts keys until a match. Example: "SMARTSCENE" passes ALL and SMARTDEVICE and stops at 2.
     * An unknown key runs to 5, which equals the map size, so 0 is returned.
     */
    private int getSelectedPosition(String categoryType) {
        if (null == categoryMap) {
            LogUtils.error(TAG, "categoryTypeMap is null, getSelectedPosition fail !");
            return 0;
        }

        if (StringUtils2.isBlank(categoryType)) {
            LogUtils.error(TAG, "categoryType error, getSelectedPosition fail !");
            return 0;
        }

        int selectedPosition = 0;
        for (Map.Entry item : categoryMap.entrySet()) {
            if (item.getKey().equals(categoryType)) {
                break;
            }
            selectedPosition++;
        }
        LogUtils.debug(TAG, "Selected position is " + selectedPosition);
        return selectedPosition < categoryMap.size() ? selectedPosition : 0;
    }

    /**
     * Reads the type key stored in the row at this position, or returns "" when the list is null
     * or the position is out of range.
     */
    private String getCategoryType(int position) {
        if (null == categoryList) {
            LogUtils.error(TAG, "categoryTypeList is null, getCategoryType fail !");
            return "";
        }
        if (position < 0 || position > categoryList.size()) {
            LogUtils.error(TAG, "position error, getCategoryType fail !");
            return "";
        }
        Map<String, Object> items = categoryList.get(position);
        String categoryType = (String) items.get("categoryType");
        LogUtils.debug(TAG, "Selected category type is " + categoryType);
        return categoryType;
    }

    /**
     * The chosen type is sent back under the same extra name the caller used as input.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("CURRENT_CATEGORYTYPE", currentCategoryType);
        setResult(RESULT_OK, intent);
        finish();
    }
}
