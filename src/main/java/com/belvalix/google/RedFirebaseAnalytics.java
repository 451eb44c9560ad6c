/*
 * Forwards game analytics to Firebase Analytics through static methods. init must run first,
 * because it stores the FirebaseAnalytics instance and the activity that the other methods read.
 * SendGoogleAnalyticsEventLog parses a JSON string, drops events that lack user_id, and copies
 * each top-level key into a Bundle by value type. SendOnAdShowingBySDK builds that JSON from the
 * stored user id and the app version code. sendOnAdShowEvent logs an ad_impression bundle
 * directly.
 */
package com.belvalix.google;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.redsdk.tool.Tool;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RedFirebaseAnalytics {
    static private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set by init; while it is false, setUserID and SendGoogleAnalyticsEventLog return without
     * doing anything.
     */
    static public boolean isInitOver=false;
    /**
     * Holds the last non-empty id passed to setUserID. Until one is set it is null, and org.json's
     * put with a null value leaves user_id out of SendOnAdShowingBySDK's event, so that event is
     * dropped.
     */
    static public String userId;
    static public Activity myactiv;
    static public void init(Activity activ)
    {
        Tool.log_v("FirebaseAnalytics","init");
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activ);
        isInitOver = true;
        myactiv = activ;
    }
    
    static public void setUserID(String id)
    {
        if(isInitOver==false)
        {
            return;
        }
        // An empty id is ignored, so the earlier userId and Firebase user id stay in place.
        if(!id.isEmpty())
        {
            userId=id;
            mFirebaseAnalytics.setUserId(id);
        }
    }
    
    static public void SendGoogleAnalyticsEventLog(final String eventType, final String json) {
        if(isInitOver==false)
        {
            return;
        }

        Bundle bundle;

        try {
            JSONObject jsonObject = new JSONObject(json);

            // events without a user_id are not sent
            if (jsonObject.has("user_id") == false) {
                return;
            }

            // Every top-level key becomes a parameter; a nested object or array reaches the string
            // branch of makeParams and is stored as its JSON text.
            bundle = new Bundle();
            Iterator<?> keys = jsonObject.keys();
            while (keys.hasNext()) {
                makeParams(jsonObject, bundle, keys.next().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Tool.log_v("FirebaseAnalytics","Event log json error");
            return;
        }
        mFirebaseAnalytics.logEvent(eventType,bundle);
    }
    
    /**
     * Picks the Bundle type from the parsed value's runtime class, and the order of checks
     * matters. For example, {"lvl":3,"score":2.5,"ok":true} gives int 3, float 2.5f (doubles are
     * narrowed to float) and the string "true", because getString coerces anything else.
     */
    static private void makeParams(JSONObject jsonObject, Bundle bundle, String key) throws JSONException
    {
        if( jsonObject.get(key) instanceof Integer )
        {
            bundle.putInt(key, jsonObject.getInt(key));
        }
        else if( jsonObject.get(key) instanceof Long )
        {
            bundle.putLong(key, jsonObject.getLong(key));
        }
        else if( jsonObject.get(key) instanceof Double )
        {
            bundle.putFloat(key, (float)jsonObject.getDouble(key));
        }
        else
        {
            bundle.putString(key, jsonObject.getString(key));
        }
    }
    
    static public void SendOnAdShowingBySDK(String adapterKey,String ad_id)
    {
        // Reads myactiv, so init must have run before this is called.
        int versionCode = Tool.getVersionCode(myactiv);
        try
        {
            JSONObject eventLog = new JSONObject();
            eventLog.put("redctm_event_name", "ANA_kAdShow_ByJava");
            eventLog.put("user_id", userId);

            JSONObject args = new JSONObject();
            args.put("ver", versionCode);
            args.put("adapter_key", adapterKey);
            args.put("ad_id", ad_id);
            eventLog.put("args", args);
            // The outer keys become three parameters; args is a nested JSONObject, so it is sent
            // as one string parameter holding its JSON text.
            SendGoogleAnalyticsEventLog("ANA_kCustomEvent", eventLog.toString());
        }
        catch (JSONException e)
        {
            Tool.log_v("FirebaseAnalytics","Event log json error");
        }
    }

    /**
     * Unlike the other senders, this one does not check isInitOver and uses mFirebaseAnalytics
     * directly.
     */
    public static void sendOnAdShowEvent(String adSource, String adFormat, String adUnitName, float priceMicro) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "red_in_house");
        bundle.putString("ad_source", adSource);
        bundle.putString("ad_format", adFormat);
        bundle.putString("ad_unit_name", adUnitName);
        bundle.putString("currency", "USD");
        // Divides the price by 1000 before logging, so 2500 becomes 2.5.
        bundle.putDouble("value", priceMicro/1000.0);
        mFirebaseAnalytics.logEvent("ad_impression", bundle);
    }
    
    
}
