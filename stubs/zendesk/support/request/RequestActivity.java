// Stand-in for the Zendesk Support SDK (no registry here serves it), written from ZendeskWrapper's calls:
// the new-request screen; here only its builder, which makes the config that carries the custom fields.
package zendesk.support.request;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import zendesk.commonui.UiConfig;
import zendesk.support.CustomField;

public class RequestActivity extends Activity {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private List<CustomField> customFields = new ArrayList<>();

        public Builder withCustomFields(List<CustomField> customFields) {
            this.customFields = customFields;
            return this;
        }

        public UiConfig config() {
            return new UiConfig(customFields);
        }
    }
}
