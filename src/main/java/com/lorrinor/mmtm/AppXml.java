package com.lorrinor.mmtm;

/**
 * Keys of the values the app keeps in its preferences.
 */
public class AppXml {
    /**
     * Session id handed out by the init request (1000); sent in every packet header.
     */
    public static final String SP_SESSION = "sp_session";
    /**
     * Base64 AES key and IV handed out by the init request, used for encrypted packets.
     */
    public static final String SP_ENCRYPT_KEY = "sp_encrypt_key";
    /**
     * The IV half of the pair described above; it comes from the same init reply as
     * SP_ENCRYPT_KEY.
     */
    public static final String SP_ENCRYPT_IV = "sp_encrypt_iv";
    /**
     * true until the first launch has shown the welcome pages.
     */
    public static final String firstInto = "firstInto";
    /**
     * Message notifications on (true, the default) or off: SettingActivity's switch.
     */
    public static final String SP_NOTIFY = "sp_notify";
}
