package consumer;

import io.reactivex.functions.Consumer;

/** Error callback of a chain (RxJava's Consumer). */
public interface ErrorConsumer<T> extends Consumer<T> {
}
