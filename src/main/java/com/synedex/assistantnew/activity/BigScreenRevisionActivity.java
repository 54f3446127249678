package com.synedex.assistantnew.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.ui.InteractFragment;
import com.synedex.assistantnew.ui.service.ServiceFragment;
import com.synedex.assistantnew.ui.vip.VipFragment;
import com.synedex.assistantnew.video.CallUtils;
import com.synedex.assistantnew.widget.VipRadioButton;
import com.synedex.machine.screen.MachineScreenProxy;

import java.util.Arrays;
import java.util.List;

/**
 * 主界面：服务、会员、互动三页
 * The pages are lazy fragments, which start their work from setUserVisibleHint, so the pager
 * adapter runs in the mode that calls it, and all pages stay created off screen.
 */
public class BigScreenRevisionActivity extends FragmentActivity {
    private static final String TAG = "BigScreenRevisionActivity";
    /**
     * Extra sent by the float window's call icon: value_next_ptt starts the one-key navigation call.
     */
    public static final String KEY_NEXT_OPERATION = "key_next_operation";
    public static final String VALUE_NEXT_PTT = "value_next_ptt";
    /**
     * Local broadcast that LiveActivity sends after a purchase.
     */
    public static final String ACTION_GOTO_VIP = "gotoVip";
    private static final int PAGE_VIP = 1;
    private static final int[] TAB_IDS = {R.id.tab_service, R.id.tab_vip, R.id.tab_interact};
    private static final String[] TAB_EVENTS = {AppDataEvent.serviceEvent, AppDataEvent.memberEvent, AppDataEvent.interactEvent};

    private ViewPager viewPager;
    private RadioGroup tabGroup;

    private final BroadcastReceiver gotoVipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            selectVipPage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MachineScreenProxy.getProxy().BigScreenRevisionActivityLayoutId());
        AppDataEvent.addUpTime(0, AppDataEvent.BigScreenRevisionActivity);

        final List<Fragment> pages = Arrays.asList(new ServiceFragment(), VipFragment.newInstance(false), new InteractFragment());
        viewPager = findViewById(R.id.main_pager);
        viewPager.setOffscreenPageLimit(pages.size() - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });

        tabGroup = findViewById(R.id.main_tabs);
        tabGroup.check(TAB_IDS[viewPager.getCurrentItem()]);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final String event = TAB_EVENTS[i];
            findViewById(TAB_IDS[i]).setOnClickListener(v -> AppDataEvent.upEvent(event));
        }
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < TAB_IDS.length; i++) {
                if (TAB_IDS[i] == checkedId) viewPager.setCurrentItem(i);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabGroup.check(TAB_IDS[position]);
            }
        });
        // Without usable user info the member tab asks for it instead of switching.
        // After a re-creation the pager hosts the restored service page, not the one made here.
        ((VipRadioButton) findViewById(R.id.tab_vip)).setHasNoUserInfo(() -> {
            for (Fragment page : getSupportFragmentManager().getFragments()) {
                if (page instanceof ServiceFragment) ((ServiceFragment) page).showModifyLayout();
            }
        });

        LocalBroadcastManager.getInstance(this).registerReceiver(gotoVipReceiver, new IntentFilter(ACTION_GOTO_VIP));
        // a re-created screen has already acted on its intent
        if (savedInstanceState == null) doNextOperation(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        doNextOperation(intent);
    }

    private void doNextOperation(Intent intent) {
        if (VALUE_NEXT_PTT.equals(intent.getStringExtra(KEY_NEXT_OPERATION))) {
            SOSLogUtil.d(TAG, "悬浮窗发起一键通");
            CallUtils.ActiveCall(this, 1);
        }
    }

    public void selectVipPage() {
        viewPager.setCurrentItem(PAGE_VIP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gotoVipReceiver);
        AppDataEvent.addUpTime(1, AppDataEvent.BigScreenRevisionActivity);
    }
}
