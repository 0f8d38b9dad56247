/*
 * Joins the IntQueue contract with RxJava's Disposable in one type.
 */
package app.util.queue;

import io.reactivex.rxjava3.disposables.Disposable;

public interface DispatchQueue extends IntQueue, Disposable {
}
