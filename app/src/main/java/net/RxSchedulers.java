/*
 * Factory methods for ApiCall chain steps; all of them return the same shared step that does
 * nothing.
 */
package net;

import reactive.ApiCall;

/**
 * Steps of an ApiCall chain. ApiCall always requests off the main thread, maps a non-success code
 * to ApiException and calls back on the main thread, so the steps only mark the chain.
 */
public class RxSchedulers {

    /**
     * All four methods return this one raw, empty instance for every T. The interface declares no
     * methods and compose returns its call unchanged, so which step is passed makes no difference.
     */
    @SuppressWarnings("rawtypes")
    private static final ApiCall.Transformer STEP = new ApiCall.Transformer() {
    };

    @SuppressWarnings("unchecked")
    public static <T> ApiCall.Transformer<T> applySchedulers() {
        return STEP;
    }

    @SuppressWarnings("unchecked")
    public static <T> ApiCall.Transformer<T> handleResult() {
        return STEP;
    }

    @SuppressWarnings("unchecked")
    public static <T> ApiCall.Transformer<T> io() {
        return STEP;
    }

    @SuppressWarnings("unchecked")
    public static <T> ApiCall.Transformer<T> main() {
        return STEP;
    }
}
