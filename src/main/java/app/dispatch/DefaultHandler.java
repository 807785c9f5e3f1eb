package app.dispatch;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

/**
 * Acknowledge listener of the BillingManager. The result is not used: an acknowledgement that
 * fails is tried again on the next sync, which still finds the purchase unacknowledged.
 */
public final class DefaultHandler implements AcknowledgePurchaseResponseListener {
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }
}
