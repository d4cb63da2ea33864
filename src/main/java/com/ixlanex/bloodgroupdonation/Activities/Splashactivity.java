package com.ixlanex.bloodgroupdonation.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixlanex.bloodgroupdonation.R;

/**
 * Shows the splash for 5 seconds, then opens MainActivity. It also starts loading the shared
 * interstitial.
 */
public class Splashactivity extends AppCompatActivity {

    /**
     * Static so other screens can call showInterstitial. It is only assigned in onCreate here, so
     * showInterstitial needs this screen to have run first.
     */
    public static InterstitialAd mInterstitialAd;
    private CountDownTimer countDownTimer;

    //shows the interstitial if it is ready, then requests the next one
    public static void showInterstitial(){
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            // An interstitial is shown once only, so the next one is requested right after
            // showing.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } else {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashactivity);

        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.admob_inter));
        AdRequest adRequestInter=new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestInter);


        // 5000 ms total with 1000 ms ticks. The ticks do nothing; only onFinish matters.
        countDownTimer= new CountDownTimer(5000,1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                Intent intent=new Intent(getBaseContext(),MainActivity.class);
                startActivity(intent);
                // Finished so back from MainActivity does not return to the splash.
                finish();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early, by back, opens no main screen afterwards.
        countDownTimer.cancel();
    }
}
