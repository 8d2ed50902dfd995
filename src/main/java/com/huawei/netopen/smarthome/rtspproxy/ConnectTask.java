/*
 * Started for one CameraP2pManager; run resolves the server host and then calls startp2p on the
 * manager's rtspClient. The manager's account and authHash are read only when run executes, so
 * they must be set before the task runs.
 */
package com.huawei.netopen.smarthome.rtspproxy;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.Logger;

/**
 * Starts the P2P tunnel of a CameraP2pManager towards the STUN/TURN server on the SDK's server
 * host, with the manager's account and auth hash; the results come back to ConnectTaskReceiver.
 */
final class ConnectTask implements Runnable {
    /**
     * STUN/TURN port of the server.
     */
    private static final int STUN_PORT = 3478;

    /**
     * <code>owner</code>
     */
    final CameraP2pManager owner;

    /**
     * @param owner the manager whose tunnel is started
     */
    ConnectTask(CameraP2pManager owner) {
        // Package-visible and final, so the task always refers to the same manager.
        this.owner = owner;
    }

    @Override
    public void run() {
        // The DNS lookup blocks, so it runs here on the pool thread.
        String serverStun = CameraP2pManager.resolveHost(MobileSDKInitalCache.getInstance().getServer());
        Logger.info(CameraP2pManager.TAG, "ConnectTask startp2p");
        // The receiver is handed this task rather than the manager.
        owner.rtspClient.startp2p(serverStun, STUN_PORT, owner.account, owner.authHash, new ConnectTaskReceiver(this));
    }
}
