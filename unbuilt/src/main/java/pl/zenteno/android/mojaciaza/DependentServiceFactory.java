/*
 * Supplies DependentService instances: get asks dependencyProvider for a ServiceDependency on
 * every call and passes it to newDependentService, which only constructs the service, while create
 * is a static shortcut for the constructor.
 */
package pl.zenteno.android.mojaciaza;

public final class DependentServiceFactory implements InstanceProvider<DependentService> {
    public final InstanceProvider<ServiceDependency> dependencyProvider;

    public DependentServiceFactory(InstanceProvider<ServiceDependency> dependencyProvider) {
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public DependentService get() {
        return newDependentService(dependencyProvider.get());
    }

    public static DependentServiceFactory create(InstanceProvider<ServiceDependency> dependencyProvider) {
        return new DependentServiceFactory(dependencyProvider);
    }

    public static DependentService newDependentService(ServiceDependency dependency) {
        return new DependentService(dependency);
    }
}
