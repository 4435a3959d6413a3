/*
 * Collects disposables in a lazily created set guarded by the instance lock, with a volatile
 * disposed flag checked once outside the lock and again inside it. Items can be added, removed, or
 * removed and disposed. clear disposes all current items but keeps the container usable. dispose
 * does the same and closes the container permanently, after which add disposes each new item at
 * once and returns false. Every dispose call happens outside the lock.
 */
package rx.disposables;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.internal.util.OpenHashSet;

import java.util.ArrayList;
import java.util.List;

import containers.DisposableContainer;
import errors.ErrorReporter;
import util.ObjectChecks;

public final class CompositeDisposable implements Disposable, DisposableContainer {
    public OpenHashSet<Disposable> disposables;
    public volatile boolean disposed;

    @Override
    public boolean remove(Disposable disposable) {
        ObjectChecks.requireNonNull(disposable, "disposables is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }
            OpenHashSet<Disposable> set = this.disposables;
            if (set != null && set.remove(disposable)) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean delete(Disposable disposable) {
        if (remove(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean add(Disposable disposable) {
        ObjectChecks.requireNonNull(disposable, "disposable is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet<Disposable> set = this.disposables;
                    if (set == null) {
                        set = new OpenHashSet<>();
                        this.disposables = set;
                    }
                    set.add(disposable);
                    return true;
                }
            }
        }
        // When the container is already disposed, the item is disposed at once instead of being
        // stored.
        disposable.dispose();
        return false;
    }

    public void clear() {
        OpenHashSet<Disposable> set;
        if (disposed) {
            return;
        }
        synchronized (this) {
            if (disposed) {
                return;
            }
            // Detaching the set under the lock and disposing it outside keeps dispose callbacks
            // from running while the lock is held.
            set = this.disposables;
            this.disposables = null;
        }
        disposeAll(set);
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        OpenHashSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = this.disposables;
            this.disposables = null;
        }
        disposeAll(set);
    }

    public void disposeAll(OpenHashSet<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> list = null;
        // The instanceof test also skips any null slot in the array returned by keys().
        for (Object obj : set.keys()) {
            if (obj instanceof Disposable) {
                try {
                    ((Disposable) obj).dispose();
                } catch (Throwable th) {
                    // Each failure is reported and collected, so the remaining items are still
                    // disposed.
                    ErrorReporter.report(th);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(th);
                }
            }
        }
        // For example, a single failure is rethrown through ExceptionHelper.wrapOrThrow, while two
        // or more are bundled into a CompositeException.
        if (list != null) {
            if (list.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(list.get(0));
            }
            throw new CompositeException(list);
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
