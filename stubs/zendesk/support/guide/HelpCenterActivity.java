// Stand-in for the Zendesk Support SDK (no registry here serves it), written from ZendeskWrapper's calls:
// the help center screen.
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class HelpCenterActivity extends Activity {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public void show(Context context) {
            context.startActivity(new Intent(context, HelpCenterActivity.class));
        }
    }
}
