/*
 * Success returns the token string and integer uid; failure has no arguments.
 */
package com.coder.wyzc.implement;

public interface LoginImp {
    void requestLoginSuccess(String oauth_token, int uid);

    void requestLoginFailure();
}
