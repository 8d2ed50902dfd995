/*
 * Shows the device's phone contacts as a searchable list grouped by letter, and sends invitations
 * for the selected contacts through the gateway-sharing service. initViews wires the views and
 * starts loadContacts. On a pool thread, loadContacts waits for the contacts permission, reads the
 * phone rows and hands a new list to the UI thread, where it is sorted and given to
 * ContactAdapter. The text filter, the side bar and the adapter all read the contacts field, which
 * only the UI thread replaces. Tapping a row returns its number to the calling activity. The
 * invite button instead collects the adapter's selected rows, validates them and calls
 * shareAccounts, whose callback closes the activity on success.
 */
package com.fenvato.smarthome.module.setting.family.invitemember;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.huawei.netopen.mobile.sdk.service.user.pojo.AccountType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SendType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayAccount;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayAccountResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.SideBar;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.hw.services.HwUserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 联系人列表
 */
public class ContactFragment extends BaseFragment {
    private static final String[] numberLabels = new String[]{"1", "2", "3", "4"};
    /**
     * Characters that cleanPhone strips, covering ASCII and full-width punctuation. The '+' and
     * the final '-' are literal members of the class, so a '+' inside a number is removed too, and
     * only a leading '+' survives through cleanPhone's prefix handling.
     */
    private static Pattern specialCharsPattern = Pattern.compile("[`~!@#$%^&*()=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？-]");
    /**
     * Matches runs of CJK ideographs in the range U+4E00 to U+9FA5. toPinyinInfo splits a sort key
     * on it, so only the Latin pieces between the ideographs remain.
     */
    String chineseSplitRegex = "[\\u4E00-\\u9FA5]+";
    private Button inviteButton;
    private ListView listView;
    private ContactAdapter adapter;
    private ImageView searchButton;
    /**
     * The full sorted list. It starts empty and is replaced, not mutated, by the loader's
     * UI-thread step, and filterContacts builds its subsets from it.
     */
    private List<SortedContact> contacts;
    private ClearEditText filterEdit;
    private TextView dialogText;
    private SideBar sideBar;
    private String readContactsPermission = Manifest.permission.READ_CONTACTS;
    /**
     * The request code passed to requestPermissions. onRequestPermissionsResult compares against
     * the literal 1, so the two must be changed together.
     */
    private final int requestCode = 1;
    /**
     * The gateway device id, read from shared preferences in initViews and passed to
     * HwUserService.shareGateway.
     */
    private String deviceId;
    private PinyinComparator comparator = new PinyinComparator();
    /**
     * Also serves as a cancellation flag: onDestroyView sets it to null, and that ends the
     * loader's permission wait loop.
     */
    private Thread loadThread = null;

    /**
     * Set by onRequestPermissionsResult and polled by the loader thread to learn that the
     * permission dialog was answered; hasPermission carries the answer itself.
     */
    private boolean permissionResponded = false;
    private boolean hasPermission = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, null);
        ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }


    /**
     * The adapter is created over the still-empty contacts list, so the list view has an adapter
     * before loadContacts delivers any data.
     */
    private void initViews(View view) {
        deviceId = HwSharedPreferences.getString("deviceId");
        CustomTitleBar titleBar = (CustomTitleBar) view.findViewById(R.id.title);
        titleBar.setIvLeftOnClickListener(v -> getActivity().finish());
        listView = (ListView) view.findViewById(R.id.choose_family_list);
        searchButton = (ImageView) view.findViewById(R.id.choose_search_btn);
        // Listview滑动发光颜色
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        inviteButton = (Button) view.findViewById(R.id.welcome_familyBtn);
        inviteButton.setOnClickListener(new FamilyInviteClickListener());
        sideBar = (SideBar) view.findViewById(R.id.sild_bar);
        filterEdit = (ClearEditText) view.findViewById(R.id.txt_filter_edit);
        dialogText = (TextView) view.findViewById(R.id.txt_dialog);
        sideBar.setmTextDialog(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The side bar passes a letter, and its char code is the section value; for
                // example 'M' finds the first row whose section letter is M. A result of -1 means
                // no contact has that letter, so the list does not move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1)
                    listView.setSelection(position);
            }
        });
        contacts = new ArrayList<>();
        comparator = new PinyinComparator();
        Collections.sort(contacts, comparator);
        adapter = new ContactAdapter(contacts);
        listView.setAdapter(adapter);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Focus goes to the filter field first, so the keyboard forced open below types
                // into it.
                filterEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(searchButton.getWindowToken(), 0, InputMethodManager.SHOW_FORCED);
            }
        });

        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty key builds a subset from the full contacts list, and clearing the
                // field restores the full list. The list jumps to the top either way, because the
                // old position referred to the previous list.
                String key = filterEdit.getInputText();
                if (key.length() > 0) {
                    adapter.setContacts(filterContacts(key));
                } else {
                    adapter.setContacts(contacts);
                }
                listView.setSelection(0);
            }
        });
        loadContacts();
        listView.setOnScrollListener(new EmptyScrollListener());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing loadThread stops a loader that is still waiting for the permission answer. A
        // loader already past that loop still checks getActivity() before it posts results.
        loadThread = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility changes are forwarded to the pause and resume callbacks, because hiding or
        // showing a fragment does not call them.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取元素首字母
     *
     * @param str 字符串
     * @return 首字母
     */
    private String getSectionLetter(String str) {
        // Gives the fallback section letter, taken from the display name: the name is converted
        // with PinyinConverter and the first letter is kept if it is A-Z, otherwise '#'. A null
        // name gives '#'.
        if (str == null)
            return "#";
        String pinyin = PinyinConverter.getInstance().getPinyin(str).substring(0, 1).toUpperCase(Locale.CHINESE);
        if (pinyin.matches("[A-Z]")) {
            return pinyin.toUpperCase(Locale.CHINESE);
        } else {
            return "#";
        }
    }

    /**
     * 获取元素首字母
     *
     * @param str 字符串
     * @return 首字母
     */
    private String getFirstLetter(String str) {
        // Gives the section letter from the first non-blank character of a sort key. A null or
        // blank key gives null, a Latin letter gives its upper case and anything else gives '#';
        // for example "li 李" gives "L". The loader treats null and '#' the same way and falls back
        // to getSectionLetter.
        if(str == null || "".equals(str.trim())) {
            return null;
        }
        String first = str.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
        return first.matches("[A-Z]") ? first.toUpperCase(Locale.CHINESE) : "#";
    }

    /**
     * Android6.0检查读取联系人权限
     */
    private boolean checkContactPermission() {

        // Returns whether the permission is granted right now, not the outcome of the dialog. On
        // API 23+, when the permission is missing, the request is started and the answer arrives
        // later in onRequestPermissionsResult.
        boolean hasPermission = ActivityCompat.checkSelfPermission(getActivity(), readContactsPermission)
                == PackageManager.PERMISSION_GRANTED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission) {
            LogUtils.info(TAG, "No Permission !");
            //请求权限，系统会弹出对话框的
            requestPermissions(new String[]{readContactsPermission}, requestCode);
        } else {
            LogUtils.debug(TAG, "Has Permission !");
        }
        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first grant result is read, because only one permission is requested.
        // permissionResponded is set even when the result array is empty, so the waiting loader
        // leaves its loop and stops with hasPermission still false.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    hasPermission = false;
                }
            }
            permissionResponded = true;
            LogUtils.info("grantResults", "授权结果 : "
                    + (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED));
        }
    }

    private void loadContacts() {
        loadThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs on a pool thread. If the permission is missing, it polls every 100 ms until
                // the dialog is answered, and stops early if the view was destroyed meanwhile
                // (loadThread set to null).
                hasPermission = checkContactPermission();
                if (!hasPermission) {
                    while (!permissionResponded) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (loadThread == null) {
                            return;
                        }
                    }
                }
                // If permission is still denied after the answer, nothing is loaded and the list
                // stays empty.
                if (!hasPermission) {
                    return;
                }
                LogUtils.debug(TAG, "Load contacts...");
                final List<SortedContact> loaded = new ArrayList<>();
                Cursor cursor = null;
                try {
                    // The query returns one row per phone number, so a contact with two numbers
                    // yields two entries. Rows arrive ordered by SORT_KEY_PRIMARY with locale
                    // collation, but the final order comes from the comparator on the UI thread.
                    cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY},
                            null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");
                    // A null or empty cursor ends the load without touching the UI.
                    if (cursor != null && cursor.getCount() != 0) {
                        int numberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int displayNameColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        int sortKeyColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
                        if (cursor.getCount() > 0) {
                            // A new local list is filled here. The field and the adapter keep their
                            // current list until the UI-thread step below hands this one over.
                            while (cursor.moveToNext()) {
                                String number = cleanPhone(cursor.getString(numberColumnIndex));  //取出号码
                                // Rows whose number is empty after cleanPhone are dropped.
                                if (!TextUtils.isEmpty(number)) {
                                    String displayName = cursor.getString(displayNameColumnIndex);
                                    String sortKey = cursor.getString(sortKeyColumnIndex);
                                    SortedContact item = new SortedContact(displayName, number, sortKey);
                                    // item.sortKey is overwritten with the single section letter
                                    // used by the row headers and the side bar, while the raw sort
                                    // key feeds toPinyinInfo.
                                    String firstLetter = getFirstLetter(sortKey);
                                    if(firstLetter == null || "#".equals(firstLetter)) {
                                        firstLetter = getSectionLetter(displayName);
                                    }
                                    item.sortKey = firstLetter;
                                    item.pinyin = toPinyinInfo(sortKey);
                                    loaded.add(item);
                                }
                            }
                        }
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                        return;
                    }
                } catch (Exception e) {
                    // Any failure while querying or reading rows is logged and abandons the load,
                    // and the UI keeps its previous list.
                    LogUtils.info(TAG, "", e);
                    return;
                }

                cursor.close();
                // The fragment may have been detached during the load. Without an activity there
                // is no UI thread to post to, so the result is discarded.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigning and sorting on the UI thread keeps the filter, the side bar
                        // and the adapter from ever seeing a half-built list. Sorting also groups
                        // equal section letters together, which getView's header logic relies on.
                        contacts = loaded;
                        Collections.sort(contacts, comparator);
                        adapter.setContacts(contacts);
                    }
                });

            }
        });
        ThreadPoolManager.execute(loadThread);
    }

    /*过滤联系人*/
    private List<SortedContact> filterContacts(String key) {
        // Builds a subset of contacts that keeps their sorted order. A key starting with a digit,
        // '+' or '/' counts as a number search: dashes and whitespace are dropped, so "138-00"
        // matches a normalizedPhone that contains "13800", and the raw key is also tried against
        // the name.
        List<SortedContact> filterList = new ArrayList<>();
        if (key.matches("^([0-9]|[/+]).*")) {
            String number = key.replaceAll("\\-|\\s", "");
            for (SortedContact contact : contacts) {
                if (null != contact.phone && null != contact.name) {
                    if ((contact.normalizedPhone.contains(number)
                            || contact.name.contains(key)) && !filterList.contains(contact)) {
                        filterList.add(contact);
                    }
                }
            }

        } else {

            // For a text search, the key is tried case-insensitively against the name, against
            // extra with its spaces removed, and against both pinyin strings. Contacts without a
            // phone or a name are skipped, and the contains() check keeps equal entries from being
            // added twice.
            for (SortedContact contact : contacts) {
                if (null != contact.phone && null != contact.name) {
                    if ((contact.name.toLowerCase(Locale.CHINESE).contains(key.toLowerCase(Locale.CHINESE))
                            || contact.extra.toLowerCase(Locale.CHINESE).replace(" ", "").contains(key.toLowerCase(Locale.CHINESE)))
                            || contact.pinyin.fullPinyin.toLowerCase(Locale.CHINESE).contains(key.toLowerCase(Locale.CHINESE)) || contact.pinyin.initials.toLowerCase(Locale.CHINESE).contains(key.toLowerCase(Locale.CHINESE))) {
                        if (!filterList.contains(contact)) {
                            filterList.add(contact);
                        }
                    }
                }
            }
        }

        return filterList;
    }

    /*去掉号码中的特殊字符和空格，保留开头的+号*/
    public static String cleanPhone(String phone) {
        // Strips the pattern's characters and all spaces but keeps one leading '+'. Example: "+12
        // (34) 56-78" sets the '+' aside and leaves "12 (34) 56-78", which becomes "12 34 5678"
        // after the pattern and "12345678" after the spaces go, and is returned as "+12345678".
        // Null or empty input gives an empty string.
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        String prefix;
        if ("+".equals(phone.substring(0, 1))) {
            phone = phone.substring(1, phone.length());
            prefix = "+";
        } else {
            prefix = "";
        }
        return prefix + specialCharsPattern.matcher(phone).replaceAll("").trim().replace(" ", "");
    }

    /**
     * Registered on the list view, but both callbacks do nothing.
     */
    private static class EmptyScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    public void shareAccounts(AccountType accountType,
                              SendType sendType,
                              List<ShareGatewayAccount> accountInfoList) {
        // Sends the accounts to the gateway identified by deviceId. The caller shows the loading
        // dialog first, and both callback paths dismiss it.
        ShareGatewayParam param = new ShareGatewayParam();
        param.setAccountType(accountType);
        param.setSendType(sendType);
        param.setAccountInfoList(accountInfoList);

        HwUserService.shareGateway(deviceId, param, new JsonCallback() {
            @Override
            public void onError(AppException exception) {
                dismissLoading();
                LogUtils.error(TAG, "share gateway failed : " + exception.getMessage());
                showToast(getString(R.string.invite_failure) + exception.getErrorMessage());
            }

            @Override
            public void onResponse(Object response) {
                handleShareResult((ShareGatewayResult) response);
            }

            //处理分享到网关结果
            public void handleShareResult(ShareGatewayResult response) {
                // Shows one toast with the overall result, then one toast for each failed account
                // with its reason, while successes are only logged. Only an overall success sets
                // RESULT_OK and closes the activity, so after a failure the user stays on the
                // list.
                dismissLoading();
                boolean succeed = response.isSuccess();
                LogUtils.info(TAG, "share gateway account : " + succeed);
                ToastUtils.getInstance().showToast(
                        getString(R.string.invite_member) +
                                getString(
                                        succeed ? R.string.error_ok
                                                : R.string.appinfo_handlefail));
                List<ShareGatewayAccountResult> successResult = response.getSuccessList();
                for (ShareGatewayAccountResult shareGatewayAccountResult : successResult) {
                    String account = shareGatewayAccountResult.getAccount();
                    LogUtils.info(TAG, "share gateway success account : " + account);
                }

                List<ShareGatewayAccountResult> failResult = response.getFailList();
                for (ShareGatewayAccountResult shareGatewayAccountResult : failResult) {
                    String account = shareGatewayAccountResult.getAccount();
                    String reason = shareGatewayAccountResult.getFailedReason();
                    LogUtils.error(TAG, "share gateway failed account : " + account + ", reason : " + reason);
                    ToastUtils.getInstance().showToast(getString(R.string.invite_failure_account) +
                            account + getString(R.string.cause) + reason);
                }
                if (succeed) {
                    Intent intent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Keeps the Latin pieces of a sort key. For a key such as "张 zhang 三 san", removing the spaces
     * and splitting gives "", "zhang" and "san"; 'z' then 's' are appended to fullPinyin and
     * "zhang" then "san" to initials, so filterContacts can match "zs" or "zhangsan".
     */
    public PinyinInfo toPinyinInfo(String chinese) {
        PinyinInfo pinyinInfo = new PinyinInfo();
        if (chinese != null && chinese.length() > 0) {
            String[] strings = chinese.replace(" ", "").split(chineseSplitRegex);
            for (int i = 0; i < strings.length; i++) {
                if (strings[i].length() > 0) {
                    pinyinInfo.fullPinyin += strings[i].charAt(0);
                    pinyinInfo.initials += strings[i];
                }
            }
        }
        return pinyinInfo;
    }

    /**
     * Backs the list and the side bar. allContacts is what is shown and indexed, and setContacts
     * swaps it between the full and the filtered list; selectedContacts keeps the constructor's
     * list and is only logged. Selection state lives in selectionMap, keyed by phone, where "Y"
     * means selected.
     */
    public class ContactAdapter extends BaseAdapter implements SectionIndexer {
        private List<SortedContact> selectedContacts;
        private List<SortedContact> allContacts;
        private int selectedCount = 0;
        private Map<String, String> selectionMap = new HashMap<>();
        private List<Map<String, String>> selectedList = new ArrayList<>();

        public ContactAdapter(List<SortedContact> list) {
            this.selectedContacts = list;
            this.allContacts = list;
            // Marks each contact in the initial list as unselected. Contacts that arrive later
            // through setContacts get no entry, which updateChecked and getSelectedItems also
            // treat as unselected.
            for (int i = 0; i < getCount(); i++) {
                selectionMap.put(list.get(i).getPhone(), "N");
            }
        }

        public void setContacts(List<SortedContact> list) {
            // A null list is shown as an empty one instead of causing a failure in getCount.
            if (list == null) {
                this.allContacts = new ArrayList<>();
            } else {
                this.allContacts = list;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return allContacts.size();
        }

        @Override
        public Object getItem(int position) {
            return allContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rebuilds and returns the adapter's own reused list, so a later call clears what an
         * earlier caller holds. Only the rows currently shown count, so selections hidden by a
         * filter are left out. Each entry is a map with "phone" and "name" keys.
         */
        public List<Map<String, String>> getSelectedItems() {
            selectedList.clear();
            LogUtils.error(TAG, "mSelectedList.size()=" + selectedContacts.size());
            LogUtils.error(TAG, "mAllContactsList.size()=" + allContacts.size());
            for (int i = 0; i < getCount(); i++) {
                String phone = allContacts.get(i).getPhone();
                if ("Y".equals(selectionMap.get(phone))) {
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("name", allContacts.get(i).getName());
                    selectedList.add(map);
                }
            }
            return selectedList;
        }

        @Override
        public int getPositionForSection(int section) {
            // Scans for the first row whose section letter has the char code given by section, and
            // returns -1 if none does. The result is only right because sorting groups the letters
            // together.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = allContacts.get(i).sortKey.toUpperCase(Locale.CHINESE);
                if (sortStr.charAt(0) == section) {
                    return i;
                }

            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // The section value is the char code of the row's section letter; for example 'A'
            // gives 65, which getPositionForSection maps back to a row.
            return allContacts.get(position).sortKey.charAt(0);
        }

        @Override
        public Object[] getSections() {
            // No section objects are offered. Jumping by letter goes through the side bar and
            // getPositionForSection instead.
            return new Object[0];
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            final SortedContact contact = allContacts.get(position);
            // The child views are inflated and looked up once, then reused from the tag when a row
            // is recycled.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.adapter_choose_family_member, null);
                holder.phoneText = (TextView) view.findViewById(R.id.person_number);
                holder.nameText = (TextView) view.findViewById(R.id.person_name);
                holder.radioButton = (RadioButton) view.findViewById(R.id.myRadioButton);
                holder.catalogText = (TextView) view.findViewById(R.id.txt_catalog);
                holder.divider = view.findViewById(R.id.family_item_line);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // A row shows the letter header only when it is the first row of its section. For
            // example, rows with letters A, A, B show headers at positions 0 and 2 and a divider
            // at position 1.
            int section = getSectionForPosition(position);
            int pos = getPositionForSection(section);
            if (position == pos) {
                holder.catalogText.setVisibility(View.VISIBLE);
                holder.catalogText.setText(allContacts.get(position).sortKey);
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.catalogText.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
            }

            // Every bound field is set each time, because a recycled view still shows the previous
            // row's values.
            holder.updateChecked(allContacts.get(position).getPhone());
            holder.nameText.setText(allContacts.get(position).getName());
            holder.phoneText.setText(allContacts.get(position).getPhone());
            // Tapping a row returns its number in "select_phone_number", the extra that
            // InvitefamilyActivcity.onActivityResult reads, and closes the activity. The contact
            // was captured as final, so the listener keeps the row it was bound to.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.info(TAG, "chouse data :" + contact.getName() + "," + contact.getPhone());
                    Intent intent = new Intent();
                    intent.putExtra("select_phone_number", contact.getPhone());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });
            return view;
        }

        public class ViewHolder {
            public TextView phoneText;
            public TextView nameText;
            public TextView catalogText;
            public RadioButton radioButton;
            public View divider;

            public void updateChecked(String phone) {
                // The radio button is set both ways, because a recycled row would otherwise keep a
                // stale check.
                if ("Y".equals(selectionMap.get(phone))) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
            }
        }

    }

    /**
     * Switches on the clicked view's id. In this file only the invite button is given this
     * listener.
     */
    class FamilyInviteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View clickView) {
            switch (clickView.getId()) {
                case R.id.topdefault_leftbutton:
                    getActivity().finish();
                    break;

                case R.id.welcome_familyBtn:
                    inviteContacts(false);
                    break;
                case R.id.welcome_familyBtn_byweixin:
                    inviteContacts(true);
                    break;
                default:
                    break;
            }
        }

        /**
         * Turns the adapter's selected rows into gateway accounts, with the name as the comment.
         * Any "+86" is removed before the number is checked against the phone_number_verification
         * pattern. The first number that fails shows an error and cancels the whole invite, so
         * nothing is sent for any entry, and the loading dialog appears only after every number
         * has passed.
         */
        private void inviteContacts(boolean invitewechat) {

            ContactAdapter adapter = (ContactAdapter) listView.getAdapter();
            List<Map<String, String>> data = adapter.getSelectedItems();
            // When nothing is selected, only a hint toast is shown and no request is sent.
            if (data.isEmpty()) {
                ToastUtils.getInstance().showToast(R.string.choosefamily_null);
            } else {
                List<ShareGatewayAccount> accountInfoList = new ArrayList<>();
                Map<String, String> map;
                ShareGatewayAccount account;
                for (int i = 0; i < data.size(); i++) {
                    account = new ShareGatewayAccount();
                    map = data.get(i);
                    String name = map.get("name");
                    String phone = map.get("phone");
                    if (!StringUtils2.isBlank(phone)
                            && phone.startsWith("+86")) {
                        phone = phone.replace("+86", "");
                    }
                    if (!phone.matches(getActivity().getString(R.string.phone_number_verification))) {
                        ToastUtils.getInstance().showToast(R.string.phone_number_error);
                        return;
                    }

                    account.setAccount(phone);
                    account.setComment(name);

                    accountInfoList.add(account);
                }
                showLoading(getString(R.string.inviting), true);
                shareAccounts(AccountType.PHONE,
                        SendType.PHONE,
                        accountInfoList);
            }
        }
    }
}
