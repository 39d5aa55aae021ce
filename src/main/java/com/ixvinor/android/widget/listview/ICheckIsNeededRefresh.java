/*
 * Declares one callback, checkRefresh, taking no arguments and returning nothing, for implementing
 * classes to define.
 */
package com.ixvinor.android.widget.listview;

public interface ICheckIsNeededRefresh{

    public void checkRefresh();
}
