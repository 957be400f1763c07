package com.beldano.sdk.callback;

/**
 * isAdult, sex and age are ints; birthDate is a string.
 */
public interface UserAuthListener {
    
    void isAuth(int isAdult, int sex, int age, String birthDate);
    
}
