/*
 * Shows one text field whose title, hint, tip and prefilled value are chosen by the "flag_from"
 * intent extra, then checks the input when submit is tapped. initViews reads the intent once and
 * keeps it and the flag in fields, and onClick later uses them to pick its branch. Only the
 * "myfamily_username" branch hands a value back: a non-empty remark without special characters
 * goes to the caller under "remarkName" with RESULT_OK through finishWithRemark. The email branch
 * checks the address against a pattern and shows a toast on mismatch.
 */
package com.fenvato.smarthome.module.setting.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.RegexUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.ClearEditText;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = EditUserInfoActivity.class.getName();
    private View titleBar;

    private ProgressBar progressBar;
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView titleText;

    private Button submitButton;
    private ClearEditText inputEdit;
    /**
     * Kept as a field so onClick can still read extras such as "sex" and "accountID" after setup.
     */
    private Intent intent = null;
    /**
     * A missing or unknown value matches none of the ifs, so the layout's default texts stay and
     * submit takes no branch.
     */
    private String fromFlag;
    private TextView tipTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        initViews();
    }

    private void initViews() {
        titleBar = findViewById(R.id.editinfoId);

        // Adds the status bar height as top padding and keeps the other three paddings, so the
        // title bar's content starts below the status bar.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(ResourceUtils.getContext());
        titleBar.setPadding(titleBar.getPaddingLeft(), statusBarHeight , titleBar.getPaddingRight() , titleBar.getPaddingBottom());
        titleText = (TextView) (titleBar.findViewById(R.id.topdefault_centertitle));
        tipTextView = (TextView) findViewById(R.id.edit_info_type);
        inputEdit = (ClearEditText) (findViewById(R.id.text_editinfo));
        submitButton = (Button) findViewById(R.id.btn_editinfo);

        inputEdit.setFocusableInTouchMode(true);
        inputEdit.setLength(32);
        inputEdit.setTextColor(getResources().getColor( R.color.black) );

        intent = getIntent();
        fromFlag = intent.getStringExtra("flag_from");
        // The flag checks are separate ifs, but they compare against distinct literals, so at most
        // one of them applies.
        if ("username".equals(fromFlag)) {
            inputEdit.setHint(R.string.input_remark);
            titleText.setText(R.string.setdearname);
            tipTextView.setVisibility(View.GONE);
            inputEdit.setText(intent.getStringExtra("username"));
        }

        if ("myfamily_username".equals(fromFlag)) {
            inputEdit.setHint(R.string.input_remark);
            titleText.setText(R.string.setremark);
            tipTextView.setVisibility(View.GONE);
            inputEdit.setText(intent.getStringExtra("remarkName"));
        }

        if ("userphone".equals(fromFlag)) {
            inputEdit.setHint(R.string.login_hint_username);
            inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            // The caller passes the not_bind text when no phone is bound; that case shows the bind
            // title and leaves the field empty. A missing extra does not equal that text, so it
            // takes the modify branch.
            if (!getString(R.string.not_bind).equals(intent.getStringExtra("userphone"))) {
                titleText.setText(R.string.modify_bind_phone);
                inputEdit.setText(intent.getStringExtra("userphone"));
                tipTextView.setVisibility(View.VISIBLE);
                tipTextView.setText(R.string.phonetip);
            } else {
                titleText.setText(R.string.bind_phone);
                tipTextView.setVisibility(View.VISIBLE);
                tipTextView.setText(R.string.phonetip);
            }
        }

        if ("useremail".equals(fromFlag)) {
            inputEdit.setHint(R.string.hintEmailName);

            // Same bound or not-bound test as for the phone, but the tip differs: emailtip when an
            // email exists, emailtip_no_bind otherwise.
            if (!getString(R.string.not_bind).equals(intent.getStringExtra("useremail"))) {
                titleText.setText(R.string.modify_bind_email);
                inputEdit.setText(intent.getStringExtra("useremail"));
                tipTextView.setVisibility(View.VISIBLE);
                tipTextView.setText(R.string.emailtip);
            } else {
                titleText.setText(R.string.bind_email);
                tipTextView.setVisibility(View.VISIBLE);
                tipTextView.setText(R.string.emailtip_no_bind);
            }
        }

        // Only the hint, the title and the submit label change here; the tip view keeps whatever
        // visibility the layout gives it.
        if ("forgetPwd".equals(fromFlag)) {
            inputEdit.setHint(R.string.findpwd_inputnameorphone);
            titleText.setText(R.string.rest_forgetPassword);
            submitButton.setText(R.string.dialog_next);
        }
        progressBar = (ProgressBar)(titleBar.findViewById(R.id.top_progressBar));

        leftButton = (ImageView)(titleBar.findViewById(R.id.topdefault_leftbutton));
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller receives RESULT_CANCELED and
                // no data.
                finish();
            }
        });

        rightButton = (ImageView)(titleBar.findViewById(R.id.topdefault_rightbutton));
        rightButton.setVisibility(View.GONE);

        submitButton.setOnClickListener(this);
    }

    /**
     * Uses "remarkName", the same key that prefilled the field, so the caller can read the edited
     * remark back with the key it sent.
     */
    public void finishWithRemark(String newRemark) {
        Intent data = new Intent();
        data.putExtra("remarkName", newRemark);
        setResult(RESULT_OK, data);
        finish();
    }


    @Override
    public void onClick(View v) {

        // Only the submit button is registered with this listener; the back arrow has its own
        // anonymous listener.
        if (v.getId() == R.id.btn_editinfo) {
            if ("username".equals(fromFlag)) {
                String nickname = inputEdit.getInputText();
                String sex = intent.getStringExtra("sex");
                if (!sex.equals(getString(R.string.man)) && !sex.equals(getString(R.string.woman))) {
                    sex.equals(getString(R.string.baomi));
                }

            } else if ("userphone".equals(fromFlag)) {

            } else if ("useremail".equals(fromFlag)) {
                // Word characters optionally followed by hyphens or dots, then '@', then domain
                // parts, ending in one or more groups of a dot plus two or more word characters.
                // "a.b@x-y.com" matches; "a@b" fails because it has no ".xx" ending.
                String allowStr = "(\\w-*\\.*)+@(\\w-?)+(\\.\\w{2,})+";
                String email = inputEdit.getInputText();
                // String.matches needs the whole input to fit the pattern, so leading or trailing
                // spaces also cause the error toast.
                if (!email.matches(allowStr)) {
                    ToastUtils.getInstance().showToast( R.string.inputemailerror);
                }
            } else if ("myfamily_username".equals(fromFlag)) {
                String accountID = intent.getStringExtra("accountID");
                String newRemark = inputEdit.getInputText();

                // An empty remark shows the hint text as a toast and returns, leaving the activity
                // open so the user can retry.
                if(newRemark.isEmpty()){
                    ToastUtils.getInstance().showToast(R.string.input_remark);
                    return;
                }

                // Rejected when RegexUtils.containsSpecialChars finds characters it disallows; the
                // remark is returned only after both checks pass.
                if(RegexUtils.containsSpecialChars(newRemark)){
                    ToastUtils.getInstance().showToast(R.string.contains_illegal_characters_tip);
                    return;
                }
                //编辑备注
                finishWithRemark(newRemark);
            }
        }
    }
}
