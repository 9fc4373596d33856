/*
 * An exit hook: a boolean query, and an exit call taking an IExitListener.
 */
package com.valtano.exit;

public interface IExitable {
    boolean isCanExit();

    void onExit(IExitListener listener);
}
