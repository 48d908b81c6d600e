// Stand-in for the Zendesk Support SDK (no registry here serves it), written from ZendeskWrapper's calls:
// the support part, started on the account settings of Zendesk.
package zendesk.support;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    private ProviderStore providerStore;

    public void init(Zendesk zendesk) {
        providerStore = new ProviderStore(new RequestProvider(zendesk));
    }

    public ProviderStore provider() {
        return providerStore;
    }
}
