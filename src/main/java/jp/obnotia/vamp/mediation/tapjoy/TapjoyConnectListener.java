/*
 * On a successful connect, has its adapter request placement content; on failure, logs the message
 * and builds an ADNETWORK_ERROR event under the adapter's network name.
 */
package jp.obnotia.vamp.mediation.tapjoy;

import com.PinkiePie;

import jp.obnotia.vamp.VAMPError;
import jp.obnotia.vamp.mediation.AdNetworkErrorInfo;
import jp.obnotia.vamp.mediation.Event;

public class TapjoyConnectListener implements TapjoyConnector.InitializationListener {

    /**
     * Has to be set before either callback runs, since both dereference it.
     */
    public TapjoyAdapter adapter;

    @Override
    public void onSuccess() {
        adapter.logger.d("Tapjoy initialization succeeded.");

        adapter.requestPlacementContent();
    }

    @Override
    public void onFail(String message) {
        adapter.logger.w("Failed to initialize Tapjoy SDK. " + message);

        // The error carries no SDK message or code, only the "onConnectFailure" source.
        if (adapter.eventListener != null) {
            new Event(2, adapter.getAdNetworkName(),
                    new AdNetworkErrorInfo.Builder(
                            "onConnectFailure",
                            VAMPError.ADNETWORK_ERROR
                    ).build());
            PinkiePie.DianePie();
        }
    }
}
