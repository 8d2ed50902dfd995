/*
 * Runs a manual scene and follows the message it leaves to the scene's report. The test logs in,
 * taps "Movie night" on the home strip and waits for a SMARTSCENE message to reach MessageManager.
 * It then opens the message list, clicks every clickable span in the newest row, and picks the
 * started SmartEditSceneActivity out of the queue of started activities. setUp starts a StandIn
 * and points the SDK's push port preference at its push server, which is how the message arrives.
 * tearDown stops that StandIn after each test.
 */
package com.fenvato.smarthome.scene;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.common.views.pullrefresh.PullToRefreshListView;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.home.scene.edit.SmartEditSceneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J11: the message a scene run leaves opens the read-only report of that run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class MessageSceneTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
        // The app's push server setting (the SDK's "pushPort"), pointed at the push stand-in.
        org.robolectric.RuntimeEnvironment.getApplication();
        com.huawei.netopen.common.util.BaseSharedPreferences.setInt(
                com.huawei.netopen.mobile.sdk.impl.service.message.MessageService.PUSH_PORT_KEY, standIn.push.port());
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void sceneRunMessageOpensItsReport() throws Exception {
        HomeActivity home = (HomeActivity) SceneSteps.home();
        Screens.save(home, "06-home-before-run");
        SceneSteps.tapInStrip(home.getFragment(R.id.rb_one).getView(), "Movie night");
        // Both checks are needed: the last message may belong to another category, so the wait
        // lasts until a SMARTSCENE one arrives, for at most 20 seconds.
        Screens.await(() -> MessageManager.getInstance().getLastMessage() != null
                && "SMARTSCENE".equals(MessageManager.getInstance().getLastMessage().getCategoryType()), 20000);

        home.findViewById(R.id.rl_message).performClick();
        Activity messages = Screens.next(home);
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.prlv_msg_category)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // The newest row is the last adapter position, so at least one message must be listed. A
        // fresh row is built with a null convertView, so it need not be on screen.
        View row = adapter.getView(adapter.getCount() - 1, null, list);
        TextView content = row.findViewById(R.id.only_read_cont);
        // The test does not know which span opens the report, so it clicks them all. Anything else
        // those clicks start is skipped by the loop below.
        for (ClickableSpan span : ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)) {
            span.onClick(content);
        }
        idleMainLooper();
        android.content.Intent opened;
        // The loop drains the queue of started activities until it finds one aimed at
        // SmartEditSceneActivity. Implicit intents with no component are skipped. If the queue
        // runs dry, opened is null and the assertion below fails.
        do {
            opened = shadowOf(messages).getNextStartedActivity();
        } while (opened != null && (opened.getComponent() == null
                || !SmartEditSceneActivity.class.getName().equals(opened.getComponent().getClassName())));
        assertNotNull(opened);
        Activity report = Screens.open(opened);
        assertEquals(SmartEditSceneActivity.class, report.getClass());
        Screens.save(report, "06-scene-report");
        // The report's toolbar must show the scene's name, and its first action row must show the
        // device the scene drives.
        assertNotNull(SceneSteps.find(report.findViewById(R.id.toolbar), "Movie night"));
        ListView actions = report.findViewById(R.id.operate_action_list);
        assertNotNull(SceneSteps.find(actions.getAdapter().getView(0, null, actions), "Smart plug"));
    }
}
