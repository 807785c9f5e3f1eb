package app.handler;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

/**
 * Main-thread handler whose event reports go nowhere; ServiceBroadcaster overrides the reports
 * to broadcast them. Also the listener of purchase acknowledgements, which need no answer.
 */
public class DefaultHandler extends BaseHandler implements AcknowledgePurchaseResponseListener
{
	/** 前面のアプリを通知する */
	public final void notifyForeground(String pkg, String cls)
	{
		sendPair(pkg, cls);
	}

	public void sendPair(String str, String str2)
	{
	}

	public void sendValue()
	{
	}

	@Override
	public void onAcknowledgePurchaseResponse(BillingResult billingResult)
	{
	}
}
