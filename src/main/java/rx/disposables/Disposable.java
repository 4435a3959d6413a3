/*
 * Contract for releasing a resource and asking whether it was released.
 */
package rx.disposables;

public interface Disposable {
    void dispose();

    boolean isDisposed();
}
