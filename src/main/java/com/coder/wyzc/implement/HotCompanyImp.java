/*
 * Success reports an int result code; failure has no arguments.
 */
package com.coder.wyzc.implement;

public interface HotCompanyImp {

    void requestHotCompanySuccess(int resultCode);

    void requestHotCompanyFailure();
}
