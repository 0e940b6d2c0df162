/*
 * Stand-in for the note service's resource type: a file attached to a note, with its data and
 * MIME type.
 */
package com.evernote.edam.type;

public class Resource {

    private Data data;
    private String mime;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }
}
