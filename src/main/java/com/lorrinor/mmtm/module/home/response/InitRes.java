package com.lorrinor.mmtm.module.home.response;

/**
 * Result of init (1000): the session id and the Base64 AES key and IV for later requests.
 */
public class InitRes {
    private String session_id;
    /**
     * Base64 text: decode it before using it as the AES key. The iv is handled the same way.
     */
    private String key;
    private String iv;

    public String getSession_id() {
        return session_id;
    }

    public String getKey() {
        return key;
    }

    public String getIv() {
        return iv;
    }
}
