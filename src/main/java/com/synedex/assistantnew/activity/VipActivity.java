/*
 * Shows the membership page when CheckUtil reports registration for "renew". It then sets the vip
 * layout, records a page-time event and places a VipFragment built with newInstance(true) in
 * fragment_container. Otherwise it opens SplashActivity and finishes.
 */
package com.synedex.assistantnew.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.SplashActivity;
import com.synedex.assistantnew.ui.vip.VipFragment;

/**
* @Title 成为会员页面
 */
public class VipActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CheckUtil.getInstance().isRegister("renew")){
            setContentView(R.layout.vip_activity);
            // Runs on every onCreate that passes the check, including recreation after a
            // configuration change.
            AppDataEvent.addUpTime(0, "会员页面");

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            VipFragment vipFragment = VipFragment.newInstance(true);
            // Puts VipFragment into fragment_container; it replaces a restored one, which comes
            // back without fromVipActivity.
            fragmentTransaction.replace(R.id.fragment_container, vipFragment)
                    .commit();
        }else {
            startActivity(new Intent(this, SplashActivity.class));
            // Finishing removes this activity from the back stack, so pressing back from the
            // splash screen does not return to an empty page.
            finish();
        }
    }
}
