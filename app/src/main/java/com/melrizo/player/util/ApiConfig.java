/*
 * Reads the backend URLs, credentials, device identity and token from string resources once, at
 * construction.
 */
package com.melrizo.player.util;

import android.content.Context;

import com.melrizo.player.R;

public class ApiConfig {

    public final String apiUrl;
    public final String smallUrlApiUrl;
    public final String filesUrl;
    public final String nameSuffix;
    /**
     * apiKey and apiSecret are the only non-final fields, so they can be replaced after loading
     * while the rest stay fixed.
     */
    public String apiKey;
    public String apiSecret;
    public final String smallUrlApiKey;
    public final String smallUrlApiSecret;
    public final String deviceUuid;
    public final String token;

    public ApiConfig(Context context) {
        apiUrl = context.getString(R.string.api_url);
        smallUrlApiUrl = context.getString(R.string.small_url_api_url);
        filesUrl = context.getString(R.string.files_url);
        nameSuffix = context.getString(R.string.name_suffix);
        apiKey = context.getString(R.string.api_key);
        apiSecret = context.getString(R.string.api_secret);
        smallUrlApiKey = context.getString(R.string.small_url_api_key);
        smallUrlApiSecret = context.getString(R.string.small_url_api_secret);
        // Device identity and token also come from resources, so installs built with the same
        // resources share them.
        deviceUuid = context.getString(R.string.device_uuid);
        token = context.getString(R.string.device_token);
    }
}
