/*
 * Stand-in for the note service's error codes (only the ones its stand-ins raise).
 */
package com.evernote.edam.error;

public enum EDAMErrorCode {
    BAD_DATA_FORMAT,
    INVALID_AUTH,
    AUTH_EXPIRED
}
