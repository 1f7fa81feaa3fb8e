/*
 * Builds an AssembledComponent from ten ComponentProviders each time get is called, using whatever
 * each provider returns at that moment. Eight providers are asked for their values directly, and
 * the results are cast to the types the AssembledComponent constructor expects. The first and
 * second lazy providers are not called here; they are passed through LazyProviders.lazy and handed
 * over as LazyValue.
 */
package pl.zenteno.android.mojaciaza;

public final class CompositeProviderFactory implements ComponentProvider {
    public final ComponentProvider contextProvider;
    public final ComponentProvider firstLazyProvider;
    public final ComponentProvider optionsProvider;
    public final ComponentProvider executorProvider;
    public final ComponentProvider trackerProvider;
    public final ComponentProvider stateProvider;
    public final ComponentProvider listenerProvider;
    public final ComponentProvider secondLazyProvider;
    public final ComponentProvider settingsProvider;
    public final ComponentProvider monitorProvider;

    public CompositeProviderFactory(ComponentProvider contextProvider, ComponentProvider firstLazyProvider, ComponentProvider optionsProvider, ComponentProvider executorProvider, ComponentProvider trackerProvider,
                                    ComponentProvider stateProvider, ComponentProvider listenerProvider, ComponentProvider secondLazyProvider,
                                    ComponentProvider settingsProvider, ComponentProvider monitorProvider) {
        this.contextProvider = contextProvider;
        this.firstLazyProvider = firstLazyProvider;
        this.optionsProvider = optionsProvider;
        this.executorProvider = executorProvider;
        this.trackerProvider = trackerProvider;
        this.stateProvider = stateProvider;
        this.listenerProvider = listenerProvider;
        this.secondLazyProvider = secondLazyProvider;
        this.settingsProvider = settingsProvider;
        this.monitorProvider = monitorProvider;
    }

    @Override
    public final Object get() {
        // Providers are queried in constructor-argument order; a provider returning the wrong type
        // fails with ClassCastException at its cast.
        Object context = contextProvider.get();
        // Wrapped by LazyProviders.lazy instead of being called here.
        LazyValue firstLazy = LazyProviders.lazy(firstLazyProvider);
        Object options = optionsProvider.get();
        ComponentExecutor executor = (ComponentExecutor) executorProvider.get();
        Object tracker = trackerProvider.get();
        Object state = stateProvider.get();
        Object listener = listenerProvider.get();
        LazyValue secondLazy = LazyProviders.lazy(secondLazyProvider);
        ComponentSettings settings = (ComponentSettings) settingsProvider.get();
        Object monitor = monitorProvider.get();
        // The Object values are cast here, so a mismatch throws when the component is built.
        return new AssembledComponent((ComponentContext) context, firstLazy, (ComponentOptions) options, executor,
                (ComponentTracker) tracker, (ComponentState) state, (ComponentListener) listener, secondLazy,
                settings, (ComponentMonitor) monitor);
    }


}
