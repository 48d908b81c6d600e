// Stand-in for the Zendesk Support SDK (no registry here serves it), written from ZendeskWrapper's calls:
// one custom field (numeric id and value) that new requests carry.
package zendesk.support;

import java.io.Serializable;

public class CustomField implements Serializable {
    public final Long id;
    public final Object value;

    public CustomField(Long id, Object value) {
        this.id = id;
        this.value = value;
    }
}
