/*
 * Success reports an int result code; failure has no arguments.
 */
package com.coder.wyzc.implement;

public interface ShaiGongZiImp {

    void requestShaiGongZiSuccess(int resultCode);

    void requestShaiGongZiFailure();
}
