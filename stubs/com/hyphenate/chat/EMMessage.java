// Stand-in for the Hyphenate chat SDK's EMMessage: a text message with extension attributes.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    public enum Type {
        TXT
    }

    private final String from;
    private final String to;
    private final EMTextMessageBody body;
    private final long msgTime = System.currentTimeMillis();
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    private EMMessage(String from, String to, EMTextMessageBody body) {
        this.from = from;
        this.to = to;
        this.body = body;
    }

    /** A text message from the signed-in user to the given user name. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), username, new EMTextMessageBody(content));
    }

    public Type getType() {
        return Type.TXT;
    }

    public void setAttribute(String attribute, boolean value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    /** The attribute parsed as a JSON object; throws when it is absent or not JSON. */
    public JSONObject getJSONObjectAttribute(String attribute) throws HyphenateException {
        Object value = attributes.get(attribute);
        if (value == null) {
            throw new HyphenateException("attribute " + attribute + " not found");
        }
        try {
            return new JSONObject(value.toString());
        } catch (JSONException e) {
            throw new HyphenateException("attribute " + attribute + " is not a JSON object");
        }
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
