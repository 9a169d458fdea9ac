/*
 * Success hands back an int result code; failure carries no detail.
 */
package com.coder.wyzc.implement;

public interface HotCityImp {

    void requestHotCitySuccess(int resultCode);

    void requestHotCityFailure();
}
