/*
 * Stand-in for the outside JCE serialization library: thrown when bytes do not match what the
 * reader asks for (a required tag missing, a different type, a truncated or bad packet).
 */
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {

    public JceDecodeException(String message) {
        super(message);
    }
}
