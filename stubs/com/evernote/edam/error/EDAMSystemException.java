/*
 * Stand-in for the note service's system error: the service failed to serve a valid request.
 */
package com.evernote.edam.error;

import org.apache.thrift.TException;

public class EDAMSystemException extends TException {

    private final EDAMErrorCode errorCode;

    public EDAMSystemException(EDAMErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public EDAMErrorCode getErrorCode() {
        return errorCode;
    }
}
