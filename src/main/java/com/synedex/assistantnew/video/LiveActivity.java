/*
 * Shows a prompt screen for a service the user cannot use yet, built entirely from the launching
 * Intent's extras. onCreate loads the header image and reads eventType. Type 2 goes to the
 * accompaniment-package layout and every other type to the membership layout. Both init methods
 * look up the two buttons whose listeners onCreate attaches next. The second button refreshes key
 * and title through doMemberShipStept. It then opens the offline renewal screen when there is no
 * network, or BuyDrivingBagDialog for a result, which onActivityResult turns into closing this
 * screen. The first button hands eventType and image to PlayViewActivity and closes this screen.
 */
package com.synedex.assistantnew.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.activity.OfflineRenewalsActivity;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.tts.proxy.MachineTTS;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.assistantnew.video.widgets.BuyDrivingBagDialog;
import com.synedex.machine.screen.MachineScreenProxy;

public class LiveActivity extends Activity {
    /**
     * Both buttons are assigned only inside initUnMemberView or initUnDrivingAccompantView, so
     * onCreate must run one of them before attaching listeners.
     */
    Button bt_unmember_button1;
    Button bt_unmember_button2;
    int eventType;
    String imgUrl;
    String key;
    View prl_unmember_id;
    /**
     * Read only for eventType other than 2. The value 0 or 1 is treated as "not opened" and any
     * other value as expired.
     */
    int isExpire;
    /**
     * key and title are filled by doMemberShipStept on each click of the second button and sent as
     * the dialog's "title" and "itemCode" extras.
     */
    String title;
    String serviceValidity;
    TextView tv_unmember_service;
    TextView tv_unmember_type;
    TextView tv_unmember_msg;
    TextView tv_unmember_date;
    ImageView iv_baselive_type;
    /**
     * Stays null when the Intent carries no extras.
     */
    Bundle bundle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MachineScreenProxy.getProxy().LiveActivityLayoutId());
        this.prl_unmember_id = findViewById(R.id.prl_unmember_id);
        this.tv_unmember_service = (TextView) findViewById(R.id.tv_unmember_service);
        this.tv_unmember_type = (TextView) findViewById(R.id.tv_unmember_type);
        this.tv_unmember_msg = (TextView) findViewById(R.id.tv_unmember_msg);
        this.tv_unmember_date = (TextView) findViewById(R.id.tv_unmember_date);
        this.iv_baselive_type = (ImageView) findViewById(R.id.iv_baselive_type);
        if (getIntent() != null && getIntent().getExtras() != null) {
            this.bundle = getIntent().getExtras();
        }
        this.imgUrl = this.bundle.getString("imgUrl");
        // The image is kept out of Glide's memory cache but cached on disk
        // (DiskCacheStrategy.ALL).
        Glide.with((Activity) this).load(this.imgUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(this.iv_baselive_type);
        this.eventType = this.bundle.getInt("eventType");
        int i = this.eventType;
        // Type 2 reads pjbType and serviceTimes. Every other type reads isExpire and
        // serviceValidity, which the membership view and doMemberShipStept use.
        if (i == 2) {
            int pjbType = this.bundle.getInt("pjbType");
            int serviceTimes = this.bundle.getInt("serviceTimes");
            initUnDrivingAccompantView(pjbType, serviceTimes);
        } else {
            this.isExpire = this.bundle.getInt("isExpire");
            this.serviceValidity = this.bundle.getString("serviceValidity");
            initUnMemberView(i);
        }
        // This handler continues only when CallUtils.isFastClick() returns true.
        this.bt_unmember_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CallUtils.isFastClick()) {
                    return;
                }
                LiveActivity livbaseActivity = LiveActivity.this;
                // Runs before the network check, so key and title are recomputed from the current
                // eventType and isExpire on every accepted click.
                livbaseActivity.doMemberShipStept(livbaseActivity.eventType);
                // Without a network the offline renewals screen opens instead, and this screen
                // stays open underneath.
                if (!SystemTools.isNetworkAvailable(BaseApplication.getInstance())) {
                    BaseApplication curapp2 = BaseApplication.getInstance();
                    Intent it2 = new Intent(curapp2, OfflineRenewalsActivity.class);
                    LiveActivity.this.startActivity(it2);
                    return;
                }
                LiveActivity livbaseActivity2 = LiveActivity.this;
                Intent it3 = new Intent(livbaseActivity2, BuyDrivingBagDialog.class);
                it3.putExtra("title", LiveActivity.this.title);
                it3.putExtra("itemCode", LiveActivity.this.key);
                it3.putExtra("eventType", LiveActivity.this.eventType);
                // Request code 100 is the one onActivityResult checks before broadcasting.
                LiveActivity.this.startActivityForResult(it3, 100);
            }
        });
        // Only the pjbType 1 branch makes this button visible. The listed membership events and
        // pjbType 2 set it to GONE.
        this.bt_unmember_button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CallUtils.isFastClick()) {
                    return;
                }
                AppDataEvent.upEvent("体验陪驾宝");
                Intent it = new Intent(LiveActivity.this, PlayViewActivity.class);
                it.putExtra("eventType", LiveActivity.this.eventType);
                it.putExtra("imgUrl", LiveActivity.this.imgUrl);
                LiveActivity.this.startActivity(it);
                // Finishing means returning from playback does not come back to this prompt.
                LiveActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // -1 is Activity.RESULT_OK. Only an OK result from request 100 sends the local "gotoVip"
        // broadcast. A result code of 99 from any request just closes this screen.
        if (arg0 == 100 && arg1 == -1) {
            finish();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("gotoVip"));
        } else if (arg1 == 99) {
            finish();
        }
    }

    /**
     * Maps eventType to an item code in key and a title for the purchase dialog. Events 1, 3, 5
     * and 6 give "needs membership" for isExpire 0 or 1 and "expired" otherwise. For example,
     * event 3 with isExpire 2 gives key "RoadRescue" and title "服务已过期". Event 4 sets a title only
     * for isExpire 0, 1 or 2; any other value leaves title as it was. The default case sets only
     * key.
     */
    private void doMemberShipStept(int event) {
        switch (event) {
            case 1:
                this.key = "Navi";
                int i = this.isExpire;
                if (i != 0 && i != 1) {
                    this.title = "服务已过期";
                    return;
                } else {
                    this.title = "该服务需要开通会员";
                    return;
                }
            case 2:
                this.key = "FatigueAccompany";
                this.title = "陪驾时长已用完";
                return;
            case 3:
                this.key = "RoadRescue";
                int i2 = this.isExpire;
                if (i2 != 0 && i2 != 1) {
                    this.title = "服务已过期";
                    return;
                } else {
                    this.title = "该服务需要开通会员";
                    return;
                }
            case 4:
                this.key = "LifeRescue";
                int i3 = this.isExpire;
                if (i3 == 0) {
                    this.title = "该服务需要开通会员";
                    return;
                } else if (i3 == 2) {
                    this.title = "服务已过期";
                    return;
                } else {
                    if (i3 == 1) {
                        this.title = "该服务需要开通会员";
                        return;
                    }
                    return;
                }
            case 5:
            case 6:
                this.key = "Navi";
                int i4 = this.isExpire;
                if (i4 != 0 && i4 != 1) {
                    this.title = "服务已过期";
                    return;
                } else {
                    this.title = "该服务需要开通会员";
                    return;
                }
            default:
                this.key = "UNknowType";
                return;
        }
    }

    /**
     * Fills the membership view. Events 1, 5 and 6 share one branch and differ only in the type
     * label; events 3 and 4 follow the same expiry logic with their own labels. Any other
     * eventType still looks up both buttons but leaves the texts and visibility from the layout. 8
     * and 0 are View.GONE and View.VISIBLE.
     */
    public void initUnMemberView(int eventType) {
        this.bt_unmember_button1 = (Button) findViewById(R.id.ib_tv_unmember_button1);
        this.bt_unmember_button2 = (Button) findViewById(R.id.ib_tv_unmember_button2);
        if (eventType == 1 || eventType == 5 || eventType == 6) {
            if (eventType == 1) {
                this.tv_unmember_type.setText("真人客服");
            } else if (eventType == 5) {
                this.tv_unmember_type.setText("设置家");
            } else {
                this.tv_unmember_type.setText("设置公司");
            }
            this.bt_unmember_button1.setVisibility(8);
            this.bt_unmember_button2.setVisibility(0);
            int i = this.isExpire;
            // Not opened shows "（服务未开通）" and an "open now" button. Otherwise serviceValidity is
            // wrapped as "（" + value + "日到期）" next to a "renew" button.
            if (i == 0 || i == 1) {
                this.tv_unmember_date.setText("（服务未开通）");
                this.bt_unmember_button2.setText("立即开通");
                this.tv_unmember_service.setText("该服务需要开通会员");
                return;
            }
            this.tv_unmember_date.setText("（" + this.serviceValidity + "日到期）");
            this.bt_unmember_button2.setText("立即续费");
            this.tv_unmember_service.setText("服务已过期，请续费后再使用");
            return;
        }
        switch (eventType) {
            case 3:
                this.tv_unmember_type.setText("道路救援");
                this.bt_unmember_button1.setVisibility(8);
                this.bt_unmember_button2.setVisibility(0);
                int i2 = this.isExpire;
                if (i2 != 0 && i2 != 1) {
                    this.tv_unmember_date.setText("（" + this.serviceValidity + "日到期）");
                    this.bt_unmember_button2.setText("立即续费");
                    this.tv_unmember_service.setText("服务已过期，请续费后再使用");
                    return;
                }
                this.tv_unmember_date.setText("（服务未开通）");
                this.bt_unmember_button2.setText("立即开通");
                this.tv_unmember_service.setText("该服务需要开通会员");
                return;
            case 4:
                this.tv_unmember_type.setText("行车救援");
                this.bt_unmember_button1.setVisibility(8);
                this.bt_unmember_button2.setVisibility(0);
                int i3 = this.isExpire;
                if (i3 != 0 && i3 != 1) {
                    this.tv_unmember_date.setText("（" + this.serviceValidity + "日到期）");
                    this.bt_unmember_button2.setText("立即续费");
                    this.tv_unmember_service.setText("服务已过期，请续费后再使用");
                    return;
                }
                this.tv_unmember_date.setText("（服务未开通）");
                this.bt_unmember_button2.setText("立即开通");
                this.tv_unmember_service.setText("该服务需要开通会员");
                return;
            default:
                return;
        }
    }

    /**
     * Fills the accompaniment view from pjbType (isaccompany) and remaining minutes. For example,
     * serviceTime 30 displays "剩余时长30分钟". Value 1 shows both buttons ("体验一次" and "购买叠加包"), and
     * value 2 shows only the purchase button.
     */
    public void initUnDrivingAccompantView(int isaccompany, int serviceTime) {
        this.bt_unmember_button1 = (Button) findViewById(R.id.ib_tv_unmember_button1);
        this.bt_unmember_button2 = (Button) findViewById(R.id.ib_tv_unmember_button2);
        this.tv_unmember_type.setText("陪驾服务");
        if (isaccompany == 1) {
            this.tv_unmember_date.setText("剩余时长" + serviceTime + "分钟");
            this.bt_unmember_button1.setVisibility(0);
            this.bt_unmember_button2.setVisibility(0);
            this.bt_unmember_button1.setText("体验一次");
            this.bt_unmember_button2.setText("购买叠加包");
            return;
        }
        if (isaccompany == 2) {
            this.tv_unmember_date.setText("剩余时长" + serviceTime + "分钟");
            this.bt_unmember_button1.setVisibility(8);
            this.bt_unmember_button2.setVisibility(0);
            this.bt_unmember_button2.setText("购买叠加包");
            return;
        }
        // Any other pjbType shows a short toast (duration 0), speaks the same message and
        // finishes. onCreate still goes on to attach listeners to the buttons looked up above.
        Toast.makeText(BaseApplication.getInstance(), "没有陪驾技能组", 0).show();
        MachineTTS.getInstance().speak("没有陪驾技能组");
        finish();
    }

    /**
     * Reports to AppDataEvent.addUpTime with 1 on pause and 0 on resume, keyed by eventType.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppDataEvent.addUpTime(1, this.eventType);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppDataEvent.addUpTime(0, this.eventType);
    }
}
