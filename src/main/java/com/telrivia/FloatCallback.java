/*
 * Receiver for a single float, used by the angle and length confirm listeners.
 */
package com.telrivia;

public interface FloatCallback {
    void accept(float value);
}
