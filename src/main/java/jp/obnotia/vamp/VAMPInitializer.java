/*
 * Runs VAMP startup through a singleton with three states. The first initialize call stores the
 * placements, queues its listener and starts an asynchronous chain from an EU access check. Each
 * placement's ad request merges its results into adapterConfigurations by ad-network name. Then
 * each registered adapter is initialized in turn through invokeInitialize, with VAMPInitializer$3
 * advancing adapterIndex. Calls made while the chain runs only queue their listeners; after the
 * last adapter, state becomes INITIALIZED and every queued listener is told true.
 */
package jp.obnotia.vamp;

import android.app.Activity;
import android.text.TextUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.obnotia.vamp.util.log.AdLog;
import jp.obnotia.vamp.mediation.Adapter;
import jp.obnotia.vamp.mediation.AdapterConfiguration;
import jp.obnotia.vamp.mediation.registry.AdapterRegistry;
import sdk.common.internal.core.util.config.ConfigHelper;

class VAMPInitializer {
    /**
     * Created lazily by getInstance and never replaced.
     */
    private static VAMPInitializer instance;

    /*package*/ int placementIndex = 0;

    /**
     * Signals that one step has finished, whether or not it succeeded, so the next step can start.
     */
    interface CompletionListener {
        void onComplete();
    }

    /**
     * One adapter's name plus all configurations collected for it, built once per name after the
     * last placement.
     */
    class AdapterInitializationConfiguration {
        public String adapterName = "";
        public List<AdapterConfiguration> adapterConfigurations = new ArrayList<AdapterConfiguration>();

        public AdapterInitializationConfiguration() {
        }
    }
    /**
     * In this class the state only moves forward, from UNINITIALIZED to INITIALIZING to
     * INITIALIZED.
     */
    private enum State {
        UNINITIALIZED,
        INITIALIZING,
        INITIALIZED
    }

    private  VAMPInitializer() {
        placementIndex = 0;
        adapterIndex = 0;
    }

    /*package*/ final void checkEUAccess(final Activity activity) {
        // Same entry into the startup chain as the last step of initialize.
        VAMP.isEUAccess(activity, new VAMPInitializer$1(this, activity));
    }

    /*package*/ final void requestAdapterConfigurations(final Activity activity, String placement, final CompletionListener completionListener) {

        // Both outcomes call completionListener, so the placement walk continues after a failed or
        // invalid response; an invalid response just adds no configurations.
        AdRequester.AdRequestCallback requestCallback = new AdRequester.AdRequestCallback() {
            @Override
            public void onSuccess(AdResponse adResponse) {
                if (adResponse.isValid()) {
                    for (AdInfo adInfo : adResponse.getAds()) {
                        final String adnwKey = adInfo.getAdnwKey();
                        ConfigHelper helper = (ConfigHelper)null;
                        String tmpName = helper.getAdnwName(adnwKey).trim();
                        if (TextUtils.isEmpty(tmpName)) {
                            AdLog.error("adnwName for " + adnwKey + " could not be resolved.");
                            continue;
                        }

                        try {
                            ConfigHelper configHelper = (ConfigHelper)null;
                            String encodedParams = configHelper.decode(adInfo.getParams());
                            Map<String, Object> paramMap = ((ConfigHelper)null).toMap(encodedParams);
                            // Only String values are kept: a decoded map {a: "x", b: 3} yields
                            // params {a: "x"}.
                            Map<String, String> params = new HashMap<String, String>();
                            for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                                Object value = entry.getValue();
                                if (value instanceof String) {
                                    params.put(entry.getKey(), (String) value);
                                }
                            }
                            // VAST ads are identified by placement id, other ads by their
                            // ad-network id.
                            String unitID = adInfo.isVast() ? adInfo.getPlacementId() : adInfo.getAdnwId();
                            AdapterConfiguration.Builder builder = new AdapterConfiguration.Builder(unitID, params);

                            if (adInfo.isVast()) {
                                builder.setVastXML(adInfo.getVastXml());
                            }

                            // A landing URL is set only when non-empty; a malformed one throws,
                            // and the catch below drops only this ad's configuration.
                            if (!TextUtils.isEmpty(adInfo.getLandingUrl())) {
                                builder.setLandingURL(new URL(adInfo.getLandingUrl()));
                            }

                            AdapterConfiguration config = builder.setPlacementID(adInfo.getPlacementId()).build();

                            synchronized (this) {
                                // Configurations accumulate per network name across all ads and
                                // placements, with each list created on first use.
                                if (!adapterConfigurations.containsKey(tmpName)) {
                                    adapterConfigurations.put(tmpName, new ArrayList<AdapterConfiguration>());
                                }

                                adapterConfigurations.get(tmpName).add(config);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (completionListener != null) {
                    completionListener.onComplete();
                }
            }

            @Override
            public void onFail(VAMPError vampError) {
                AdLog.error("adRequest failed. " + vampError + ":" + vampError);
                if (completionListener != null) {
                    completionListener.onComplete();
                }
            }
        };

        // Wraps the callback above into the request and passes it to the privacy settings step.
        PrivacyRequest privacyRequest = new PrivacyRequest(activity, placement, requestCallback);

        VAMPPrivacySettings.requestPrivacy(activity, privacyRequest);
    }

    /**
     * Synchronized so that two first callers cannot create separate instances.
     */
    public static synchronized VAMPInitializer getInstance() {
        if (instance == null) {
            instance = new VAMPInitializer();
        }

        return instance;
    }

    /*package*/ List<String> placements;
    /*package*/ State state = State.UNINITIALIZED;
    /*package*/ ArrayList<VAMPInitializationListener> listeners = new ArrayList<VAMPInitializationListener>();
    /*package*/ Map<String, List<AdapterConfiguration>> adapterConfigurations = new HashMap<String, List<AdapterConfiguration>>();
    /*package*/ ArrayList<AdapterInitializationConfiguration> initializationConfigurations = new ArrayList<AdapterInitializationConfiguration>();
    /*package*/ int adapterIndex = 0;

    // Initializes the adapter at adapterIndex; once all are done, notifies the waiting listeners.
    static void invokeInitialize(VAMPInitializer initializer, Activity activity) {
        // An out-of-range adapterIndex means the chain is done: with 3 entries, indices 0 to 2
        // each initialize one adapter and index 3 falls through to completion.
        if (initializer.adapterIndex >= 0 && initializer.initializationConfigurations.size() > initializer.adapterIndex) {
            AdapterInitializationConfiguration c = initializer.initializationConfigurations.get(initializer.adapterIndex);
            CompletionListener listener = new VAMPInitializer$3(initializer, activity);

            try {
                // An unregistered name (null here) or any exception completes the step at once, so
                // later adapters still run.
                Adapter adapter = AdapterRegistry.getInstance().getAdapter(c.adapterName);
                if (adapter != null) {
                    adapter.initialize(activity, c.adapterConfigurations, new VAMPInitializer$4(initializer, adapter, listener));
                } else {
                    listener.onComplete();
                }
                // Returns so that completion runs only after the last adapter, not while this one
                // is still pending.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                listener.onComplete();
                return;
            }
        }

        // Reached even if every adapter failed, so listeners are always told true here.
        initializer.state = State.INITIALIZED;
        for (VAMPInitializationListener listener : initializer.listeners) {
            if (listener != null) {
                listener.onComplete(true);
            }
        }
        // Cleared so the same listeners are not notified twice.
        initializer.listeners.clear();
    }

    public void initialize(final Activity activity, List<String> placements, VAMPInitializationListener listener) {
        // Checked before the state, so null or empty placements report false even after a
        // successful startup.
        if (placements == null || placements.isEmpty()) {
            AdLog.error("placements is null or empty.");
            if (listener != null) {
                listener.onComplete(false);
            }
            return;
        }

        if (this.state.equals(State.INITIALIZED)) {
            if (listener != null) {
                listener.onComplete(true);
            }
            return;
        }

        // A caller during startup only waits; its placements are ignored and a null listener is
        // dropped.
        if (this.state.equals(State.INITIALIZING)) {
            if (listener != null) {
                this.listeners.add(listener);
            }
            return;
        }

        if (this.state.equals(State.UNINITIALIZED)) {
            this.state = State.INITIALIZING;
            if (listener != null) {
                this.listeners.add(listener);
            }

            // Stored for the per-placement walk, which begins at index 0.
            this.placements = placements;
            this.placementIndex = 0;

            VAMP.isEUAccess(activity, new VAMPInitializer$1(this, activity));
        }
    }
}
