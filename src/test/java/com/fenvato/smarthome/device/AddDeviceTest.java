/*
 * Walks the add-device screens against the standIn gateway: manufacturer list, product list,
 * install guide, scan, add form and room picker, then back to where the flow began. The tests
 * check the form's refusals (no room, a blank or illegal name, a missing or wrong lock password).
 * They then read the gateway state to confirm the device's name and room, and its removal from the
 * included list. The state helpers read under the state's lock and return copies, so assertions do
 * not race server threads. scanFor, tapAdd and pickRoom run in that order, each taking the screen
 * the previous one opened.
 */
package com.fenvato.smarthome.device;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.home.device.DeviceManagerActivity;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import org.robolectric.shadows.ShadowDialog;
import com.fenvato.smarthome.module.smarthome.smartdevice.AddDeviceGuideActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.AddDeviceManufacturerListActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.AddDeviceTypeListActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeAddDeviceActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeDeviceFindFromGuideActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.vo.FindDeviceInfo;
import com.google.gson.JsonObject;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ManufacturerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;
import standin.State;

import static com.fenvato.smarthome.device.DeviceTour.answerDialog;
import static com.fenvato.smarthome.device.DeviceTour.awaitStart;
import static com.fenvato.smarthome.device.DeviceTour.returnResult;
import static com.fenvato.smarthome.device.DeviceTour.text;
import static com.fenvato.smarthome.device.DeviceTour.toast;
import static com.fenvato.smarthome.device.DeviceTour.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Adding smart devices: found by a scan after the install guide, or already found by the gateway. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class AddDeviceTest {
    /**
     * Started per test. Its state is locked by both the test and the server threads.
     */
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * All device and room lookups go through the demo gateway's state.
     */
    private State.Gateway gateway() {
        return standIn.state.gateway(StandIn.DEMO_GATEWAY);
    }

    private JsonObject standInDevice(String sn) {
        // Returns a deep copy of the device read under the state's lock, so later server edits
        // cannot change what the test asserts. Returns null while the gateway has no device with
        // that serial, which means it has not been added.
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
     * Returns the gateway's roomId for a room name, or null when no room has that name. It is
     * compared with the roomId stored on the added device.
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

    /** Manufacturer -> product -> install guide -> scan; returns the scan screen once it lists the device. */
    private Activity scanFor(HomeActivity home, String product, String sn) throws Exception {
        home.findViewById(R.id.rl_add_device).performClick();
        Activity manufacturers = Screens.next(home);
        assertEquals(AddDeviceManufacturerListActivity.class, manufacturers.getClass());
        ListView list = manufacturers.findViewById(R.id.option_list_view);
        int m = 0;
        // The manufacturer entry is found by its ManufacturerMeta name and clicked by position
        // with no view.
        while (!"Demo".equals(((ManufacturerMeta) list.getAdapter().getItem(m)).getName())) {
            m++;
        }
        list.performItemClick(null, m, m);
        Activity types = Screens.next(manufacturers);
        assertEquals(AddDeviceTypeListActivity.class, types.getClass());
        ListView typeList = types.findViewById(R.id.option_list_view);
        int t = 0;
        // The product is picked the same way, by its ProductMeta name.
        while (!product.equals(((ProductMeta) typeList.getAdapter().getItem(t)).getName())) {
            t++;
        }
        typeList.performItemClick(null, t, t);
        Activity guide = Screens.next(types);
        assertEquals(AddDeviceGuideActivity.class, guide.getClass());
        // The guide's wv_guide container must hold exactly one child, the plugin's guide page.
        assertEquals("the plugin's install guide page is shown", 1,
                ((LinearLayout) guide.findViewById(R.id.wv_guide)).getChildCount());
        guide.findViewById(R.id.nextBtn).performClick();
        Activity scan = Screens.next(guide);
        assertEquals(SmartHomeDeviceFindFromGuideActivity.class, scan.getClass());
        ListView found = scan.findViewById(R.id.newFindDeviceList);
        // The scan may take a while, so up to 30 seconds are allowed for the serial to appear in
        // the found list.
        until(() -> row(found, sn) >= 0, 30000);
        return scan;
    }

    /**
     * Gives the serial's position in the found list, or -1. Callers wait for a non-negative result
     * before tapping.
     */
    private static int row(ListView found, String sn) {
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            if (sn.equals(((FindDeviceInfo) found.getAdapter().getItem(i)).getSn())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps "add" on the device's row of the scan (or auto-add) screen. */
    private static Activity tapAdd(Activity scan, String sn) {
        ListView found = scan.findViewById(R.id.newFindDeviceList);
        // The row is built through getView, so its add button can be clicked without the list
        // being laid out.
        found.getAdapter().getView(row(found, sn), null, found).findViewById(R.id.addDeviceView).performClick();
        Activity add = Screens.next(scan);
        assertEquals(SmartHomeAddDeviceActivity.class, add.getClass());
        return add;
    }

    /** Picks the room on the add screen through the room picker. */
    private static void pickRoom(Activity add, String roomName) throws Exception {
        add.findViewById(R.id.ll_smarthome_deviceroom).performClick();
        Activity picker = Screens.next(add);
        ListView rooms = picker.findViewById(R.id.room_list_view);
        for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
            // Picker items are maps keyed by familyRoomName, and every matching row is clicked.
            // confirmRoom then ends the picker, and returnResult passes its result to the add
            // screen.
            if (roomName.equals(((java.util.Map<?, ?>) rooms.getAdapter().getItem(i)).get("familyRoomName"))) {
                rooms.performItemClick(null, i, i);
            }
        }
        picker.findViewById(R.id.confirmRoom).performClick();
        returnResult(picker, add);
    }

    @Test
    public void addPlugFoundByScanAfterInstallGuide() throws Exception {
        HomeActivity home = DeviceTour.homeWithPlugins();
        Activity scan = scanFor(home, "SmartPlug", "LAMP0001");
        Activity add = tapAdd(scan, "LAMP0001");
        EditText name = add.findViewById(R.id.smarthome_devicename);

        // The first press has no room chosen and must be refused with please_select_room.
        add.findViewById(R.id.smarthome_adddevice).performClick();
        assertEquals(text(R.string.please_select_room), toast());
        pickRoom(add, "Bedroom");
        // A name of a single space is refused as if no name were given.
        name.setText(" ");
        add.findViewById(R.id.smarthome_adddevice).performClick();
        assertEquals(text(R.string.smart_home_input_devicename), toast());
        // The parentheses in "Lamp (Hall)" make the name refused for illegal characters. The
        // device stays in the pairable list, showing that nothing was added.
        name.setText("Lamp (Hall)");
        add.findViewById(R.id.smarthome_adddevice).performClick();
        assertEquals(text(R.string.contains_illegal_characters_tip), toast());
        assertNotNull("nothing is sent for a refused name", gateway().pairable.stream()
                .filter(d -> "LAMP0001".equals(d.get("sn").getAsString())).findFirst().orElse(null));

        // A valid name completes the add. The gateway device must then carry this name and the
        // Bedroom roomId.
        name.setText("Hall lamp");
        add.findViewById(R.id.smarthome_adddevice).performClick();
        // Success goes back to the screen the flow started from (home, brought to the top).
        awaitStart(add, HomeActivity.class);
        assertEquals(text(R.string.add_device_success), toast());
        JsonObject added = standInDevice("LAMP0001");
        assertEquals("Hall lamp", added.get("name").getAsString());
        assertEquals(roomId("Bedroom"), added.get("roomId").getAsString());
        // The app's device cache may pick up the room later than the gateway, so up to 20 seconds
        // are allowed, then the home list must show the new name.
        until(() -> {
            SmartHomeDevice d = SmartDeviceManager.getInstance().getDeviceBySn("LAMP0001");
            return d != null && "Bedroom".equals(d.getRoomName());
        }, 20000);
        until(() -> DeviceTour.row(home.getWindow().getDecorView(), "Hall lamp") != null, 20000);
        Screens.save(home, "07-device-added");
    }

    @Test
    public void addLockThatAsksForItsPassword() throws Exception {
        HomeActivity home = DeviceTour.homeWithPlugins();
        Activity scan = scanFor(home, "DoorLock", "LOCK0001");
        Activity add = tapAdd(scan, "LOCK0001");
        EditText password = add.findViewById(R.id.smarthome_device_password_text);
        pickRoom(add, "Living room");

        add.findViewById(R.id.smarthome_adddevice).performClick();
        assertEquals(text(R.string.need_input_password), toast());

        // With 000000 the progress dialog closes, the screen stays open and the gateway still has
        // no LOCK0001.
        password.setText("000000");
        add.findViewById(R.id.smarthome_adddevice).performClick();
        until(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000);
        assertFalse("a refused password keeps the screen open", add.isFinishing());
        assertEquals(null, standInDevice("LOCK0001"));

        // With 123456 the add goes through and the lock is placed in Living room.
        password.setText("123456");
        add.findViewById(R.id.smarthome_adddevice).performClick();
        awaitStart(add, HomeActivity.class);
        assertEquals(roomId("Living room"), standInDevice("LOCK0001").get("roomId").getAsString());
    }

    @Test
    public void autoAddDeviceTheGatewayAlreadyFound() throws Exception {
        // Under the lock, a copy of the pairable lamp without its classProperties is added to the
        // included list, so the gateway lists it as already found.
        synchronized (standIn.state) {
            JsonObject lamp = gateway().pairable.stream()
                    .filter(d -> "LAMP0001".equals(d.get("sn").getAsString())).findFirst().get().deepCopy();
            lamp.remove("classProperties");
            gateway().included.add(lamp);
        }
        HomeActivity home = DeviceTour.homeWithPlugins();
        home.findViewById(R.id.iv_device).performClick();
        Activity manager = Screens.next(home);
        CustomTitleBar bar = manager.findViewById(R.id.event_toolbar);
        // The test waits until the title bar has a tag before using its right-hand icon.
        until(() -> bar.getTag() != null, 20000);
        // ivRight is a private field of CustomTitleBar, so it is reached by reflection and clicked
        // as the add icon.
        java.lang.reflect.Field add = CustomTitleBar.class.getDeclaredField("ivRight");
        add.setAccessible(true);
        ((android.view.View) add.get(bar)).performClick();
        Activity found = Screens.next(manager);
        assertEquals(SmartHomeDeviceFindFromGuideActivity.class, found.getClass());
        ListView list = found.findViewById(R.id.newFindDeviceList);
        until(() -> row(list, "LAMP0001") >= 0, 20000);
        Activity adding = tapAdd(found, "LAMP0001");
        pickRoom(adding, "Living room");
        adding.findViewById(R.id.smarthome_adddevice).performClick();
        // Started from the device manager, the flow returns there rather than to home. Once the
        // lamp is added, the included list must be empty.
        awaitStart(adding, DeviceManagerActivity.class);
        assertEquals(roomId("Living room"), standInDevice("LAMP0001").get("roomId").getAsString());
        assertTrue(gateway().included.isEmpty());
    }
}
