/*
 * Stand-in for the note service's note store. Its client keeps each note it is given in the
 * session's note list, as the service stores it: with a new guid and the creation time.
 */
package com.evernote.edam.notestore;

import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.type.Note;

import org.apache.thrift.TException;

import java.util.List;
import java.util.UUID;

public class NoteStore {

    public static class Client {

        private final String authToken;
        private final List<Note> notes;

        public Client(String authToken, List<Note> notes) {
            this.authToken = authToken;
            this.notes = notes;
        }

        /**
         * Keeps the note. A token other than the session's counts as expired; a note without a
         * title is refused as badly formed.
         */
        public Note createNote(String authenticationToken, Note note)
                throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException {
            if (authenticationToken == null || !authenticationToken.equals(authToken))
                throw new EDAMUserException(EDAMErrorCode.AUTH_EXPIRED, "authenticationToken");
            if (note.getTitle() == null || note.getTitle().trim().length() == 0)
                throw new EDAMUserException(EDAMErrorCode.BAD_DATA_FORMAT, "Note.title");
            note.setGuid(UUID.randomUUID().toString());
            note.setCreated(System.currentTimeMillis());
            synchronized (notes) {
                notes.add(note);
            }
            return note;
        }
    }
}
