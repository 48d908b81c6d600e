// Stand-in for the Zendesk Support SDK (no registry here serves it), written from ZendeskWrapper's calls:
// the answer of a call to the support account.
package com.zendesk.service;

public abstract class ZendeskCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse errorResponse);
}
