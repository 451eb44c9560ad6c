// Stand-in for Tapjoy's TJConnectListener: the answer to Tapjoy.connect.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
