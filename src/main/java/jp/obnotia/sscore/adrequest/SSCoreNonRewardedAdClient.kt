/*
 * Builds and sends non-rewarded ad requests. Each call collects its options into an
 * SSCoreAdRequest.Builder and hands it to the injected SSCoreAdRequesting, which calls back with a
 * JSON-or-error Result. cancelRequest goes to that same requester. defaultInstance wires a
 * NON_REWARD AdClient from the app context's device, app-info and ad-ID providers and a new HTTP
 * client.
 */
package jp.obnotia.sscore.adrequest

import android.content.Context
import jp.obnotia.sscore.adid.SSCoreAdIdProvider
import jp.obnotia.sscore.adid.SSCoreAdInfoLoader
import jp.obnotia.sscore.device.SSCoreAppInfoProvider
import jp.obnotia.sscore.device.SSCoreDeviceProvider
import jp.obnotia.sscore.http.SSCoreHttp
import jp.obnotia.sscore.logger.SSCoreLogger
import jp.obnotia.sscore.type.Result
import org.json.JSONObject

class SSCoreNonRewardedAdClient internal constructor(private val adRequest: SSCoreAdRequesting) {

    @JvmOverloads
    fun requestNonRewardedAd(
        placementID: String,
        sdkVersion: String,
        errorScheduleIDs: List<String> = emptyList(),
        mraidEnabled: Boolean = false,
        headerBiddingParams: Map<String, String> = emptyMap(),
        labelTargeting: Map<String, String> = emptyMap(),
        childDirected: SSCoreChildDirected = SSCoreChildDirected.UNKNOWN,
        location: SSCoreLocation? = null,
        completable: Completable? = null
    ) {
        val builder = SSCoreAdRequest.Builder(placementID, sdkVersion)
            .withErrorScheduleIDs(errorScheduleIDs)
            .withMraidEnabled(mraidEnabled)
            .withHeaderBiddingParams(headerBiddingParams)
            .withLabelTargeting(labelTargeting)
            .withChildDirected(childDirected)
            .withLocation(location)
        // With a null completable the request is still sent and its result is dropped.
        adRequest.requestAd(builder) { result -> completable?.onComplete(result) }
    }

    fun cancelRequest() {
        adRequest.cancelRequest()
    }

    interface Completable {
        fun onComplete(result: Result<JSONObject, Throwable>)
    }

    companion object {

        @JvmStatic
        @JvmOverloads
        fun defaultInstance(
            appContext: Context,
            serverDomain: SSCoreAdServerDomain,
            validator: SSCoreAdRequestValidation,
            logger: SSCoreLogger? = null
        ): SSCoreNonRewardedAdClient {
            // Each call makes its own HTTP client and AdClient, so two instances share no request
            // to cancel.
            val httpClient = SSCoreHttp.newClient()
            // User consent and ad-hoc placement resolving keep their defaults
            val adClient = AdClient(
                serverDomain,
                AdFormat.NON_REWARD,
                SSCoreDeviceProvider(appContext),
                SSCoreAppInfoProvider(appContext),
                SSCoreAdIdProvider(SSCoreAdInfoLoader.getInstance(appContext)),
                validator,
                httpClient,
                logger = logger,
            )
            // The constructor is internal, so callers outside the module get an instance only
            // through this factory.
            return SSCoreNonRewardedAdClient(adClient)
        }
    }
}
