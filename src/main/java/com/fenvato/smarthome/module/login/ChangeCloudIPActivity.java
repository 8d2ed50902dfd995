/*
 * Shows the screen's display metrics and the stored server address, and lets the user type a new
 * server address. The button saves what was typed under the "netopenServer" preference, which is
 * the same key the info text reads. A few short numeric codes are first swapped for preset hosts.
 * Saving also clears the application's state flag and sets "first_login" to true before the screen
 * closes.
 */
package com.fenvato.smarthome.module.login;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

public class ChangeCloudIPActivity extends BaseActivity{

    private ImageView backButton;
    private TextView titleText, infoText;
    private Button defaultButton;
    private View topBar;
    private ClearEditText ipEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_cloud_ip);

        topBar = findViewById(R.id.top);
        // The top bar's top padding becomes the status-bar height so its content sits below the
        // status bar. The left, right and bottom padding are kept as they are.
        int height = ScreenUtils.getStatusBarHeight(ResourceUtils.getContext());
        topBar.setPadding(topBar.getPaddingLeft(),
                height, topBar.getPaddingRight(), topBar.getPaddingBottom());
        backButton = (ImageView)topBar.findViewById(R.id.topdefault_leftbutton);
        titleText = (TextView)topBar.findViewById(R.id.topdefault_centertitle);
        titleText.setText(R.string.switch_cloud);
        infoText = (TextView)findViewById(R.id.test_text);
        ipEditText = (ClearEditText)findViewById(R.id.edittext_ip);
        ipEditText.setHint(R.string.input_server_ip);
        // Passes 50 to the custom edit text's length setter.
        ipEditText.setLength(50);
        defaultButton = (Button)findViewById(R.id.to_default);

        // The display metrics fill in the DisplayMetrics object passed to them. The info text then
        // joins them with the stored server address, showing the literal fallback address when
        // nothing is stored yet.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        infoText.setText(getString(R.string.screen_resolution) + dm.widthPixels + "X" + dm.heightPixels + "\n" +
                         getString(R.string.density) + dm.density + "\n" +
                         getString(R.string.show_density_by_inch) + dm.densityDpi + "\n" +
                        "xdpi : " + dm.xdpi + "\n" +
                        "ydpi : " + dm.ydpi + "\n" +
                        "scaledDensity : " + dm.scaledDensity + "\n" +
                        "Ip: " + HwSharedPreferences.getString("netopenServer", "203.0.113.10") + "\n" +
                        "WEB_SOCKET PORT:10003");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input is not rejected: the trimmed text is saved whatever it is, apart
                // from the code swaps below.
                String ip = ipEditText.getText().toString().trim();
                if (ip != null){
                    // Exactly "240", "37", "122" and "127" are replaced by the preset hosts shown.
                    // Any other input, such as "240 " before trimming or "1270", is kept as typed.
                    if ("240".equals(ip)){
                        ip = "debug-server.example";
                    }else if ("37".equals(ip)){
                        ip = "test-server.example";
                    }else if ("122".equals(ip)){
                        ip = "203.0.113.122";
                    }else if ("127".equals(ip)){
                        ip = "main-server.example";
                    }
                }
                // The new address is saved before the state flag is cleared and "first_login" is
                // set, and only then does the screen finish.
                HwSharedPreferences.setString("netopenServer", ip);
                BaseApplication.getInstance().setStateFlag(false);
                HwSharedPreferences.setBoolean("first_login", true);
                finish();
            }
        });
    }
}
