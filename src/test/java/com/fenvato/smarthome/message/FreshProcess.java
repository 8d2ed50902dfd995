/*
 * Resets, before each test, the static state that the message code keeps for the whole life of a
 * process. It builds new MessageNotifier, MessageDao and MessageManager objects through their
 * declared constructors and stores each one in its static field by reflection, and it empties
 * ActivityStack. The MessageDao is built with the Robolectric application of the current test.
 */
package com.fenvato.smarthome.message;

import com.fenvato.smarthome.common.utils.ActivityStack;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.module.message.MessageNotifier;
import com.fenvato.smarthome.storage.hw.dao.MessageDao;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Test helper: each test is a new start of the app, so the message singletons that a process makes
 * once (and that keep the application and database of the start before) are made anew, and the
 * activity stack of the start before is emptied.
 */
public final class FreshProcess {
    private FreshProcess() {
    }

    /**
     * Call this once per test, after the StandIn servers are started and before the app signs in,
     * as every setUp here does.
     */
    public static void messageSingletons() throws Exception {
        // The application starts first, as in the app's process.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        renew(MessageNotifier.class, "instance", new Class<?>[0]);
        renew(MessageDao.class, "msgDao", new Class<?>[] {android.content.Context.class}, app);
        renew(MessageManager.class, "instance", new Class<?>[0]);
        // ActivityStack is static and outlives each test's activities, so both the
        // current-activity reference and the stack list are cleared.
        ActivityStack.currentActivity = null;
        ActivityStack.getActivityStack().clear();
    }

    /**
     * Finds the constructor whose parameter types are exactly params, so args must match them in
     * number and order. getDeclaredField throws NoSuchFieldException if the name is wrong, and a
     * failing constructor surfaces as InvocationTargetException. Setting with a null target works
     * only because the field is static.
     */
    private static void renew(Class<?> type, String field, Class<?>[] params, Object... args) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor(params);
        constructor.setAccessible(true);
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, constructor.newInstance(args));
    }
}
