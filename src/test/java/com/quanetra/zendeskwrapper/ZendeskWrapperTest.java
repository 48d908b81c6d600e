/*
 * Drives the static ZendeskWrapper entry points as Unity would. It checks the screens they start
 * on the Unity activity and the counts they send back through UnitySendMessage. Initialize takes a
 * base URL, so the count tests point it at a temporary folder holding a requests.json file. Every
 * test calls Initialize before any other wrapper call.
 */
package com.quanetra.zendeskwrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import io.quanetra.UnityTestBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import zendesk.commonui.UiConfig;
import zendesk.support.CustomField;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.requestlist.RequestListActivity;

public class ZendeskWrapperTest extends UnityTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes requestsJson as UTF-8 into requests.json in a fresh temp folder. It returns the
     * folder's file: URI with the trailing slash removed by the "/$" pattern, so a URI ending in
     * "/x/" becomes one ending in "/x".
     */
    private String account(String requestsJson) throws Exception {
        File dir = folder.newFolder();
        Files.write(new File(dir, "requests.json").toPath(), requestsJson.getBytes(StandardCharsets.UTF_8));
        return dir.toURI().toString().replaceAll("/$", "");
    }

    @Test
    public void helpCenterOpensOnTheUnityActivity() {
        ZendeskWrapper.Initialize("file:///nowhere", "app-1", "client-1", "Support");
        ZendeskWrapper.OpenHelpCenter();
        assertEquals(HelpCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactUsOpensTheRequestListWithTheCustomFields() {
        // The field map is static and outlives each test, so it is cleared first to keep earlier
        // fields out of the count.
        ZendeskWrapper._customFields.clear();
        ZendeskWrapper.Initialize("file:///nowhere", "app-1", "client-1", "Support");
        ZendeskWrapper.SetCustomFields("{\"360001\":\"1.2.3\",\"360002\":5}");
        // Text that is not JSON follows a valid call, and the two fields from that call are still
        // expected, so a bad call leaves earlier fields in place.
        ZendeskWrapper.SetCustomFields("not json");
        ZendeskWrapper.ContactUs();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequestListActivity.class.getName(), started.getComponent().getClassName());
        List<CustomField> fields = ((UiConfig) started.getSerializableExtra("config")).customFields;
        assertEquals(2, fields.size());
        // The test does not rely on field order, so each field is found by id. Field 360001 holds
        // the string "1.2.3" and 360002 the number 5, with its JSON type kept.
        CustomField version = fields.get(0).id == 360001L ? fields.get(0) : fields.get(1);
        CustomField level = fields.get(0).id == 360002L ? fields.get(0) : fields.get(1);
        assertEquals("1.2.3", version.value);
        assertEquals(5, level.value);

        // A later call adds 360003 to the two earlier fields for a total of 3, so SetCustomFields
        // merges instead of replacing.
        ZendeskWrapper.SetCustomFields("{\"360003\":true}");
        ZendeskWrapper.ContactUs();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, ((UiConfig) started.getSerializableExtra("config")).customFields.size());
    }

    @Test
    public void newMessageCountCountsAnswersAfterTheTime() throws Exception {
        // Three requests by requester 7, counted from time 1000. The first (updated at 2000, last
        // comment by 9) counts. The second is older than 1000. The third was last commented by the
        // requester itself. That leaves 1.
        String url = account("{\"requests\":["
                + "{\"requester_id\":7,\"public_updated_at\":2000,\"last_comment\":{\"author_id\":9}},"
                + "{\"requester_id\":7,\"public_updated_at\":500,\"last_comment\":{\"author_id\":9}},"
                + "{\"requester_id\":7,\"public_updated_at\":3000,\"last_comment\":{\"author_id\":7}}]}");
        ZendeskWrapper.Initialize(url, "app-1", "client-1", "Support");
        ZendeskWrapper.GetNewMessagesCount(1000, "OnNewMessages");
        assertEquals(Collections.singletonList("Support.OnNewMessages(1)"), unityMessages());
    }

    @Test
    public void newMessageCountIsZeroWhenTheAccountCannotBeRead() throws Exception {
        // Both a file that is not JSON and a port with nothing listening end in a count of 0, sent
        // once per call.
        ZendeskWrapper.Initialize(account("<html>not the requests</html>"), "app-1", "client-1", "Support");
        ZendeskWrapper.GetNewMessagesCount(1000, "OnNewMessages");
        ZendeskWrapper.Initialize("http://localhost:1", "app-1", "client-1", "Support");
        ZendeskWrapper.GetNewMessagesCount(1000, "OnNewMessages");
        assertEquals(Collections.nCopies(2, "Support.OnNewMessages(0)"), unityMessages());
    }
}
