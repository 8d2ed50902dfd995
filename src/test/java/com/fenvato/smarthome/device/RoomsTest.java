/*
 * Robolectric tests for three features: the device manager's room tabs, the choice of which
 * devices show on home, and adding, renaming and deleting rooms, both from room management and
 * from the device room picker. The tests move between screens with the DeviceTour helpers and read
 * the StandIn gateway's rooms and devices under the lock on standIn.state. A room's place in a
 * ListView is found by the familyRoomName key of the adapter's map items. Waits poll those
 * positions because the lists refresh only after the gateway replies.
 */
package com.fenvato.smarthome.device;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.home.device.DeviceManagerActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeRoomManageActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeRoomManageEditActivity;
import com.google.gson.JsonObject;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import standin.StandIn;
import standin.State;

import static com.fenvato.smarthome.device.DeviceTour.answerDialog;
import static com.fenvato.smarthome.device.DeviceTour.returnResult;
import static com.fenvato.smarthome.device.DeviceTour.row;
import static com.fenvato.smarthome.device.DeviceTour.text;
import static com.fenvato.smarthome.device.DeviceTour.tick;
import static com.fenvato.smarthome.device.DeviceTour.toast;
import static com.fenvato.smarthome.device.DeviceTour.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Devices by room, the home-page choice, and the rooms themselves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class RoomsTest {
    /**
     * A fresh StandIn for every test, so rooms added or deleted by one test never show up in
     * another.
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

    private State.Gateway gateway() {
        return standIn.state.gateway(StandIn.DEMO_GATEWAY);
    }

    /**
     * The first room with this display name, or null once none matches; the tests use null to
     * confirm that a rename or delete reached the gateway.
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

    private static Activity deviceManager(HomeActivity home) {
        // The devices icon on home must open DeviceManagerActivity, which is checked before it is
        // returned.
        home.findViewById(R.id.iv_device).performClick();
        Activity manager = Screens.next(home);
        assertEquals(DeviceManagerActivity.class, manager.getClass());
        return manager;
    }

    /**
     * Returns the index of the first item whose familyRoomName equals the name, or -1 if none
     * does; waits use >= 0 for a room that should appear and < 0 for one that should be gone.
     */
    private static int position(ListView list, String roomName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (roomName.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("familyRoomName"))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Bedroom has no devices, so the empty view shows; Living room shows the device list with the
     * plug. Unticking the door sensor removes it from the home-use list. Going back hands the
     * manager's result to home, after which home lists the plug but not the sensor.
     */
    @Test
    public void devicesByRoomAndWhichShowOnHome() throws Exception {
        HomeActivity home = DeviceTour.home();
        assertNotNull(row(home.getWindow().getDecorView(), "Door sensor"));
        Activity manager = deviceManager(home);
        View screen = manager.getWindow().getDecorView();

        row(screen, "Bedroom").performClick();
        tick(0);
        assertEquals(View.VISIBLE, manager.findViewById(R.id.none_device_rl).getVisibility());
        row(screen, "Living room").performClick();
        tick(0);
        assertEquals(View.VISIBLE, manager.findViewById(R.id.rl_device_list).getVisibility());
        assertNotNull(row(screen, "Smart plug"));
        Screens.save(manager, "07-devices-by-room");

        // fl_select is the tick box on that device's row, found inside the row rather than across
        // the whole screen.
        row(screen, "Door sensor").findViewById(R.id.fl_select).performClick();
        for (SmartHomeDevice d : SmartDeviceManager.getInstance().getHomeUseDeviceList()) {
            assertTrue(!"DOOR0001".equals(d.getSn()));
        }
        // Back finishes the manager; returnResult then delivers its result to home.
        manager.onBackPressed();
        returnResult(manager, home);
        assertNull("unticked devices leave the home page", row(home.getWindow().getDecorView(), "Door sensor"));
        assertNotNull(row(home.getWindow().getDecorView(), "Smart plug"));
    }

    /**
     * Covers the whole room lifecycle in order: bad names are refused, then Study is added,
     * renamed to Office, Living room's delete is refused while it holds devices, and the empty
     * Office is deleted.
     */
    @Test
    public void manageRoomsWithTheirNameChecks() throws Exception {
        HomeActivity home = DeviceTour.home();
        Activity manager = deviceManager(home);
        manager.findViewById(R.id.setting_rl).performClick();
        Activity rooms = Screens.next(manager);
        assertEquals(SmartHomeRoomManageActivity.class, rooms.getClass());
        ListView list = rooms.findViewById(R.id.room_list_view);
        until(() -> position(list, "Bedroom") >= 0, 20000);

        // The title bar's right button opens the add-room screen.
        rooms.findViewById(R.id.selectroom_topdefault_include).findViewById(R.id.topdefault_rightbutton).performClick();
        Activity add = Screens.next(rooms);
        assertEquals(SmartHomeRoomManageEditActivity.class, add.getClass());
        EditText name = add.findViewById(R.id.etwc_room_name);
        View save = add.findViewById(R.id.catmanagertopdefault_includ).findViewById(R.id.topdefault_righttext);
        // Three refusals with their own toasts: a name of only spaces gets room_manage_name_null,
        // and "Kids' room!" gets contains_illegal_characters_tip.
        name.setText("  ");
        save.performClick();
        assertEquals(text(R.string.room_manage_name_null), toast());
        name.setText("Kids' room!");
        save.performClick();
        assertEquals(text(R.string.contains_illegal_characters_tip), toast());
        // The 20-character text is cut to 16 as it is typed, and the length toast shows without
        // save being pressed.
        name.setText("A room name too long");
        assertEquals(16, name.getText().length());
        assertEquals(text(R.string.room_manage_name_check_length), toast());
        synchronized (standIn.state) {
            // None of the refused names was sent, so the gateway still holds just its two rooms.
            assertEquals("nothing is sent for a refused name", 2, gateway().rooms.size());
        }
        name.setText("Study");
        save.performClick();
        // The add screen finishes after saving; its result makes the room list reload, which the
        // wait below watches for.
        returnResult(add, rooms);
        assertNotNull(roomId("Study"));
        until(() -> position(list, "Study") >= 0, 20000);

        // Clicking a room opens the same edit screen, this time filled in with the room's current
        // name.
        list.performItemClick(null, position(list, "Study"), 0);
        Activity edit = Screens.next(rooms);
        EditText newName = edit.findViewById(R.id.etwc_room_name);
        assertEquals("Study", newName.getText().toString());
        newName.setText("Office");
        edit.findViewById(R.id.catmanagertopdefault_includ).findViewById(R.id.topdefault_righttext).performClick();
        returnResult(edit, rooms);
        assertNull(roomId("Study"));
        assertNotNull(roomId("Office"));
        until(() -> position(list, "Office") >= 0, 20000);

        // Living room still holds devices, so its delete is refused with room_manage_device_exists
        // and the room stays.
        list.performItemClick(null, position(list, "Living room"), 0);
        Activity living = Screens.next(rooms);
        living.findViewById(R.id.btn_delete_room).performClick();
        answerDialog(null, R.string.cloud_sure);
        until(() -> text(R.string.room_manage_device_exists).equals(toast()), 20000);
        assertNotNull("a room with devices stays", roomId("Living room"));

        // Office holds no devices, so its delete goes through, and the screen finishes and returns
        // to the list.
        list.performItemClick(null, position(list, "Office"), 0);
        Activity office = Screens.next(rooms);
        office.findViewById(R.id.btn_delete_room).performClick();
        answerDialog(null, R.string.cloud_sure);
        returnResult(office, rooms);
        assertNull(roomId("Office"));
        until(() -> position(list, "Office") < 0, 20000);
        Screens.save(rooms, "07-rooms");
    }

    /**
     * Adds a room from the picker's own dialog. A blank name is refused with room_name_not_null
     * and the dialog stays open; "Garage" is added and then chosen, so the plug's roomId on the
     * gateway and the detail label both become Garage.
     */
    @Test
    public void addRoomWhilePickingOne() throws Exception {
        HomeActivity home = DeviceTour.homeWithPlugins();
        Activity manager = deviceManager(home);
        row(manager.getWindow().getDecorView(), "Smart plug").performClick();
        SmartDeviceActivity device = (SmartDeviceActivity) Screens.next(manager);
        // Shows the detail fragment directly rather than through the settings icon that
        // DeviceControlTest uses.
        device.showDetailFragment();
        tick(0);
        device.findViewById(R.id.ll_device_room).performClick();
        Activity picker = Screens.next(device);
        ListView list = picker.findViewById(R.id.room_list_view);

        picker.findViewById(R.id.selectroom_topdefault_include).findViewById(R.id.topdefault_rightbutton).performClick();
        // dialog_sure is this dialog's confirm text, not the cloud_sure used elsewhere.
        answerDialog(" ", R.string.dialog_sure);
        assertEquals(text(R.string.room_name_not_null), toast());
        assertTrue("the dialog stays open", org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The second answer goes to the same dialog that stayed open.
        answerDialog("Garage", R.string.dialog_sure);
        until(() -> position(list, "Garage") >= 0, 20000);
        assertNotNull(roomId("Garage"));

        list.performItemClick(null, position(list, "Garage"), 0);
        picker.findViewById(R.id.confirmRoom).performClick();
        returnResult(picker, device);
        // Scans the gateway's devices under the lock; the check is false until PLUG0001 is found
        // and its roomId equals Garage's.
        until(() -> {
            synchronized (standIn.state) {
                for (JsonObject d : gateway().devices) {
                    if ("PLUG0001".equals(d.get("sn").getAsString())) {
                        return roomId("Garage").equals(d.get("roomId").getAsString());
                    }
                }
            }
            return false;
        }, 20000);
        until(() -> "Garage".equals(((TextView) device.findViewById(R.id.tv_device_room)).getText().toString()), 20000);
        assertEquals("Garage", ((TextView) device.findViewById(R.id.tv_device_room)).getText().toString());
    }
}
