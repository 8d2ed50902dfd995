/*
 * Checks SDK start-up and the family sign-in against the StandIn cloud, reading both the SDK's
 * stored preferences and the server's session table. A fresh StandIn runs for each test. The first
 * test only touches the Application and inspects what SDK init left behind. The second signs in
 * with Sdk.signIn and then calls isLogined, logout, login and openHostingMode in that order, each
 * step relying on the state the previous one left. The third runs initWithAppAuth with a token the
 * server does not know.
 */
package com.fenvato.smarthome.sdk;

import android.os.Parcel;

import com.fenvato.smarthome.StandInFixture;
import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.entity.DeployModeType;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.mobile.sdk.GetTokenHandle;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.impl.HwNetopenMobileSDKImpl;
import com.huawei.netopen.mobile.sdk.network.SSLCertificateManager;
import com.huawei.netopen.mobile.sdk.service.user.IUserService;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AppAuthParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AppAuthResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AppAuthToken;
import com.huawei.netopen.mobile.sdk.service.user.pojo.IsLoginedResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LogoutResult;
import com.fenvato.smarthome.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import standin.State;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The SDK's start, the family sign-in and the SDK's own public calls, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkSignInTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** App start's SDK init: the stand-in refuses the Xconnect probe, so the relay services stay registered. */
    @Test
    public void appStartProbeIsRefusedAndRelayServicesStay() throws Exception {
        // The program's start (the Application starts on first use, after the stand-in's settings
        // are in place): initSsl, then the SDK init, whose Xconnect probe the stand-in refuses.
        RuntimeEnvironment.getApplication();
        // Together with the server address check, this shows that app start had already configured
        // the SDK before any test call.
        assertNotNull("initSsl ran at app start", SSLCertificateManager.getSslContext());
        assertEquals("127.0.0.1", MobileSDKInitalCache.getInstance().getServer());
        // The deploy mode is stored asynchronously, so the test polls the preference for
        // "NETOPEN", with a 10000 limit, before reading the mode.
        Screens.await(() -> "NETOPEN".equals(BaseSharedPreferences.getString("DeployModeType")), 10000);

        assertEquals(DeployModeType.NETOPEN, HwNetopenMobileSDK.getDeployModeType());
        assertFalse(HwNetopenMobileSDK.isHostingMode());
        assertEquals(com.huawei.netopen.mobile.sdk.impl.service.user.UserService.class,
                HwNetopenMobileSDK.getService(IUserService.class).getClass());
        // Each registered service name is loaded as a class and looked up. The instance must be of
        // that type and come from no package containing ".xcservice.", which shows the refused
        // probe left the relay services in place.
        for (Object name : HwNetopenMobileSDKImpl.getAllService().keySet()) {
            Class<?> type = Class.forName((String) name);
            Object service = HwNetopenMobileSDK.getService(type);
            assertTrue(name + " gives " + service, type.isInstance(service));
            assertFalse(service.getClass().getName(), service.getClass().getName().contains(".xcservice."));
        }
    }

    /**
     * The family sign-in on login stores the session the cloud handed out; then isLogined, logout
     * (which ends the session on the cloud), login with the family account, and hosting mode.
     */
    @Test
    public void familySignInStoresTheSessionAndPublicCallsUseIt() throws Exception {
        Sdk.signIn();
        String account = State.familyAccount(StandIn.DEMO_FAMILY_CODE);
        // The session token the sign-in stored in preferences; the server's session table must
        // hold it.
        String token = BaseSharedPreferences.getString("token");
        // The server's state is shared with its request threads, so it is read only while holding
        // its lock.
        synchronized (standIn.state) {
            State.Session session = standIn.state.sessions.get(token);
            assertNotNull("token is a session of the cloud", session);
            assertEquals(account, session.account);
            // The stored clientId must equal the one the server recorded for the same session.
            assertEquals(session.clientId, BaseSharedPreferences.getString("clientId"));
        }
        assertEquals(StandIn.DEMO_GATEWAY, BaseSharedPreferences.getString("mac"));
        assertNotNull(MobileSDKInitalCache.getInstance().getLoginBean().getBindONTMap());
        assertFalse("no home-network route was handed out", HwNetopenMobileSDK.isHostingMode());

        Sdk.Reply<IsLoginedResult> logined = new Sdk.Reply<IsLoginedResult>();
        HwNetopenMobileSDK.isLogined(logined);
        assertTrue(logined.await(10000).isSuccess());

        Sdk.Reply<LogoutResult> logout = new Sdk.Reply<LogoutResult>();
        HwNetopenMobileSDK.logout(logout);
        // Waits for the logout to finish before the session table is checked.
        logout.await(10000);
        synchronized (standIn.state) {
            assertNull(standIn.state.sessions.get(token));
        }
        // Logout clears the stored token to an empty string rather than leaving the old one.
        assertEquals("", BaseSharedPreferences.getString("token"));
        Sdk.Reply<IsLoginedResult> after = new Sdk.Reply<IsLoginedResult>();
        HwNetopenMobileSDK.isLogined(after);
        // With no token stored, the login check fails.
        assertFalse(after.await(10000).isSuccess());

        LoginParam login = new LoginParam();
        login.setAccount(account);
        login.setPassword(StandIn.DEMO_PASSWORD);
        Sdk.Reply<LoginInfo> info = new Sdk.Reply<LoginInfo>();
        HwNetopenMobileSDK.login(login, info);
        LoginInfo signedIn = info.await(10000);
        // Login with the family account and the demo password must yield login info.
        assertNotNull(signedIn);
        // The login info comes back whole from a Parcel.
        Parcel parcel = Parcel.obtain();
        signedIn.writeToParcel(parcel, 0);
        // Rewinds to the start so the creator reads what writeToParcel just wrote. The parcel is
        // recycled once the copy is made.
        parcel.setDataPosition(0);
        LoginInfo copy = LoginInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(account, copy.getUserAccount());
        assertEquals(signedIn.getNickname(), copy.getNickname());
        assertEquals(signedIn.getGatewayInfoList().size(), copy.getGatewayInfoList().size());
        synchronized (standIn.state) {
            // The fresh login stored a new token, and it again maps to a session of the family
            // account.
            assertEquals(account, standIn.state.sessions.get(BaseSharedPreferences.getString("token")).account);
        }

        // Hosting mode is off after sign-in and switches on only through this call.
        HwNetopenMobileSDK.openHostingMode("cluster-1", 60);
        assertTrue(HwNetopenMobileSDK.isHostingMode());
        assertEquals(DeployModeType.HOSTING, HwNetopenMobileSDK.getDeployModeType());
    }

    /** A family token the cloud doesn't know answers its error (190), and no session is stored. */
    @Test
    public void wrongFamilyTokenIsRefused() throws Exception {
        AppAuthParam param = new AppAuthParam();
        param.setNetopenServer(standIn.cloudHost());
        param.setPort(9011);
        param.setLocale(Locale.getDefault());
        param.setUserName(StandIn.DEMO_FAMILY_CODE);
        param.setCtx(RuntimeEnvironment.getApplication());
        Sdk.Reply<AppAuthResult> reply = new Sdk.Reply<AppAuthResult>();
        // The handle returns a token the server never issued, so the auth must end in an error.
        HwNetopenMobileSDK.initWithAppAuth(param, new GetTokenHandle() {
            @Override
            public AppAuthToken getToken() {
                AppAuthToken token = new AppAuthToken();
                token.setToken("not-a-family-token");
                return token;
            }
        }, reply);
        // awaitError returns the error code, "190", rather than a result.
        assertEquals("190", reply.awaitError(10000));
        // No token was stored and the server opened no session.
        assertEquals("", BaseSharedPreferences.getString("token"));
        synchronized (standIn.state) {
            assertTrue(standIn.state.sessions.isEmpty());
        }
    }
}
