// Stand-in for the Zendesk Support SDK (no registry here serves it), written from ZendeskWrapper's calls:
// the last comment of a request, known by its author.
package zendesk.support;

public class Comment {
    private final Long authorId;

    Comment(Long authorId) {
        this.authorId = authorId;
    }

    public Long getAuthorId() {
        return authorId;
    }
}
