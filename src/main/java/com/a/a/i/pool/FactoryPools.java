package com.a.a.i.pool;

import android.support.v4.g.k;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a number of static methods to create common factories.
 */
public final class FactoryPools {
    /**
     * Shared no-op resetter, handed out through an unchecked cast because it never touches the
     * object it gets.
     */
    private static final Resetter<Object> a = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
            // Do nothing.
        }
    };

    public interface Poolable {
        com.a.a.i.a.b_2 d_();
    }

    /**
     * Permits items to be reset before being put back in the pool.
     *
     * @param <T> The type of object that will be reset.
     */
    public interface Resetter<T> {
        /**
         * Call to reset data before returning an object to the pool.
         *
         * @param object The object to reset.
         */
        void reset(T object);
    }

    /**
     * Creates new instances when the pool is empty.
     *
     * @param <T> The type of the element the factory will produce.
     */
    public interface Factory<T> {
        /**
         * Returns a new instance.
         */
        T create();
    }

    /**
     * Returns a pool backed by {@link k.b_2} with a {@link Factory} that creates new items when the
     * pool is empty. Objects are not reset when they are returned to the pool.
     *
     * @param factory The factory to create individual instances.
     * @param <T> The type of object the pool will contain.
     */
    public static <T extends Poolable> k.a_2<T> a(int size, Factory<T> factory) {
        // Wraps a k.b_2 of the given size; items come back unchanged because the resetter does
        // nothing.
        return a(new k.b_2<T>(size), factory);
    }

    /**
     * Returns a pool backed by {@link k.c_2} with a {@link Factory} that creates new items when the
     * pool is empty. Objects are not reset when they are returned to the pool.
     *
     * @param factory The factory to create individual instances.
     * @param <T> The type of object the pool will contain.
     */
    public static <T extends Poolable> k.a_2<T> b(int size, Factory<T> factory) {
        return a(new k.c_2<T>(size), factory);
    }

    public static <T> k.a_2<List<T>> a() {
        return a(20);
    }

    public static <T> k.a_2<List<T>> a(int size) {
        // List pools are cleared on release, so a list taken from the pool is always empty.
        return a(new k.c_2<List<T>>(size), new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(List<T> object) {
                object.clear();
            }
        });
    }

    /**
     * Wraps the given pool to add a {@link Factory} to create objects when the pool is empty,
     * using a resetter that does nothing.
     */
    private static <T extends Poolable> k.a_2<T> a(
            k.a_2<T> pool, Factory<T> factory) {
        return a(pool, factory, FactoryPools.<T>b());
    }

    private static <T> k.a_2<T> a(k.a_2<T> pool,
                                             Factory<T> factory, Resetter<T> resetter) {
        return new b_2<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> b() {
        return (Resetter<T>) a;
    }

    /**
     * A pool wrapper that uses a {@link Factory} to create new instances when the pool is empty,
     * and a {@link Resetter} to clean up used instances before they are re-added to the pool.
     *
     * @param <T> The type of object contained in the pool.
     */
    private static final class b_2<T> implements k.a_2<T> {

        private final k.a_2<T> c;
        private final Factory<T> a;
        private final Resetter<T> b;

        b_2(k.a_2<T> pool, Factory<T> factory,
                  Resetter<T> resetter) {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        @Override
        public T a() {
            T result = c.a();
            // An empty underlying pool returns null, so the factory creates a fresh instance
            // instead.
            if (result == null) {
                result = a.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Poolable items are marked not recycled when handed out and recycled when returned,
            // so misuse after release can be detected.
            if (result instanceof Poolable) {
                ((Poolable) result).d_().a(false /*isRecycled*/);
            }
            return result;
        }

        @Override
        public boolean a(T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).d_().a(true /*isRecycled*/);
            }
            // Reset runs before the instance goes back, so it never re-enters the pool holding old
            // contents.
            b.reset(instance);
            return c.a(instance);
        }
    }
}
