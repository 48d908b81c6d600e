// Stand-in for the Zendesk Support SDK (no registry here serves it), written from ZendeskWrapper's calls:
// the account settings given at start and the user's identity.
package zendesk.core;

import android.content.Context;

public enum Zendesk {
    INSTANCE;

    Context context;
    String url;
    String applicationId;
    String oAuthClientId;
    AnonymousIdentity identity;

    public void init(Context context, String url, String applicationId, String oAuthClientId) {
        this.context = context;
        this.url = url;
        this.applicationId = applicationId;
        this.oAuthClientId = oAuthClientId;
    }

    public void setIdentity(AnonymousIdentity identity) {
        this.identity = identity;
    }

    public String getUrl() {
        return url;
    }
}
