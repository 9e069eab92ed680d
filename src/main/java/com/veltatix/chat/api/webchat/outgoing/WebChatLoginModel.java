/*
 * Holds an encrypted credential string and a public key. The three-argument constructor builds the
 * credential by putting username and password into a JSON object and encrypting its text with the
 * given key.
 */
package com.veltatix.chat.api.webchat.outgoing;

import com.weldania.utils.Logger2;
import com.weldania.v2.utils.XmlUtils;

import org.json.JSONObject;

public class WebChatLoginModel {
    public String id; //encrypted json (username, password)
    public String public_key;

    public WebChatLoginModel() {
    }

    public WebChatLoginModel(String id, String public_key) {
        this.id = id;
        this.public_key = public_key;
    }

    public WebChatLoginModel(String username, String password, String public_key) {
        try {
            JSONObject secure = new JSONObject();
            secure.put("username", username);
            secure.put("password", password);
            this.id = XmlUtils.encrypt(secure.toString(), public_key);
            this.public_key = public_key;
        } catch (Exception e) {
            // If building or encrypting fails, the exception is only logged; public_key is
            // assigned after the encryption, so both fields stay null and the half-built object is
            // still returned.
            Logger2.logException(e);
        }

    }
}
