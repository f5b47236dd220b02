/*
 * Signs API requests. It builds a canonical string from the sorted parameters and an expiry five
 * minutes ahead, then computes an HMAC over it. The key id, Base64 signature and expiry come back
 * as ApiSecure for the signed query parameters.
 */
package com.melrizo.player.util;

import android.text.TextUtils;
import android.util.Base64;

import com.melrizo.player.vo.ApiSecure;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignatureUtil {

    private static final long EXPIRY_SECONDS = 5 * 60;

    /**
     * HMAC-SHA256 with the secret over "key=value&" for each parameter sorted by key, then
     * "expires=" and the expiry in epoch seconds.
     */
    public static ApiSecure sign(String accessKeyId, String secret, Map<String, String> params) {
        // Fails fast with IllegalArgumentException rather than signing with an empty key.
        if (TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(secret)) {
            throw new IllegalArgumentException("Missing API key or secret");
        }
        // Epoch seconds plus 300; for example, at 10,000 ms now, expires is 10 + 300 = 310.
        long expires = System.currentTimeMillis() / 1000 + EXPIRY_SECONDS;
        StringBuilder data = new StringBuilder();
        // The TreeMap sorts keys so the string does not depend on the map's iteration order; for
        // example, {b=2, a=1} gives "a=1&b=2&expires=310".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            data.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        data.append("expires=").append(expires);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // NO_WRAP keeps the Base64 text on one line, without inserted newlines, as a query
            // parameter needs.
            byte[] signature = mac.doFinal(data.toString().getBytes(StandardCharsets.UTF_8));
            return new ApiSecure(accessKeyId, Base64.encodeToString(signature, Base64.NO_WRAP), expires);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
