// stand-in for the Jimi image library, which no registry serves; only what Image calls
package com.sun.jimi.core;

public class JimiException extends Exception {
    public JimiException(String message) {
        super(message);
    }
}
