// Stand-in for the Zendesk Support SDK (no registry here serves it), written from ZendeskWrapper's calls:
// reads the user's requests from the support account at the url given to Zendesk.init.
// The account answers <url>/requests.json (over HTTP, or a file: url for a local account) with
//   {"requests": [{"requester_id": 7, "public_updated_at": 1767225600000, "last_comment": {"author_id": 9}}]}
// where public_updated_at is in milliseconds since 1970.
package zendesk.support;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zendesk.core.Zendesk;

public class RequestProvider {
    private final Zendesk zendesk;

    RequestProvider(Zendesk zendesk) {
        this.zendesk = zendesk;
    }

    /**
     * Reads on the caller's thread and calls back before returning, unlike the SDK, which answers
     * asynchronously.
     */
    public void getAllRequests(ZendeskCallback<List<Request>> callback) {
        List<Request> requests = new ArrayList<>();
        try (InputStream input = new URL(zendesk.getUrl() + "/requests.json").openStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            input.transferTo(body);
            JSONArray array = new JSONObject(body.toString("UTF-8")).getJSONArray("requests");
            for (int i = 0; i < array.length(); i++) {
                JSONObject request = array.getJSONObject(i);
                requests.add(new Request(request.getLong("requester_id"),
                        new Comment(request.getJSONObject("last_comment").getLong("author_id")),
                        new Date(request.getLong("public_updated_at"))));
            }
        } catch (Exception e) {
            callback.onError(new ErrorResponse(e.toString()));
            return;
        }
        callback.onSuccess(requests);
    }
}
