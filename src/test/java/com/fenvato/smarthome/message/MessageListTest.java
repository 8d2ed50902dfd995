package com.fenvato.smarthome.message;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.Tour;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.pullrefresh.PullToRefreshBase;
import com.fenvato.smarthome.common.views.pullrefresh.PullToRefreshListView;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.module.message.FamilyMessageActivity;
import com.fenvato.smarthome.module.message.MessageNotifier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J24 (sync) and J23: messages that arose while the app was away, and the family message screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageListTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
        FreshProcess.messageSingletons();
        // The app's push server setting (the SDK's "pushPort"), pointed at the push stand-in.
        com.huawei.netopen.common.util.BaseSharedPreferences.setInt(
                com.huawei.netopen.mobile.sdk.impl.service.message.MessageService.PUSH_PORT_KEY, standIn.push.port());
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** Scene runs on another phone of the family before this app signs in. */
    private void scenesRunElsewhere(int count) throws Exception {
        JSONObject other = OtherPhone.signIn(standIn);
        for (int i = 0; i < count; i++) {
            OtherPhone.runScene(standIn, OtherPhone.sceneId(standIn), other.getString("returnToken"),
                    other.getString("returnClientId"));
        }
    }

    private static int stored() {
        return MessageManager.getInstance().getMessagesByMsgTime(System.currentTimeMillis() + 1, 100).size();
    }

    @Test
    public void signingInSyncsTheMessagesMissedMeanwhile() throws Exception {
        scenesRunElsewhere(3);
        Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        Screens.await(() -> stored() == 3, 20000);
        assertEquals("SMARTSCENE", MessageManager.getInstance().getLastMessage().getCategoryType());
    }

    @Test
    public void messageScreenListsPagesOlderMessagesAndDeletesAll() throws Exception {
        scenesRunElsewhere(12);
        Activity home = Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        Screens.await(() -> stored() == 12, 20000);

        // First visit: the 12 unread messages are shown (and so read).
        int observers = MessageNotifier.getInstance().countObservers();
        home.findViewById(R.id.rl_message).performClick();
        Activity messages = Screens.next(home);
        assertEquals(FamilyMessageActivity.class, messages.getClass());
        assertEquals(12, rows(messages));
        messages.finish();
        // The closed screen no longer listens for new messages.
        Screens.controllers.get(messages).pause().stop().destroy();
        assertEquals(observers, MessageNotifier.getInstance().countObservers());

        // Next visit: the 10 newest; pulling down brings the 2 older ones.
        home.findViewById(R.id.rl_message).performClick();
        messages = Screens.next(home);
        assertEquals(10, rows(messages));
        pullDown(messages);
        assertEquals(12, rows(messages));
        Screens.save(messages, "08-messages");
        // Saving the settings reloads the list with all it showed.
        saveSettings(messages);
        assertEquals(12, rows(messages));
        // Scene messages turned off empty the list; turned on again, the 10 newest come back and
        // pulling down brings the 2 older ones.
        saveSettings(messages, R.id.cb_message_category_scene);
        assertEquals(0, rows(messages));
        saveSettings(messages, R.id.cb_message_category_scene);
        assertEquals(10, rows(messages));
        pullDown(messages);
        assertEquals(12, rows(messages));

        messages.findViewById(R.id.iv_message_delete).performClick();
        idleMainLooper();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), messages.getString(R.string.confirm));
        Screens.await(() -> rows(messagesRef[0]) == 0, 10000);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.ll_no_message).getVisibility());
        assertEquals(0, stored());
    }

    private final Activity[] messagesRef = new Activity[1];

    private int rows(Activity messages) {
        messagesRef[0] = messages;
        idleMainLooper();
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.prlv_msg_category)).getRefreshableView();
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the message settings from the list, ticks the given boxes and saves. */
    private static void saveSettings(Activity messages, int... boxes) throws Exception {
        messages.findViewById(R.id.iv_message_spare).performClick();
        Activity settings = Screens.next(messages);
        for (int box : boxes) {
            settings.findViewById(box).performClick();
        }
        ((CustomTitleBar) settings.findViewById(R.id.title)).getTvRight().performClick();
        shadowOf(messages).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), null);
        idleMainLooper();
    }

    /** The user's pull on the list (the gesture ends in the widget's own pull-down refresh). */
    private static void pullDown(Activity messages) throws Exception {
        Method pull = PullToRefreshBase.class.getDeclaredMethod("startPullDownRefresh");
        pull.setAccessible(true);
        pull.invoke(messages.findViewById(R.id.prlv_msg_category));
        idleMainLooper();
    }
}
