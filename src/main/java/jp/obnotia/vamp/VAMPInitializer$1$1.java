/*
 * Ad-id listener that drives the per-placement configuration step of VAMPInitializer. While
 * placementIndex points inside placements, it requests configurations for that placement and hands
 * the follow-up to a nested callback. Otherwise it turns the collected map into the adapter
 * initialization list and starts initializing adapters in order.
 */
package jp.obnotia.vamp;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.List;
import java.util.Map;

import jp.obnotia.vamp.identifier.AdvertisingIdLoader;
import jp.obnotia.vamp.mediation.AdapterConfiguration;

class VAMPInitializer$1$1 implements AdvertisingIdLoader.IdLoadListener {
    final VAMPInitializer$1 outer;

    VAMPInitializer$1$1(final VAMPInitializer$1 outer) {
        this.outer = outer;
    }

    // Requests configurations for the next placement; once all placements are done, starts adapter initialization.
    @Override
    public void onLoaded(final AdvertisingIdClient.Info info) {
        // With two placements, indices 0 and 1 request configurations and index 2 moves on; null
        // placements go straight to adapter setup.
        if (this.outer.initializer.placements != null && this.outer.initializer.placementIndex >= 0 && this.outer.initializer.placements.size() > this.outer.initializer.placementIndex) {
            VAMPInitializer initializer = this.outer.initializer;
            initializer.requestAdapterConfigurations(this.outer.activity, initializer.placements.get(this.outer.initializer.placementIndex), new VAMPInitializer$1$1$1(this));
        }
        else {
            // Creates one entry per adapter name, holding every configuration gathered for it
            // across all placements.
            for (final Map.Entry<String, List<AdapterConfiguration>> entry : this.outer.initializer.adapterConfigurations.entrySet()) {
                final VAMPInitializer.AdapterInitializationConfiguration adapterInitializationConfiguration = this.outer.initializer.new AdapterInitializationConfiguration();
                adapterInitializationConfiguration.adapterName = entry.getKey();
                adapterInitializationConfiguration.adapterConfigurations = entry.getValue();
                this.outer.initializer.initializationConfigurations.add(adapterInitializationConfiguration);
            }
            // The chain starts at the first entry.
            this.outer.initializer.adapterIndex = 0;
            VAMPInitializer.invokeInitialize(this.outer.initializer, this.outer.activity);
        }
    }
}
