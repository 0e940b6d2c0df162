/*
 * Stand-in for the note service's user error: a request the service refused, with its error code
 * and the parameter at fault.
 */
package com.evernote.edam.error;

import org.apache.thrift.TException;

public class EDAMUserException extends TException {

    private final EDAMErrorCode errorCode;
    private final String parameter;

    public EDAMUserException(EDAMErrorCode errorCode, String parameter) {
        super(errorCode + " " + parameter);
        this.errorCode = errorCode;
        this.parameter = parameter;
    }

    public EDAMErrorCode getErrorCode() {
        return errorCode;
    }

    public String getParameter() {
        return parameter;
    }
}
