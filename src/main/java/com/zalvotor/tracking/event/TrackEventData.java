package com.zalvotor.tracking.event;

import com.zalvotor.tracking.client.ClientInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data of one event: its own fields plus the client info under "client".
 */
public abstract class TrackEventData {

    private ClientInfo clientInfo;

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    /** Puts this event's own fields; a null value leaves the field out. */
    protected abstract void putFields(JSONObject json) throws JSONException;

    /**
     * Package-private, so only TrackEvent serialises it. The event's own fields go in first.
     * "client" is added last, replaces any own field of that name, and is left out when no client
     * info is set.
     */
    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        putFields(json);
        if (clientInfo != null) {
            json.put("client", clientInfo.toJson());
        }
        return json;
    }
}
