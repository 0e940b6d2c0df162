/*
 * Abstract base for bookmark items, keeping identity, placement and content fields behind plain
 * accessors. Several accessor pairs share one field, so setting either name changes both.
 */
package com.tencent.mtt.engine.model;

public abstract class BaseItem {

    /**
     * BookmarkManager stores each node's uuid here through setType, and getId returns it.
     */
    protected int type;
    protected int parentId;
    protected int position;
    /**
     * Depth starts at 1 for a new item.
     */
    protected int depth = 1;
    protected String url;
    protected String title;
    protected long created;
    protected boolean folder = false;
    protected boolean deleted = false;

    /**
     * Falls back to the url when title is null, so a bookmark without a title shows its address.
     */
    public String getTitle() {
        if (title == null || title.length() < 0) {
            return getUrl();
        }
        return title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }


    /** The folder an item sits in is its parent; its order is its position there. */
    public int getFolderId() {
        return parentId;
    }

    public void setFolderId(int folderId) {
        this.parentId = folderId;
    }

    public int getOrder() {
        return position;
    }

    public void setOrder(int order) {
        this.position = order;
    }

    /** The row id, which type carries. */
    public int getId() {
        return type;
    }
}
