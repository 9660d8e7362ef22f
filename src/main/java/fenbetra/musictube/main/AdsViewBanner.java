/*
 * Rotates through banner ad networks listed in a comma-separated BannerTypes setting. The
 * constructor parses the list and shows the first entry. Each reported load failure clears the
 * view and, after a delay, shows the next entry, wrapping to the start. mBannerCursor is the
 * shared position in bannerTypes that runNextAds advances. Only the smaato branch reports
 * failures, so rotation stops advancing once a startapp banner is shown.
 */
package fenbetra.musictube.main;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.AdReceiveFailed;
import com.startapp.android.publish.banner.Banner;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;

import unnamed.AppState;
import unnamed.ImageLoader;
import unnamed.AppUtils;

public class AdsViewBanner extends RelativeLayout {

    public static final String ADVIEW_TYPE_STARTAPP_BANNER  = "startapp" ;
    public static final String ADVIEW_TYPE_SOMAATO_BANNER   = "smaato";
    public static final String ADVIEW_TYPE_ADMOB_BANNER     = "admob";

    View mBannerView;
    String[] bannerTypes;
    /**
     * Starts at -1 so the first runNextAds call moves it to 0.
     */
    int mBannerCursor;
    public AdsViewBanner(Context context) {
        super(context);

        // Any failure while building is printed and leaves the banner empty.
        try {
            if(!ImageLoader.isShowBannerAds()){
                return;
            }

            setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.background_ads_banner));

            removeAllViews();

            if (AppUtils.isNullOrEmpty(AppState.getVersionInfo().BannerTypes)) {
                return;
            }
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // The regex [,] matches a single comma. Entries are not trimmed, so " startapp" after
            // a space, or an empty entry from ",,", matches no type and shows nothing.
            bannerTypes = AppState.getVersionInfo().BannerTypes.split("[,]");

            setGravity(Gravity.CENTER_HORIZONTAL);
            mBannerCursor = -1;
            runNextAds();
        }catch (Throwable thr){
            thr.printStackTrace();
        }
    }

    /**
     * Types other than startapp and smaato, including the admob constant, add no view.
     */
    void showAdsByType(String adsType){
        if(ADVIEW_TYPE_STARTAPP_BANNER.equals(adsType)){
            Banner startAppBanner = new Banner(getContext());
            startAppBanner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.pointToPixels(50)));
            addView(startAppBanner);
            startAppBanner.showBanner();
        }else if(ADVIEW_TYPE_SOMAATO_BANNER.equals(adsType)){
            final BannerView smaatoBannerView = new BannerView(getContext());
            smaatoBannerView.getAdSettings().setPublisherId(AppState.getVersionInfo().SmaatoPublisherId);
            smaatoBannerView.getAdSettings().setAdspaceId(AppState.getVersionInfo().SmaatoAdspaceId);
            smaatoBannerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.pointToPixels(50)));

            smaatoBannerView.asyncLoadNewBanner();
            smaatoBannerView.setAutoReloadEnabled(true);
            mBannerView = smaatoBannerView;
            addView(smaatoBannerView);

            // Only an ERROR status triggers rotation; successful banners keep auto-reloading in
            // place.
            smaatoBannerView.addAdListener(new AdListenerInterface() {
                @Override
                public void onReceiveAd(AdDownloaderInterface paramAdDownloader, ReceivedBannerInterface paramReceivedBanner) throws AdReceiveFailed {
                    if(paramReceivedBanner.getStatus() == BannerStatus.ERROR){
                        onAdLoadFailed();
                    }
                }
            });
        }
    }

    void runNextAds(){
        // Guards the indexing below: a setting of only commas, such as ",", passes the emptiness
        // check but splits to an empty array.
        if(bannerTypes.length==0){return;}
        mBannerCursor ++;
        // Wraps around: with "smaato,startapp" the cursor goes 0, 1, then back to 0.
        if(mBannerCursor >= bannerTypes.length){mBannerCursor = 0;}
        String adsType = bannerTypes[mBannerCursor];
        try {
            showAdsByType(adsType);
        }catch (Throwable th){ th.printStackTrace(); }
    }

    void onAdLoadFailed(){
        // The clear is posted with no delay and the next banner with a delay of 5000, so the
        // failed banner is removed before its replacement is added.
        MainActivity.getInstance().runInNextLoopUI(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
            }
        }, 0);

        MainActivity.getInstance().runInNextLoopUI(new Runnable() {
            @Override
            public void run() {
                runNextAds();
            }
        }, 5000L);
    }
}
