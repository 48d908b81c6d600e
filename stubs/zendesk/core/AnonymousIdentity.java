// Stand-in for the Zendesk Support SDK (no registry here serves it), written from ZendeskWrapper's calls:
// a user known to the support account by no name.
package zendesk.core;

public class AnonymousIdentity {
}
