// Stand-in for the AppsFlyer SDK (ad attribution, not to be had here). There is no attribution
// server: start() reports the conversion data given in the system property appsflyer.conversion
// (query form, e.g. campaign=summer@42&adset_id=7), or a failure when there is none.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final String installId = UUID.randomUUID().toString();
    private boolean debugLog;
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public String getAppsFlyerUID(Context context) {
        return installId;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        String data = System.getProperty("appsflyer.conversion");
        if (debugLog) Log.d("AppsFlyer", "start, conversion data: " + data);
        if (data == null || data.isEmpty()) {
            listener.onConversionDataFail("no conversion data");
            return;
        }
        Map<String, Object> conversion = new LinkedHashMap<>();
        for (String pair : data.split("&")) {
            String[] kv = pair.split("=", 2);
            conversion.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : null);
        }
        listener.onConversionDataSuccess(conversion);
    }
}
