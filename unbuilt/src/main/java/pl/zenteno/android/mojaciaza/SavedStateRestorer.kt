package pl.zenteno.android.mojaciaza

import android.os.Bundle

class SavedStateRestorer(
    savedStateRegistry: SavedStateRegistry,
    viewModelStoreOwner: ViewModelStoreOwner,
) : SavedStateRegistry.SavedStateProvider {

    private val savedStateRegistry: SavedStateRegistry = savedStateRegistry
    private val handlesProvider: Lazy<pl.zenteno.android.mojaciaza.SavedStateHandlesHolder> = lazy {
        OwnerUtils.getSavedStateHandlesHolder(
            viewModelStoreOwner
        )
    }
    private var restoredState: Bundle? = null
    private var restored = false

    
    override fun saveState(): Bundle {

        val bundle = Bundle()
        // Entries not yet consumed are carried over, so they survive another save.
        restoredState?.let { bundle.putAll(it) }

        // Add all non-empty SavedStateHandles to the Bundle. Empty values are not written.
        for ((key, value) in getSavedStateHandles().handles) {
            val innerState = value.savedStateProvider().saveState()
            if (innerState != Bundle.EMPTY) {
                bundle.putBundle(key, innerState)
            }
        }

        // The next consume reads the registry again.
        restored = false

        return bundle
    }

    // Restores state on first use, then hands out and removes the bundle saved under the key
    fun consumeRestoredStateForKey(key: String): Bundle? {
        performRestore()
        val result = restoredState?.getBundle(key)
        restoredState?.remove(key)
        // An emptied bundle is dropped, so later saves add nothing from it.
        if (restoredState?.isEmpty == true) {
            restoredState = null
        }
        return result
    }

     fun getSavedStateHandles(): pl.zenteno.android.mojaciaza.SavedStateHandlesHolder {
        return handlesProvider.value
    }

    fun performRestore() {
        if (!restored) {
            // Consuming removes the entry from the registry, so it is read only once per restore;
            // entries restored earlier and not yet consumed are kept beside it.
            val newState =
                savedStateRegistry.consumeRestoredStateForKey("androidx.lifecycle.internal.SavedStateHandlesProvider")
            restoredState = Bundle().apply {
                restoredState?.let { putAll(it) }
                newState?.let { putAll(it) }
            }
            restored = true
            // Creates the lazy holder once state has been restored.
            getSavedStateHandles()
        }
    }
}
