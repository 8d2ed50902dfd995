package com.fenvato.smarthome;

import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.szs.HttpUtils;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.RestUtil;

import java.io.IOException;

import standin.StandIn;

/**
 * Test helper: starts the stand-in servers in this process and points the app's own settings at
 * them, the way the hidden server-address screen does (the cloud on 127.0.0.1 at the code's port
 * 9011, plain HTTP; the account backend's address).
 */
public final class StandInFixture {
    private StandInFixture() {
    }

    public static StandIn start() throws IOException {
        StandIn standIn = StandIn.start(StandIn.DEFAULT_CLOUD_PORT, 0, 0);
        HwSharedPreferences.setString("netopenServer", standIn.cloudHost());
        BaseSharedPreferences.setString(RestUtil.SCHEME_KEY, "http");
        HwSharedPreferences.setString(HttpUtils.KEY_SERVER, standIn.accountApiUrl());
        return standIn;
    }
}
