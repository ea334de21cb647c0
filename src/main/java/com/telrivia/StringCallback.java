/*
 * Receiver for a single string, the text confirmed in Dialogs.showTextInput.
 */
package com.telrivia;

public interface StringCallback {
    void accept(String value);
}
