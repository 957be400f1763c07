package observable;

import io.reactivex.ObservableOnSubscribe;

/** Source of an Observable (RxJava's ObservableOnSubscribe). */
public interface OnSubscribe<T> extends ObservableOnSubscribe<T> {
}
