/*
 * Holds the platform-level object for one ad network and its factory. create turns a platform code
 * into a subclass, or into this do-nothing class when the code has no case or the device fails
 * that platform's check. After init stores the activity, code and id list, addAdAdapter registers
 * ad-unit adapters under a key. getAdPlatformForAdType maps an AdAdapter type code back to a
 * platform code. The lifecycle methods are empty hooks for subclasses.
 */
package com.facebook.appevents.a.adapter;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.facebook.appevents.a.adapter.admob.AdAdapterAdmob;
import com.facebook.appevents.a.adapter.applovin.AdAdapterApplovin;
import com.facebook.appevents.a.adapter.chartboost.AdAdapterChartboost;
import com.facebook.appevents.a.adapter.criteo.bidding.AdPlatformAdapterCriteo;
import com.facebook.appevents.a.adapter.facebook.bidding.AdAdapterFacebookBid;
import com.facebook.appevents.a.adapter.iron_source.AdAdapterIronSource;
import com.facebook.appevents.a.adapter.pangle.AdAdapterPangle;
import com.facebook.appevents.a.adapter.smaato.AdAdapterSmaato;
import com.facebook.appevents.a.adapter.tapjoy.AdAdapterTapjoy;
import com.facebook.appevents.a.adapter.unity.AdAdapterUnity;
import com.facebook.appevents.a.adapter.vungle.AdAdapterVungle;

import java.util.HashMap;
import java.util.Map;

public class AdPlatformAdapter {
    /**
     * These platform codes are the last two digits of the AdAdapter type codes, which is how
     * getAdPlatformForAdType links the two.
     */
    public static final int AdPlatform_Admob = 0;
    public static final int AdPlatform_Facebook = 1;
    public static final int AdPlatform_Chartboost = 2;
    public static final int AdPlatform_Applovin = 3;
    public static final int AdPlatform_Vungle = 4;
    public static final int AdPlatform_Unity = 5;
    public static final int AdPlatform_Bulldog = 6;
    public static final int AdPlatform_IronSource = 7;
    public static final int AdPlatform_Tapjoy = 8;
    public static final int AdPlatform_Facebook_Bid = 9;
    public static final int AdPlatform_Criteo = 10;
    public static final int AdPlatform_Smaato = 11;
    public static final int AdPlatform_Pangle = 12;

    protected Activity activity;
    protected int adPlatform;
    protected String idList;

    /**
     * Ad-unit adapters keyed by the key passed to addAdAdapter. The map is a plain HashMap with no
     * synchronization.
     */
    protected Map<String, AdAdapter> mapAdapter = new HashMap<String, AdAdapter>();

    /**
     * Never returns null. Codes without a case, such as 1 and 6, fall to default and get the base
     * class, whose methods do nothing.
     */
    public static AdPlatformAdapter create(int adPlatform) {
        Log.i("bidding", "initing ad platform : " + adPlatform);
        AdPlatformAdapter adapter;
        switch (adPlatform) {
            case AdPlatformAdapter.AdPlatform_Admob:
                adapter = new AdAdapterAdmob();
                break;
            case AdPlatformAdapter.AdPlatform_Chartboost:
                adapter = new AdAdapterChartboost();
                break;
            case AdPlatformAdapter.AdPlatform_Criteo:
                adapter = new AdPlatformAdapterCriteo();
                break;
            case AdPlatformAdapter.AdPlatform_Applovin:
                // Each platform with a device check falls back to the base class when the check
                // fails, instead of building an adapter that cannot run. Applovin uses its own
                // isSupportAndroidAPI, and Unity needs KitKat (API 19) or later.
                if (AdAdapterApplovin.isSupportAndroidAPI()) {
                    adapter = new AdAdapterApplovin();
                } else {
                    adapter = new AdPlatformAdapter();
                }
                break;
            case AdPlatformAdapter.AdPlatform_Unity:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    adapter = new AdAdapterUnity();
                } else {
                    adapter = new AdPlatformAdapter();
                }
                break;
            case AdPlatformAdapter.AdPlatform_Vungle:
                adapter = new AdAdapterVungle();
                break;
            case AdPlatformAdapter.AdPlatform_IronSource:
                adapter = new AdAdapterIronSource();
                break;
            case AdPlatformAdapter.AdPlatform_Tapjoy:
                adapter = new AdAdapterTapjoy();
                break;
            case AdPlatformAdapter.AdPlatform_Facebook_Bid:
                adapter = new AdAdapterFacebookBid();
                break;
            case AdPlatformAdapter.AdPlatform_Smaato:
                adapter = new AdAdapterSmaato();
                break;
            case AdPlatformAdapter.AdPlatform_Pangle:
                adapter = new AdAdapterPangle();
                break;
            default:
                adapter = new AdPlatformAdapter();
                break;
        }
        return adapter;
    }

    public void init(Activity acti, int adPlatform, String idList) {
        this.activity = acti;
        this.adPlatform = adPlatform;
        this.idList = idList;
    }

    // 多余的参数
    public void init(Activity acti, int adPlatform, String idList, String config) {
        this.init(acti, adPlatform, idList);
    }

    /**
     * The first adapter stored under a key wins. A second call with the same key is ignored and
     * does not replace it.
     */
    public void addAdAdapter(String pkgKey, AdAdapter adapter) {
        if (!this.mapAdapter.containsKey(pkgKey)) {
            this.mapAdapter.put(pkgKey, adapter);
        }
    }

    /**
     * Type 306 is special-cased to platform 3, because 306 % 100 would give 6. Other codes use the
     * remainder: 401 gives 1 and 305 gives 5.
     */
    public static int getAdPlatformForAdType(int adType) {
        if (adType == AdAdapter.AdType_Video_Applovin) {
            return AdPlatformAdapter.AdPlatform_Applovin;
        }
        return adType % 100;
    }
    
    public String getIdList() {
        return idList;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onStart() {
    }

    public void onDestroy() {
    }

    /**
     * The base class returns false. Subclasses can override this to return true.
     */
    public boolean onBackPressed() {
        return false;
    }

}
