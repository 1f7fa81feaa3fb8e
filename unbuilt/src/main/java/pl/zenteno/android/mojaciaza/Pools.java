package pl.zenteno.android.mojaciaza;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds object pools that create objects on demand when empty and reset them on release.
 */
public final class Pools {

  /**
   * Poolable objects get no reset step here, only their released flag is switched on acquire and
   * release.
   */
  public static <T extends Poolable> ObjectPool<T> create(ObjectPool<T> pool, Factory<T> factory) {
    return createWithResetter(pool, factory, Pools.<T>getNoOpResetter());
  }

  public static <T> ObjectPool<T> createWithResetter(
          ObjectPool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new FactoryPool<>(pool, factory, resetter);
  }

  /**
   * One shared instance serves every type, because it never touches the object.
   */
  public static final Resetter<Object> NO_OP_RESETTER =
          new Resetter<Object>() {
            @Override
            public void reset(Object object) {
              // Do nothing.
            }
          };

  /**
   * The unchecked cast is harmless since reset ignores its argument.
   */
  @SuppressWarnings("unchecked")
  public static <T> Resetter<T> getNoOpResetter() {
    return (Resetter<T>) NO_OP_RESETTER;
  }

  /** Interface for a poolable object that can manage its own pooled state. */
  public interface Poolable {


    ReleaseState getStateHolder();
  }

  public static <T extends Poolable> ObjectPool<T> createWithCapacity(int capacity, Factory<T> factory) {
    return create(new BoundedPool<T>(capacity), factory);
  }


  /**
   * Public API.
   *
   * @param <T> The type of the pooled List.
   * @return an ObjectPool to use to obtain Lists.
   */
  public static <T> ObjectPool<List<T>> createListPool() {
    return createListPoolWithCapacity(20);
  }

  /**
   * Public API.
   *
   * @param <T> The type of the pooled List.
   * @return an ObjectPool to use to obtain Lists.
   */
  public static <T> ObjectPool<List<T>> createListPoolWithCapacity(int capacity) {
    // Lists are cleared on release, so every acquire returns an empty list, either reused or newly
    // created.
    return createWithResetter(new BoundedPool<List<T>>(capacity),
      new Factory<List<T>>() {
        @Override
        public List<T> create() { return new ArrayList<T>(); }
      },
      new Resetter<List<T>>() {
        @Override
        public void reset(List<T> list) { list.clear(); } });
  }

  public static final class FactoryPool<T> implements ObjectPool<T> {
    public final Factory<T> factory;
    public final Resetter<T> resetter;
    public final ObjectPool<T> pool;

    public FactoryPool(ObjectPool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // A null from the pool means it has nothing to hand out, so the factory makes a new object.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Runs for reused and new objects alike, so an acquired Poolable always reads as not
      // released.
      if (result instanceof Poolable) {
        ((Poolable) result).getStateHolder().setReleased(false /*isReleased*/);
      }
      return result;
    }

    @Override
    public boolean release(T object) {
      // The flag is set and the reset runs before the pool sees the object; the pool's own result
      // is returned unchanged.
      if (object instanceof Poolable) {
        ((Poolable) object).getStateHolder().setReleased(true /*isReleased*/);
      }
      resetter.reset(object);
      return pool.release(object);
    }
  }

  /** Interface for creating new objects to populate an ObjectPool. */
  public interface Factory<T> {
    /**
     * Returns a new object.
     *
     * <p>Should never return {@code null}.
     */
    T create();
  }

  /** Interface for resetting objects returned to an ObjectPool. */
  public interface Resetter<T> {
    /** Resets the given object before it is returned to the pool. */
    void reset(T object);
  }
}
