/*
 * Stand-in for the note service's user store. Its client answers getUser from the access token
 * alone: the user id is the token's "U=<hex>" part and the user name is "user<id>".
 */
package com.evernote.edam.userstore;

import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.type.User;

import org.apache.thrift.TException;

public class UserStore {

    public static class Client {

        public User getUser(String authenticationToken)
                throws EDAMUserException, EDAMSystemException, TException {
            if (authenticationToken != null) {
                for (String part : authenticationToken.split(":")) {
                    if (part.startsWith("U=")) {
                        try {
                            User user = new User();
                            user.setId(Integer.parseInt(part.substring(2), 16));
                            user.setUsername("user" + user.getId());
                            return user;
                        } catch (NumberFormatException e) {
                            break;
                        }
                    }
                }
            }
            throw new EDAMUserException(EDAMErrorCode.INVALID_AUTH, "authenticationToken");
        }
    }
}
