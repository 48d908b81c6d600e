// Stand-in for the Zendesk Support SDK (no registry here serves it), written from ZendeskWrapper's calls:
// the settings one support screen hands to the next; here, the custom fields of new requests.
package zendesk.commonui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zendesk.support.CustomField;

public class UiConfig implements Serializable {
    public final ArrayList<CustomField> customFields;

    public UiConfig(List<CustomField> customFields) {
        this.customFields = new ArrayList<>(customFields);
    }
}
