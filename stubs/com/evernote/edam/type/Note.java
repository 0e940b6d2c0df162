/*
 * Stand-in for the note service's note type: title, ENML content and attached resources; the
 * service fills in the guid and creation time when it keeps the note.
 */
package com.evernote.edam.type;

import java.util.ArrayList;
import java.util.List;

public class Note {

    private String guid;
    private String title;
    private String content;
    private long created;
    private List<Resource> resources;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    /** The attached resources, or null when none was added. */
    public List<Resource> getResources() {
        return resources;
    }

    public void addToResources(Resource resource) {
        if (resources == null)
            resources = new ArrayList<Resource>();
        resources.add(resource);
    }
}
