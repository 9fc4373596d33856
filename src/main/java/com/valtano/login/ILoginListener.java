/*
 * Receives a login's success flag and the account as ThirdPartyUserInfo.
 */
package com.valtano.login;

public interface ILoginListener {
    void onLoginFinished(boolean success, ThirdPartyUserInfo info);
}
