/*
 * Test helpers shared by the SDK tests. signIn drives the login screen and waits for the session
 * token, and Reply is the callback that every test passes to SDK calls. Reply keeps every answer,
 * so a call that reports several times, first progress and then success, can be read through last.
 * await and awaitError judge only the first answer.
 */
package com.fenvato.smarthome.sdk;

import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.Tour;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/**
 * Test helper for the SDK's public calls: signs in the way the program does (the login screen,
 * whose family sign-in initialises the SDK) and collects what a call's callback hands back.
 */
final class Sdk {
    private Sdk() {
    }

    /** Logs the demo account in through the login screen; the SDK then holds a session. */
    static void signIn() throws InterruptedException {
        Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        // The token preference becomes non-empty once sign-in has stored a session, so this wait,
        // of up to 20 seconds, marks the end of sign-in.
        Screens.await(() -> !BaseSharedPreferences.getString("token").isEmpty(), 20000);
    }

    /** A callback that keeps every result and error it is given, from any thread. */
    static final class Reply<T> implements Callback<T> {
        /**
         * Both lists are guarded by the Reply's own lock, because callbacks may arrive on a thread
         * other than the waiting test's.
         */
        final List<T> results = new ArrayList<T>();
        final List<ActionException> errors = new ArrayList<ActionException>();

        @Override
        public synchronized void handle(T result) {
            results.add(result);
        }

        @Override
        public synchronized void exception(ActionException e) {
            errors.add(e);
        }

        synchronized int count() {
            return results.size() + errors.size();
        }

        synchronized T last() {
            return results.isEmpty() ? null : results.get(results.size() - 1);
        }

        /** Waits (running the main looper) for the first answer, which must be a result. */
        T await(long timeoutMillis) throws InterruptedException {
            // count covers both results and errors, so the wait ends on the first answer of either
            // kind, which is then read under the lock again.
            Screens.await(() -> count() > 0, timeoutMillis);
            synchronized (this) {
                if (!errors.isEmpty()) {
                    throw new AssertionError("call failed: " + errors.get(0).getErrorCode() + " "
                            + errors.get(0).getErrorMessage());
                }
                return results.get(0);
            }
        }

        /** Waits for the first answer, which must be an error; returns its code. */
        String awaitError(long timeoutMillis) throws InterruptedException {
            Screens.await(() -> count() > 0, timeoutMillis);
            synchronized (this) {
                if (errors.isEmpty()) {
                    // A call that answered with a result fails here, and the message includes that
                    // first result.
                    throw new AssertionError("call succeeded with " + results.get(0));
                }
                return errors.get(0).getErrorCode();
            }
        }
    }
}
