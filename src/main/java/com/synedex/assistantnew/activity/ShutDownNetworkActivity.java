/*
 * Displays a closing prompt with a seconds counter. init posts timeRunnable immediately; each run
 * writes index with the seconds suffix, decrements index and reposts itself one second later.
 * Tapping the close layout finishes the activity, and onDestroy clears every callback and message
 * on timeHandler.
 */
package com.synedex.assistantnew.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synedex.assistantnew.R;

public class ShutDownNetworkActivity extends Activity {

    private TextView textView;
    private Handler timeHandler;
    private int index = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shut_down_network);
        RelativeLayout rl = findViewById(R.id.shut_down_warm_prompt_close);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        init();
    }

    private void init() {
        textView = findViewById(R.id.shut_down_warm_prompt_time_tv);
        // The null check keeps a second init call from starting a parallel counter.
        if (timeHandler == null) {
            timeHandler = new Handler();
            timeHandler.postDelayed(timeRunnable, 0);
        }
    }

    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // The label counts down from 10 to 1, and finish is requested on the run where index
            // has reached 0, about ten seconds in.
            if (index < 1) {
                finish();
            }
            textView.setText(index + "秒关闭");
            index--;
            timeHandler.postDelayed(this, 1000);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(timeHandler!=null){
            // Passing null removes every pending callback and message, which breaks the repost
            // chain.
            timeHandler.removeCallbacksAndMessages(null);
        }
    }
}
