/*
 * Success delivers an int result code; failure delivers nothing.
 */
package com.coder.wyzc.implement;

public interface HotPostImp {

    void requestPostSuccess(int resultCode);

    void requestPostFailure();
}
