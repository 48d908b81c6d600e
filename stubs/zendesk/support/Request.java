// Stand-in for the Zendesk Support SDK (no registry here serves it), written from ZendeskWrapper's calls:
// one support request of the user, as read from the account.
package zendesk.support;

import java.util.Date;

public class Request {
    private final Long requesterId;
    private final Comment lastComment;
    private final Date publicUpdatedAt;

    Request(Long requesterId, Comment lastComment, Date publicUpdatedAt) {
        this.requesterId = requesterId;
        this.lastComment = lastComment;
        this.publicUpdatedAt = publicUpdatedAt;
    }

    public Long getRequesterId() {
        return requesterId;
    }

    public Comment getLastComment() {
        return lastComment;
    }

    public Date getPublicUpdatedAt() {
        return publicUpdatedAt;
    }
}
