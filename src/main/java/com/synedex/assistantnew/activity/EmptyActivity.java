/*
 * Routes an incoming intent by its AD_TYPE extra and then finishes. Type 0 opens SplashActivity,
 * types 1 and 2 open VipActivity, and type 1000 opens the AD_LINK URL through
 * AdvertisementActivity.startBrowseAD. Any other value, including the -1 default when the extra is
 * absent, opens nothing.
 */
package com.synedex.assistantnew.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.home.AdvertisementActivity;
import com.synedex.assistantnew.register.SplashActivity;

public class EmptyActivity extends Activity {

    public static final String AD_LINK = "AD_LINK";
    public static final String AD_TYPE = "AD_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String link = intent.getStringExtra(AD_LINK);
        int type = intent.getIntExtra(AD_TYPE, -1);
        // Targets are set against the application context from BaseApplication but started from
        // this activity.
        Intent toIntent = new Intent();

        switch (type) {
            case 0: {
                toIntent.setClass(BaseApplication.getInstance(), SplashActivity.class);
                startActivity(toIntent);
                break;
            }
            case 1:
            case 2:{
                toIntent.setClass(BaseApplication.getInstance(), VipActivity.class);
                startActivity(toIntent);
                break;
            }
            case 1000: {
                // For type 1000, an empty or missing link does nothing.
                if (!TextUtils.isEmpty(link))
                    AdvertisementActivity.startBrowseAD(BaseApplication.getInstance(), link);
                break;
            }

        }
        // Runs after every branch, so the activity never stays on screen.
        finish();
    }
}
