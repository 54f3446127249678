/*
 * Connects the app to a navigation app over broadcasts. init() registers this receiver for the
 * SEND action, and commands go out on the RECV action. Incoming KEY_TYPE 2002 broadcasts carry
 * route guidance and speed for listener and speedListener. KEY_TYPE 2000 broadcasts carry a state
 * code that updates status or the foreground flag and is passed on as a status change and an
 * event. status starts at STATUS_EXITED, so nothing reports as running until a start broadcast
 * arrives, and init() must run before start(), exit() or destroy(), which use the stored context.
 */
package com.galmero.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class TencenMapSdk extends BroadcastReceiver implements INaviSdk
{
	private String WECARNAVIAUTO_STANDARD_BROADCAST_SEND = "WECARNAVIAUTO_STANDARD_BROADCAST_SEND";
	private String WECARNAVIAUTO_STANDARD_BROADCAST_RECV = "WECARNAVIAUTO_STANDARD_BROADCAST_RECV";
	
	Context context;
	
	int status = STATUS_EXITED;
	boolean resumed = false;
	boolean launched = false;
	boolean navi = false;
	
	SpeedListener speedListener;
	Listener	listener;
	Listener2	listener2;

	@Override
	public void init(Context context) 
	{
		this.context = context;
		context.registerReceiver(this, new IntentFilter(WECARNAVIAUTO_STANDARD_BROADCAST_SEND));
	}
	
	@Override
	public void destroy() 
	{
		context.unregisterReceiver(this);
	}

	@Override
	public void setListener(Listener listener) 
	{
		this.listener = listener;
	}

	@Override
	public void setListener2(Listener2 listener) 
	{
		this.listener2 = listener;
	}

	@Override
	public void setSpeedListener(SpeedListener listener) 
	{
		this.speedListener = listener;
	}

	@Override
	public boolean isAppRunning() 
	{
		return this.status != STATUS_EXITED;
	}

	@Override
	public boolean isForeground() 
	{
		return this.resumed;
	}

	@Override
	public boolean isNaviRunning() 
	{
		return status == STATUS_NAVI_STARTED;
	}

	@Override
	public void start() 
	{
		Intent intent = new Intent(WECARNAVIAUTO_STANDARD_BROADCAST_RECV);
		intent.putExtra("KEY_TYPE", 1002);  
		intent.putExtra("EXTRA_OPERA", 1);  
		context.sendBroadcast(intent); 
	}
	
	@Override
	public void exit() 
	{
		// Sends the same extras as start(); the only difference is that launched is cleared first.
		launched = false;
		Intent intent = new Intent(WECARNAVIAUTO_STANDARD_BROADCAST_RECV);
		intent.putExtra("KEY_TYPE", 1002);  
		intent.putExtra("EXTRA_OPERA", 1);  
		context.sendBroadcast(intent); 		
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		if(WECARNAVIAUTO_STANDARD_BROADCAST_SEND.equals(action))
		{
			if(intent.getIntExtra("KEY_TYPE", 0) == 2002)  //导航数据
			{
		        // A guidance broadcast without a turn direction is dropped entirely, so neither
		        // listener is called.
		        if(!intent.getExtras().containsKey("rg_on_direction")) return;
		        
		        // 获取道路信息
		        int roadKind = intent.getIntExtra("rg_on_direction", 0);           // 转向
		        float speed =  intent.getFloatExtra("rg_on_current_speed", 0f);    // 速度
		        // E.g. 12.5 m/s becomes 45 km/h; the later int cast truncates, so 13.9 m/s reaches
		        // speedListener as 50.
		        speed = (speed / 1000) * 3600; //m/s -> km/h
		        String street = intent.getStringExtra("rg_on_next_road_name");     //道路名称
		        int totalDistance = intent.getIntExtra("rg_on_distance", 0);	
		        int nextDistance = intent.getIntExtra("rg_on_dist_to_dest", 0);                //距离目的地
		        int remainingSeconds = intent.getIntExtra("rg_on_time_to_dest", 0);            //剩余时间              
		        
		        // 本地广播导航信息
				if ( listener != null && street != null ) {
					// Guidance reaches the listener only when a next road name is present;
					// rg_on_dist_to_dest is passed as the next distance and rg_on_distance as the
					// total.
					listener.onGuideInfoChanged(this, roadKind, street, nextDistance, totalDistance, remainingSeconds);
				}
				
				if ( speedListener != null )
					speedListener.onSpeed((int) speed);
			}
			else if(intent.getIntExtra("KEY_TYPE", 0) == 2000)    //状态数据
			{
				int prevStatus = status;
				
				int code = 0;
				int type = intent.getIntExtra("TYPE", -1);
				// A type outside the cases below leaves code at 0 and status unchanged, so only
				// the log line runs.
				switch(type)
				{
				case 1:  //启动地图
					code = EVENT_APP_START;
					status = STATUS_STARTED;
					launched = true;
					Log.d("MapSdk", "tencent started");
					break;
				case 2:  //退出地图
					code = EVENT_APP_EXIT;
					status = STATUS_EXITED;
					launched = false;
					Log.d("MapSdk", "tencent exited");
					break;
				// Foreground and background change only resumed and not status, so they reach
				// listener2 but never onStatusChanged.
				case 3: //map 前台
					code = EVENT_FOREGROUND;
					resumed = true;
					Log.d("MapSdk", "tencent foreground");
					break;						
				case 4: //map 后台
					code = EVENT_BACKGROUND;
					resumed = false;
					Log.d("MapSdk", "tencent background");
					break;
				case 6: // 开始导航
				case 22: // 模拟导航?
					code = EVENT_NAVI_START;
					status = STATUS_NAVI_STARTED;
					navi = true;
					Log.d("MapSdk", "tencent navi started");
					break;
				case 7: //停止导航
				case 23: // 停止导航?
					code = EVENT_NAVI_EXIT;
					status = STATUS_NAVI_EXITED;
					navi = false;
					Log.d("MapSdk", "tencent navi exited");
					break;						
					
				}
				
				Log.d("MapSdk", "tencent map state changed:" + type);
				
				// Fires only on a real change: a second type 6 broadcast in a row leaves status
				// equal to prevStatus, so only listener2 hears it again.
				if ( status != prevStatus && listener != null )
					listener.onStatusChanged(this, status);
				
                if ( code != 0 && listener2 != null )
                	listener2.onEvent(this, code);				
			}
		}
	}	
	
}
