/*
 * Shared string constants for the app: a package authority, a notification channel id and a sender
 * id.
 */
package com.Miraria.GlobalGroupware.provider_config;

public class ProviderConfig {

    public static final String PACKAGE_AUTHORITIES = "com.Miraria.globalgroupware";

    public static final String CHANNEL_ID = "Miraria_Native_Groupware";

    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
}
