/*
 * Wraps androidx Pool instances so that acquire never returns null on an empty pool: a Factory
 * creates the object instead, and release runs a Resetter before the object goes back. ManagedPool
 * does this wrapping. createPoolOfSize uses a resetter that does nothing, and createListPoolOfSize
 * clears each list on release. For Poolable objects the wrapper also sets the PoolableManager's
 * in-pool flag, to false on acquire and true on release.
 */
package pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Pools {
  /**
   * One shared instance serves every element type through the unchecked cast in noOpResetter,
   * which holds because reset ignores its argument.
   */
  private static final Resetter<Object> NO_OP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(Object object) {
          // Do nothing.
        }
      };

  public interface Poolable {
    PoolableManager getPoolManager();
  }

  public interface Factory<T> {
    T create();
  }

  public interface Resetter<T> {
    void reset(T object);
  }

  private static final class ManagedPool<T> implements androidx.core.util.Pools.Pool<T> {
    private final androidx.core.util.Pools.Pool<T> wrapped;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    ManagedPool(androidx.core.util.Pools.Pool<T> wrapped, Factory<T> factory, Resetter<T> resetter) {
      this.wrapped = wrapped;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      T result = wrapped.acquire();
      // The wrapped pool returns null when it holds nothing, so a new object is created and logged
      // only at verbose level.
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // The flag is cleared on every acquire, whether the object is new or reused.
      if (result instanceof Poolable) {
        ((Poolable) result).getPoolManager().setInPool(false);
      }
      return result;
    }

    @Override
    public boolean release(T object) {
      // The flag is set and the reset runs before wrapped.release is called, whatever value that
      // call then returns.
      if (object instanceof Poolable) {
        ((Poolable) object).getPoolManager().setInPool(true);
      }
      resetter.reset(object);
      return wrapped.release(object);
    }
  }

  private static <T extends Poolable> androidx.core.util.Pools.Pool<T> createPool(androidx.core.util.Pools.Pool<T> pool, Factory<T> factory) {
    return createPoolWithResetter(pool, factory, Pools.<T>noOpResetter());
  }

  private static <T> androidx.core.util.Pools.Pool<T> createPoolWithResetter(
      androidx.core.util.Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new ManagedPool<>(pool, factory, resetter);
  }

  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> noOpResetter() {
    return (Resetter<T>) NO_OP_RESETTER;
  }

  public static <T extends Poolable> androidx.core.util.Pools.Pool<T> createPoolOfSize(int size, Factory<T> factory) {
    // The pool is a g_2 of the given size, which is passed on unchanged.
    androidx.core.util.Pools.Pool<T> pool = new androidx.core.util.g_2<>(size);
    return createPool(pool, factory);
  }

  public static <T> androidx.core.util.Pools.Pool<List<T>> createListPool() {
    // The default size is 20.
    return createListPoolOfSize(20);
  }

  public static <T> androidx.core.util.Pools.Pool<List<T>> createListPoolOfSize(int size) {
    androidx.core.util.Pools.Pool<List<T>> pool = new androidx.core.util.g_2<>(size);
    Factory<List<T>> factory = new Factory<List<T>>() {
        @Override
        public List<T> create() {
          return new ArrayList<>();
        }
      };
    Resetter<List<T>> resetter = new Resetter<List<T>>() {
        @Override
        public void reset(List<T> obj) {
          // Lists are cleared on release, so the next acquire always gets an empty list.
          obj.clear();
        }
      };
    return createPoolWithResetter(pool, factory, resetter);
  }
}
