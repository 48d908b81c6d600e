// Stand-in for the Zendesk Support SDK (no registry here serves it), written from ZendeskWrapper's calls:
// the request list screen; it is opened with the config (extra "config") whose custom fields new
// requests carry.
package zendesk.support.requestlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import zendesk.commonui.UiConfig;

public class RequestListActivity extends Activity {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public void show(Context context, UiConfig config) {
            context.startActivity(new Intent(context, RequestListActivity.class).putExtra("config", config));
        }
    }
}
