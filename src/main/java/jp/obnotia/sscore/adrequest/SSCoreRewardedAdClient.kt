/*
 * Builds and sends rewarded ad requests. The Completable overload only adapts its callback into
 * the lambda overload, which builds the request: fixed schedule count, RTB flag, a child-directed
 * value merged from two inputs, and adapter params. The builder then goes to the injected
 * SSCoreAdRequesting. defaultInstance wires a REWARD AdClient and can also take a consent manager,
 * logger and ad-hoc placement resolver.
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
import jp.obnotia.sscore.userconsent.SSCoreUnderAgeOfConsent
import jp.obnotia.sscore.userconsent.SSCoreUserConsentManaging
import org.json.JSONObject

class SSCoreRewardedAdClient internal constructor(private val adRequest: SSCoreAdRequesting) {

    fun requestRewardedAd(
        placementID: String,
        sdkVersion: String,
        noRTB: Boolean,
        childDirected: SSCoreChildDirected,
        underAgeOfConsent: SSCoreUnderAgeOfConsent,
        customParams: Map<String, Any>? = null,
        completable: Completable? = null
    ) {
        // An error takes precedence over JSON; if both arrive null, the completable is never
        // called.
        requestRewardedAd(
            placementID, sdkVersion, noRTB, childDirected, underAgeOfConsent, customParams,
            { json: JSONObject?, error: Throwable? ->
                if (error != null) {
                    completable?.onComplete(Result.Failure(error))
                } else if (json != null) {
                    completable?.onComplete(Result.Success(json))
                }
            }
        )
    }

    @JvmOverloads
    fun requestRewardedAd(
        placementID: String,
        sdkVersion: String,
        noRTB: Boolean,
        childDirected: SSCoreChildDirected,
        underAgeOfConsent: SSCoreUnderAgeOfConsent,
        customParams: Map<String, Any>? = null,
        completion: (JSONObject?, Throwable?) -> Unit
    ) {
        // The schedule count is always 99 here; no parameter changes it. For the child flag, NO
        // with CHILD_APPROPRIATE gives YES, and UNKNOWN with any other consent age gives NO, so
        // UNKNOWN is never sent.
        val builder = SSCoreAdRequest.Builder(placementID, sdkVersion)
            .withScheduleCount(99)
            .withNoRTB(noRTB)
        // The request is child-directed if either the flag or the consent age says so
        builder.withChildDirected(
            if (childDirected == SSCoreChildDirected.YES ||
                underAgeOfConsent == SSCoreUnderAgeOfConsent.CHILD_APPROPRIATE
            ) SSCoreChildDirected.YES else SSCoreChildDirected.NO
        )
        // customParams is passed through unchanged, including null when omitted.
        builder.withAdapterParams(customParams)
        // The Result is split into its value and throwable, which go to completion in that order.
        adRequest.requestAd(builder) { result -> completion(result.value, result.throwable) }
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
            managing: SSCoreUserConsentManaging? = null,
            resolving: SSCoreAdhocPlacementResolving? = null,
            logger: SSCoreLogger? = null
        ): SSCoreRewardedAdClient {
            // A new HTTP client per instance keeps each client's requests separate.
            val httpClient = SSCoreHttp.newClient()
            // The trailing arguments are positional, so their order must match AdClient's: consent
            // manager, logger, then resolver.
            val adClient = AdClient(
                serverDomain, AdFormat.REWARD,
                SSCoreDeviceProvider(appContext),
                SSCoreAppInfoProvider(appContext),
                SSCoreAdIdProvider(SSCoreAdInfoLoader.getInstance(appContext)), validator, httpClient,
                managing, logger, resolving
            )
            return SSCoreRewardedAdClient(adClient)
        }
    }
}
