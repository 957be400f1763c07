package com.beldano.sdk.callback;

/**
 * code, message and types are ints; age is a string.
 */
public interface UserAuthListener {
    
    void isAuth(int code, int message, int types, String age);
    
}
