/*
 * Bridges a Unity game to the Zendesk support SDK. Initialize should run before the other methods:
 * it stores the Unity object that receives replies and sets up Zendesk with an anonymous identity
 * and the Support module. SetCustomFields builds the shared custom field list that ContactUs
 * attaches to requests. GetNewMessagesCount queries requests asynchronously and reports back
 * through UnitySendMessage.
 */
package com.quanetra.zendeskwrapper;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zendesk.commonui.UiConfig;
import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.CustomField;
import zendesk.support.Request;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public class ZendeskWrapper {

    /**
     * Appended to by each SetCustomFields call and not cleared here, so repeated calls add to
     * earlier fields.
     */
    static List<CustomField> _customFields = new ArrayList<CustomField>();

    /**
     * Name of the Unity object that receives GetNewMessagesCount replies.
     */
    static String _gameObject;

    public static void Initialize(String url, String applicationId, String oAuthClientId, String gameObject) {
        _gameObject = gameObject;

        Zendesk.INSTANCE.init(UnityPlayer.currentActivity, url, applicationId, oAuthClientId);

        AnonymousIdentity identity = new AnonymousIdentity();
        Zendesk.INSTANCE.setIdentity(identity);
        Support.INSTANCE.init(Zendesk.INSTANCE);
    }

    public static void SetCustomFields(String jsonEncoded) {
        try {
            JSONObject jsonObject = new JSONObject(jsonEncoded);
            for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                String key = iter.next();
                // Each key must parse as a long field id, for example {"360001":"blue"} gives
                // field 360001 with value "blue".
                CustomField field = new CustomField(Long.parseLong(key), jsonObject.get(key));
                _customFields.add(field);
            }
        } catch (JSONException e) {
            // A parse failure happens before the loop, so malformed JSON adds no fields.
            Log.e("My", e.getMessage());
        }
    }

    public static void OpenHelpCenter() {
        // Get help center
        HelpCenterActivity.builder().show(UnityPlayer.currentActivity);
    }

    public static void ContactUs() {
        // The config carries the custom fields into requests opened from the list screen.
        UiConfig config = RequestActivity
                .builder()
                .withCustomFields(_customFields)
                .config();
        RequestListActivity.builder().show(UnityPlayer.currentActivity, config);
    }

    /**
     * The count is sent as a string, and errors send "0", so Unity always receives one reply per
     * call.
     */
    public static void GetNewMessagesCount(final long lastUpdatedTimestamp, final String methodName) {
        Support.INSTANCE.provider().requestProvider().getAllRequests(new ZendeskCallback<List<Request>>() {
            @Override
            public void onSuccess(List<Request> requests) {
                int requestsCount = 0;
                for (Request request : requests) {
                    // Only requests whose latest comment is from someone other than the requester
                    // are counted.
                    if (!request.getLastComment().getAuthorId().equals(request.getRequesterId())) {

                        // Date.getTime gives milliseconds, so lastUpdatedTimestamp must be in
                        // milliseconds too: 1500 against 1000 counts the request.
                        long unixTime = request.getPublicUpdatedAt().getTime();
                        if (unixTime > lastUpdatedTimestamp) {
                            ++requestsCount;
                        }
                    }
                }
                UnityPlayer.UnitySendMessage(_gameObject, methodName, Integer.toString(requestsCount));
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                UnityPlayer.UnitySendMessage(_gameObject, methodName, "0");
            }
        });
    }
}
