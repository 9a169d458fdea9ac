/*
 * Same shape as login: success returns a token and uid, failure returns nothing.
 */
package com.coder.wyzc.implement;

public interface RegistImp {
    void requestRegistSuccess(String oauth_token, int uid);

    void requestRegistFailure();
}
