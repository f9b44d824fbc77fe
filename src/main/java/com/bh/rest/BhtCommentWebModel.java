/*
 * One comment as the REST jobs return it, with getter names matching the JSON fields the tests
 * read: body, creator.name, page.link, markedContent and status. Creator and page are nested
 * beans; every other field is a string, including creationDate, so its format is fixed by whatever
 * code fills the model. All fields start null, and nothing here checks their values.
 */
package com.bh.rest;

public class BhtCommentWebModel {
    private String body;
    private BhtCommentCreator creator;
    private String space;
    private BhtPage page;
    private String type;
    private String markedContent;
    /**
     * For inline comments the tests expect "Resolved" or "Unresolved", with a reply carrying its
     * thread's status.
     */
    private String status;
    private String link;
    private String creationDate;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public BhtCommentCreator getCreator() {
        return creator;
    }

    public void setCreator(BhtCommentCreator creator) {
        this.creator = creator;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public BhtPage getPage() {
        return page;
    }

    public void setPage(BhtPage page) {
        this.page = page;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMarkedContent() {
        return markedContent;
    }

    public void setMarkedContent(String markedContent) {
        this.markedContent = markedContent;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }
}
