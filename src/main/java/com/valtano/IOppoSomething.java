/*
 * Declares a forum hook and a real-name check with base64 data, request code and flags.
 */
package com.valtano;

public interface IOppoSomething {
    void IOppoForum();

    void checkRealName(String base64, int requestCode, int flags);
}
