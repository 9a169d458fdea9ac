/*
 * One callback that reports focus as an int, not a boolean.
 */
package com.coder.wyzc.implement;

public interface OnViewChangedImp {

        void OnViewChanged(int hasFocus);
}
