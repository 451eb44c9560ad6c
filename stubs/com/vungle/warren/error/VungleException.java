// Stand-in for Vungle's error type; the adapters read its message.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public VungleException(String message) {
        super(message);
    }
}
