/*
 * A type with no methods, handed to IExitable.onExit as its listener.
 */
package com.valtano.exit;

public interface IExitListener {
}
