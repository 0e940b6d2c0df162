/*
 * Stand-in for the note service's not-found error: the named object does not exist.
 */
package com.evernote.edam.error;

import org.apache.thrift.TException;

public class EDAMNotFoundException extends TException {

    private final String identifier;

    public EDAMNotFoundException(String identifier) {
        super(identifier);
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
