/*
 * Receives a logout's success flag and a message about it.
 */
package com.valtano.login;

public interface ILogoutListener {
    void onLogoutFinished(boolean success, String msg);
}
