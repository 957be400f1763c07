package observable;

import io.reactivex.Observable;

public class ObservableHelper {

    public static <T> Observable<T> create(OnSubscribe<T> source) {
        return Observable.create(source);
    }
}
