/*
 * The initial flag is ignored, so first and later load requests alike just call
 * Wa11HaArtWorker.enqueue.
 */
package `in`.eltenix.wa_11_h_a.feature.muzei

import com.google.android.apps.muzei.api.provider.MuzeiArtProvider

/**
 * The art source Muzei loads (authority in.eltenix.wa_11_h_a.muzei_art_provider): each load
 * request is handed to Wa11HaArtWorker.
 */
class Wa11HaArtProvider : MuzeiArtProvider() {
    override fun onLoadRequested(initial: Boolean) {
        Wa11HaArtWorker.enqueue()
    }
}
