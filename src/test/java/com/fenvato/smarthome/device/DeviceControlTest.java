/*
 * Robolectric tests that walk from a logged-in home screen to one device's control screen and its
 * detail fragment, then change something and check the result in three places: the UI, the StandIn
 * gateway's devices or options, and SmartDeviceManager's cached device list. Each test gets a
 * fresh StandIn from StandInFixture in setUp and stops it in tearDown. Navigation, waiting and
 * view lookup come from the static DeviceTour helpers. Every read of the gateway's devices, rooms
 * or sendOptions holds the lock on standIn.state, so a check never reads it halfway through a
 * change.
 */
package com.fenvato.smarthome.device;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceInfoDetailActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceMsgNotifyActivity;
import com.google.gson.JsonObject;
import com.huawei.netopen.common.webviewbridge.AppJSBridge;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandIn;
import standin.State;

import static com.fenvato.smarthome.device.DeviceTour.answerDialog;
import static com.fenvato.smarthome.device.DeviceTour.find;
import static com.fenvato.smarthome.device.DeviceTour.returnResult;
import static com.fenvato.smarthome.device.DeviceTour.row;
import static com.fenvato.smarthome.device.DeviceTour.text;
import static com.fenvato.smarthome.device.DeviceTour.tick;
import static com.fenvato.smarthome.device.DeviceTour.toast;
import static com.fenvato.smarthome.device.DeviceTour.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A device's own screens: its plugin control page, its details (rename, room, delete), info and alarm options. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class DeviceControlTest {
    /**
     * Replaced before every test and stopped after it, so a rename, move, delete or option change
     * never carries over into the next test.
     */
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so a failed test still stops its StandIn.
        standIn.stop();
    }

    private State.Gateway gateway() {
        // Every device, room and alarm option these tests look at belongs to this one demo
        // gateway.
        return standIn.state.gateway(StandIn.DEMO_GATEWAY);
    }

    /**
     * Returns a deep copy of the device with this serial, or null once the gateway no longer lists
     * it; the delete test relies on that null. Copying inside the lock lets callers read fields
     * after the lock is released without later changes showing through.
     */
    private JsonObject standInDevice(String sn) {
        synchronized (standIn.state) {
            for (JsonObject d : gateway().devices) {
                if (sn.equals(d.get("sn").getAsString())) {
                    return d.deepCopy();
                }
            }
        }
        return null;
    }

    /**
     * Maps a room's display name to its id. The first match wins, and the result is null when no
     * room has that name.
     */
    private String roomId(String name) {
        synchronized (standIn.state) {
            for (JsonObject room : gateway().rooms) {
                if (name.equals(room.get("roomName").getAsString())) {
                    return room.get("roomId").getAsString();
                }
            }
        }
        return null;
    }

    /** Home -> devices by room -> the device's control screen. */
    private static SmartDeviceActivity openDevice(HomeActivity home, String name) {
        // The devices icon opens the manager that lists devices by room; Screens.next takes the
        // activity home asked to start, and clicking the named row asks for the device screen.
        home.findViewById(R.id.iv_device).performClick();
        Activity manager = Screens.next(home);
        row(manager.getWindow().getDecorView(), name).performClick();
        Activity device = Screens.next(manager);
        // Checks the class before the cast, so a row that opened a different screen fails with a
        // clear assertion instead of a ClassCastException.
        assertEquals(SmartDeviceActivity.class, device.getClass());
        return (SmartDeviceActivity) device;
    }

    /** The control page's settings icon opens the device details. */
    private static View openDetails(SmartDeviceActivity device) throws Exception {
        CustomTitleBar bar = device.findViewById(R.id.device_info_toolbar);
        // The settings icon is held in CustomTitleBar's private field ivRight, so it is reached by
        // reflection; renaming that field makes this helper throw NoSuchFieldException.
        java.lang.reflect.Field right = CustomTitleBar.class.getDeclaredField("ivRight");
        right.setAccessible(true);
        ((View) right.get(bar)).performClick();
        // Runs whatever the click posted to the main looper, so the detail views are attached
        // before the lookup below.
        tick(0);
        // ll_device_name serves as the marker that the details are on screen; null here means the
        // icon click changed nothing.
        View details = device.findViewById(R.id.ll_device_name);
        assertNotNull("details shown", details);
        return details;
    }

    @Test
    public void switchPlugFromItsPluginPage() throws Exception {
        HomeActivity home = DeviceTour.homeWithPlugins();
        SmartDeviceActivity device = openDevice(home, "Smart plug");
        // The first WebView found anywhere in the window; a null text makes find match any view of
        // that type.
        WebView page = find(device.getWindow().getDecorView(), WebView.class, null);
        ShadowWebView web = shadowOf(page);
        // Lets the activity load its page before the loaded URL is read.
        tick(0);
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://") && url.endsWith("plug.html?sn=PLUG0001"));
        String html = new String(Files.readAllBytes(new File(url.substring(7, url.indexOf('?'))).toPath()),
                StandardCharsets.UTF_8);
        // The page source has to contain the same bridge call that the test makes by hand below.
        assertTrue(html.contains("AppJsBridge.executeDeviceAction('switch.setState'"));

        // What the page's On/Off button does (Robolectric runs no page script).
        AppJSBridge bridge = (AppJSBridge) web.getJavascriptInterface(AppJSBridge.NAME);
        // Makes the call the button would make: action switch.setState, parameters {"on":"true"},
        // serial PLUG0001, and "show" as the name of the callback that gets the reply.
        bridge.executeDeviceAction("switch.setState", "{\"on\":\"true\"}", "PLUG0001", "show");
        // The bridge replies by loading a javascript: URL that calls the named callback, so the
        // test waits until the last loaded URL is that call.
        until(() -> web.getLastLoadedUrl().startsWith("javascript:show("), 20000);
        String call = web.getLastLoadedUrl();
        // The URL has the form javascript:show("...") with a quoted JSON string inside. Cutting
        // off the prefix and the closing ")" leaves that quoted literal, nextValue unquotes it,
        // and the resulting text is parsed. Example: javascript:show("{\"errCode\":\"0\"}") gives
        // {"errCode":"0"}.
        JSONObject reply = new JSONObject((String) new JSONTokener(
                call.substring("javascript:show(".length(), call.length() - 1)).nextValue());
        // The reply must carry errCode "0" and echo on="true", and the StandIn device's
        // classProperties.switch.on must already be the string "true".
        assertEquals("0", reply.getString("errCode"));
        assertEquals("true", reply.getJSONObject("data").getString("on"));
        assertEquals("true", standInDevice("PLUG0001").getAsJsonObject("classProperties")
                .getAsJsonObject("switch").get("on").getAsString());

        // The next device list the app fetches shows the plug on.
        until(() -> {
            // Polls the app's own cache rather than the gateway, allowing 30 s; if getDeviceBySn
            // stopped returning the plug, the lambda would throw instead of waiting.
            SmartHomeDevice d = SmartDeviceManager.getInstance().getDeviceBySn("PLUG0001");
            return "true".equals(d.getClassProperties().get("switch").get("on"));
        }, 30000);
        // Saved only after both the gateway and the app's cache show the plug on.
        Screens.save(device, "07-device-control");
    }

    /**
     * Each of the three tries reopens the name dialog through ll_device_name. A name of only
     * whitespace is refused with can_not_empty, and "Desk (plug)" is refused with
     * smart_home_check_error, which the test ties to the parentheses. Only "Desk plug" reaches the
     * gateway; the rename_success toast and the detail label come after that.
     */
    @Test
    public void renameDeviceWithItsNameChecks() throws Exception {
        HomeActivity home = DeviceTour.homeWithPlugins();
        SmartDeviceActivity device = openDevice(home, "Smart plug");
        openDetails(device);

        device.findViewById(R.id.ll_device_name).performClick();
        answerDialog(" ", R.string.confirm);
        assertEquals(text(R.string.can_not_empty), toast());
        device.findViewById(R.id.ll_device_name).performClick();
        answerDialog("Desk (plug)", R.string.confirm);
        assertEquals(text(R.string.smart_home_check_error), toast());
        device.findViewById(R.id.ll_device_name).performClick();
        answerDialog("Desk plug", R.string.confirm);
        // Waits for the gateway to hold the new name before it waits for the toast, because the
        // toast follows the gateway's reply.
        until(() -> "Desk plug".equals(standInDevice("PLUG0001").get("name").getAsString()), 20000);
        until(() -> text(R.string.rename_success).equals(toast()), 20000);
        assertEquals("Desk plug", ((TextView) device.findViewById(R.id.tv_device_name)).getText().toString());
    }

    /**
     * The room row opens a picker activity. The test picks Bedroom, confirms, and delivers the
     * picker's result by hand. After that, five things must agree on Bedroom: the gateway device's
     * roomId, the toast, the detail label, and the cached device's roomId and roomName.
     */
    @Test
    public void moveDeviceToAnotherRoom() throws Exception {
        HomeActivity home = DeviceTour.homeWithPlugins();
        SmartDeviceActivity device = openDevice(home, "Smart plug");
        openDetails(device);

        device.findViewById(R.id.ll_device_room).performClick();
        Activity picker = Screens.next(device);
        android.widget.ListView rooms = picker.findViewById(R.id.room_list_view);
        for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
            // The adapter items are maps keyed by familyRoomName. Every matching item is clicked,
            // with its position also passed as the id.
            if ("Bedroom".equals(((java.util.Map<?, ?>) rooms.getAdapter().getItem(i)).get("familyRoomName"))) {
                rooms.performItemClick(null, i, i);
            }
        }
        picker.findViewById(R.id.confirmRoom).performClick();
        // Robolectric does not return a finished activity's result by itself; without this step
        // the device screen would never learn which room was chosen.
        returnResult(picker, device);
        until(() -> roomId("Bedroom").equals(standInDevice("PLUG0001").get("roomId").getAsString()), 20000);
        until(() -> text(R.string.move_room_success).equals(toast()), 20000);
        assertEquals("Bedroom", ((TextView) device.findViewById(R.id.tv_device_room)).getText().toString());
        SmartHomeDevice moved = SmartDeviceManager.getInstance().getDeviceBySn("PLUG0001");
        assertEquals(roomId("Bedroom"), moved.getRoomId());
        assertEquals("Bedroom", moved.getRoomName());
    }

    /**
     * The info screen must show the plug's serial, type label, manufacturer and driver version
     * exactly as the demo gateway lists them.
     */
    @Test
    public void viewDeviceInformation() throws Exception {
        HomeActivity home = DeviceTour.homeWithPlugins();
        SmartDeviceActivity device = openDevice(home, "Smart plug");
        openDetails(device);

        device.findViewById(R.id.ll_device_detail).performClick();
        Activity info = Screens.next(device);
        assertEquals(SmartDeviceInfoDetailActivity.class, info.getClass());
        assertEquals("PLUG0001", ((TextView) info.findViewById(R.id.tv_device_serial_number)).getText().toString());
        assertEquals("Smart plug", ((TextView) info.findViewById(R.id.tv_device_type)).getText().toString());
        assertEquals("Demo Devices Ltd.",
                ((TextView) info.findViewById(R.id.tv_device_manufacture)).getText().toString());
        assertEquals("2.1.0", ((TextView) info.findViewById(R.id.tv_device_driver_version)).getText().toString());
        Screens.save(info, "07-device-info");
    }

    /**
     * Both deletes use the detail toolbar's right button followed by the cloud_sure confirmation.
     * The plug is refused with do_not_delete_device: it stays on the gateway and its screen stays
     * open. The door sensor is deleted: its screen finishes with delete=true in the result, and it
     * disappears from both the gateway and SmartDeviceManager.
     */
    @Test
    public void deleteIsRefusedWhileASceneUsesTheDevice() throws Exception {
        HomeActivity home = DeviceTour.homeWithPlugins();
        SmartDeviceActivity plug = openDevice(home, "Smart plug");
        openDetails(plug);
        CustomTitleBar bar = plug.findViewById(R.id.device_detail_toolbar);
        bar.getViewRight().performClick();
        // A null input means nothing is typed; the dialog only needs its confirm button pressed.
        answerDialog(null, R.string.cloud_sure);
        assertEquals(text(R.string.do_not_delete_device), toast());
        assertNotNull(standInDevice("PLUG0001"));
        assertFalse(plug.isFinishing());

        // Opens from the same home activity; Screens.next now takes the next start that home asked
        // for.
        SmartDeviceActivity door = openDevice(home, "Door sensor");
        openDetails(door);
        ((CustomTitleBar) door.findViewById(R.id.device_detail_toolbar)).getViewRight().performClick();
        answerDialog(null, R.string.cloud_sure);
        until(door::isFinishing, 20000);
        assertNull(standInDevice("DOOR0001"));
        // The default of false means a result with no delete extra fails this check.
        assertTrue(shadowOf(door).getResultIntent().getBooleanExtra("delete", false));
        assertNull(SmartDeviceManager.getInstance().getDeviceBySn("DOOR0001"));
    }

    /**
     * The options screen loads a row for each alarm type. The test opens "Door opened", finds its
     * checkbox on, unticks it and presses bt_sure. The gateway's sendOptions must then hold
     * isSwitch=false for doorOpen, while lowBattery stays true.
     */
    @Test
    public void chooseWhichAlarmsNotify() throws Exception {
        HomeActivity home = DeviceTour.homeWithPlugins();
        SmartDeviceActivity door = openDevice(home, "Door sensor");
        openDetails(door);
        door.findViewById(R.id.ll_message).performClick();
        Activity options = Screens.next(door);
        assertEquals(SmartDeviceMsgNotifyActivity.class, options.getClass());
        // The rows appear only after a reply arrives, so the test waits for the first one; after
        // that, "Low battery" must already be listed.
        until(() -> row(options.getWindow().getDecorView(), "Door opened") != null, 20000);
        assertNotNull(row(options.getWindow().getDecorView(), "Low battery"));
        row(options.getWindow().getDecorView(), "Door opened").performClick();
        tick(0);
        CheckBox onOff = options.findViewById(R.id.checkBox);
        assertTrue(onOff.isChecked());
        onOff.setChecked(false);
        options.findViewById(R.id.bt_sure).performClick();
        until(() -> {
            synchronized (standIn.state) {
                // sendOptions is keyed first by serial and then by alarm key. doorOpen is null
                // until the save reaches the gateway, hence the null check before reading
                // isSwitch.
                JsonObject o = gateway().sendOptions.get("DOOR0001").get("doorOpen");
                return o != null && !o.get("isSwitch").getAsBoolean();
            }
        }, 20000);
        until(() -> text(R.string.operate_success).equals(toast()), 20000);
        // Still read under the lock, because the app may go on changing the options map.
        synchronized (standIn.state) {
            assertTrue(gateway().sendOptions.get("DOOR0001").get("lowBattery").get("isSwitch").getAsBoolean());
        }
        Screens.save(options, "07-device-alarm-options");
    }
}
