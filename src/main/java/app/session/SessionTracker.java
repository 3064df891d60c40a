/*
 * Tracks app usage sessions from Android activity lifecycle callbacks and reports them to one
 * SessionListener. init registers a broadcast receiver and application-wide lifecycle callbacks,
 * starts the first session and schedules a repeating heartbeat on the shared AppContext handler.
 * Resumes record page start times and may begin a new session, pauses report page durations plus a
 * heartbeat, and the last stopped activity ends the session. Times come from a wall-clock base
 * plus elapsed realtime, and the sessionActive flag silences heartbeats and page reports between a
 * session's end and the next start.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import app.analytics.AppContext;
import app.analytics.Analytics;
import app.analytics.AppHelper;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * session 追踪器<br/>
 */
public class SessionTracker {
	private final String TAG = strings.StringDecoder.c(new byte[] {  }, "");
	private boolean debug = false;
	private Activity foregroundActivity;							//前台acticity
	/**
	 * Static, so it is shared by every instance: after one successful init, later init calls on
	 * any instance only log and return.
	 */
	private static boolean isInit = false;							//是否已初始化
	private StateReceiver stateReceiver;							//广播接收者 
	private SessionListener listener;
	
	// session 状态
	private boolean sessionActive = true;
	/**
	 * Decides whether beginNewSession creates a new id; it starts true so the first session always
	 * gets one.
	 */
	private boolean newSessionPending = true;
	private boolean resumeFlag = false;
	private boolean stopFlag = false;

	/** session 开始的时间，单位毫秒 */
	private long sessionStartTime = 0;
	
	/** 基准时刻的开机毫秒数 */
	private long elapsedBaseTime = SystemClock.elapsedRealtime();
	
	/** 基准时刻的系统时间，单位毫秒 */
	private long wallBaseTime = System.currentTimeMillis();
	/**
	 * Replaced by a new empty list on each init; only removeActivity and topActivity read it.
	 */
	private List<Activity> activityStack = null;
	/**
	 * Raised in onActivityStarted and lowered in onActivityStopped; reaching zero ends the
	 * session.
	 */
	private int startedActivityCount = 0;
	
	/**
	 * Kept unchanged when a session restarts without newSessionPending, so page and heartbeat
	 * reports continue under the previous id.
	 */
	private String sessionId = strings.StringDecoder.c(new byte[] {  }, "");
	private long sessionStartWallTime = 0; // 用于数据交互
	private final Random random = new Random();
	
	/** interval 上次触发时间 */
	private long lastTickTime = 0;
	/** interval 上报频率，单位秒 */
	private long tickIntervalSeconds = 30;
	/**
	 * Keyed by activity class name, so two live instances of one class share a single entry.
	 */
	private final Map<String, Long> pageStartTimes = new LinkedHashMap<String, Long>();
	
	/**
	 * Repeats only because reportInterval calls scheduleTick; when the session is inactive it
	 * returns without rescheduling, so the chain stops until beginNewSession schedules it again.
	 */
	private final Runnable tickRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (!sessionActive) return; //僵尸状态，不做处理
			reportInterval();
		}
	};

	/**
	 * 初始化
	 * @param context
	 * @param listener
	 */
	public void init(Context context, SessionListener listener) {
		if (isInit)
		{
			Log.e(TAG, strings.StringDecoder.c(new byte[] {  }, ""));
			return;
		}
		
		//初始化 session 起始时间,记录本次启动进入应用程序的时间 
		resetBaseTimes();	
		
		//广播接收者
		stateReceiver = new StateReceiver();	
		// Registered on the application context so the receiver is not tied to any single
		// activity.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(strings.StringDecoder.c(new byte[] {  }, ""));
		intentFilter.addAction(strings.StringDecoder.c(new byte[] {  }, ""));
		intentFilter.addAction(strings.StringDecoder.c(new byte[] {  }, ""));
		context.getApplicationContext().registerReceiver(stateReceiver,	intentFilter);
		
		
		//application 注册全局 lifecycle 监听器
		Application application = (Application) context.getApplicationContext();	
		// Read by log(), which prints only for debuggable builds.
		debug = isDebug(context);	//设置是否为DEBUG模式
		
		if (activityStack != null) {
			activityStack.clear();
		}
		activityStack = new LinkedList<Activity>();
		this.listener = listener;
		
		// activity 启动，开启session
		startSession();
		
		//注册全局 activity 监听回调函数
		registerLifecycle(application);	
		
		// 30秒后再周期看是否记录interval
		AppContext.getHandler().postDelayed(tickRunnable, tickIntervalSeconds * DateUtils.SECOND_IN_MILLIS);
		
		// Set last, so an exception earlier in init leaves the guard false.
		isInit = true;
	}
	
	/**
	 * 传递 activity 生命周期回调事件.
	 */
	private void registerLifecycle(Application application) {
		// One callback object receives the lifecycle events of every activity in the application.
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			@Override
			public void onActivityStopped(final Activity activity) {
				log(strings.StringDecoder.c(new byte[] {  }, "") + activity.getComponentName().getClassName());
				startedActivityCount--;
				// Switching activities starts the new one before the old one stops, so the count
				// stays above zero: A started (1), B started (2), A stopped (1); only B stopping
				// afterwards gives 0 and ends the session.
				if (startedActivityCount == 0) {
					endSession(strings.StringDecoder.c(new byte[] {  }, ""));
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
				log(strings.StringDecoder.c(new byte[] {  }, "") + activity.getComponentName().getClassName());
				startedActivityCount++;
			}

			@Override
			public void onActivityResumed(Activity activity) {
				String className = "";
				long pauseDuration = 0;
				// Call step（onResume）Log记录 start
				try {
					if (SessionTracker.this.listener != null) {
						SessionTracker.this.listener.onActivityResumed(activity);
					}
					
					// 先判断上次暂停的时间距离当前currentTime是否超过了30秒
					Log.v(strings.StringDecoder.c(new byte[] {  }, ""), 
							strings.StringDecoder.c(new byte[] {  }, ""));
					// Reads the time written by onActivityPaused; the default 0 makes the gap on a
					// first run as large as the current wall time, so it exceeds 30000.
					long sessionCheckedTimeStamp = app.analytics.AppHelper.getPrefLong(AppContext.getContext(), strings.StringDecoder.c(new byte[] {  }, ""), 0L);
					// 当前时间
					long currentTime = System.currentTimeMillis();
					// 计算出暂停时间 毫秒
					pauseDuration = currentTime - sessionCheckedTimeStamp;
					// Example: paused at 1,000,000 and resumed at 1,045,000 gives 45000, so a new
					// session id will be made; resumed at 1,020,000 gives 20000 and the old id is
					// kept.
					Log.v(strings.StringDecoder.c(new byte[] {  }, ""), 
							strings.StringDecoder.c(new byte[] {  }, "") + pauseDuration);
					// 默认不创建新的session
					newSessionPending = false;

					// 如果两次暂停的时间间距如果大于30秒，就应该认为开启了新的session
					if (pauseDuration > 30000) {
						Analytics.logMapChecked(strings.StringDecoder.c(new byte[] {  }, ""), null, true, false);
						
						// 记录新的起始时间戳
						app.analytics.AppHelper.putPrefLong(AppContext.getContext(), strings.StringDecoder.c(new byte[] {  }, ""), System.currentTimeMillis());
						
						// Separate try so a failure in the analytics call does not skip setting
						// newSessionPending below.
						try {
							MobclickAgent.onEvent(AppContext.getContext(), strings.StringDecoder.c(new byte[] {  }, ""));
							Log.v(strings.StringDecoder.c(new byte[] {  }, ""), strings.StringDecoder.c(new byte[] {  }, ""));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 能够创建新的session
						newSessionPending = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Call step（onResume）Log记录 end
				

				className = activity.getComponentName().getClassName();
				log(strings.StringDecoder.c(new byte[] {  }, "") + className);
				// Recorded with currentSessionTime so reportPageEnd can subtract it from the same
				// time base.
				pageStartTimes.put(className, currentSessionTime());
				// After the last activity stopped or the receiver marked the session inactive, a
				// resume restarts it, using the newSessionPending value decided above.
				if (sessionActive == false) {
					// 如果不是激活状态，需要先开启激活状态
					startSession();
				}
				// Runs even when the session is active, so a heartbeat gap longer than the timeout
				// still forces a new id.
				checkSessionTimeout();
				// Keeps the count from staying negative, which would stop it from ever returning
				// to zero.
				if (startedActivityCount < 0) {
					startedActivityCount = 0;
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
				String className = "";
				// Call step（onPause）Log记录 start
				try {
					if (SessionTracker.this.listener != null) {
						SessionTracker.this.listener.onActivityPaused(activity);
					}
					Log.v(strings.StringDecoder.c(new byte[] {  }, ""), strings.StringDecoder.c(new byte[] {  }, ""));
					// Wall-clock time, compared with the current time on the next resume.
					app.analytics.AppHelper.putPrefLong(AppContext.getContext(), strings.StringDecoder.c(new byte[] {  }, ""), System.currentTimeMillis());
				} catch (Exception e) {
				}
				// Call step（onPause）Log记录 end
				className = activity.getComponentName().getClassName();
				log(strings.StringDecoder.c(new byte[] {  }, "") + className);
				// Runs before onPauseComplete, so the listener sees the page end and heartbeat
				// first.
				reportPageEnd(className);
				if (SessionTracker.this.listener != null) {
					SessionTracker.this.listener.onPauseComplete();
				}
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				log(strings.StringDecoder.c(new byte[] {  }, "") + activity.getComponentName().getClassName());
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				log(strings.StringDecoder.c(new byte[] {  }, "") + activity.getComponentName().getClassName());
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}
	
	/**
	 * The second action reports a last heartbeat while active and then marks the session inactive;
	 * the third action is ignored.
	 */
	private class StateReceiver extends BroadcastReceiver {
		// 定义一个广播接收者，这个广播接收者会接受带有它指定标记的广播
		
		// onReceive()方法由Android系统回调，以通知BroadcastReceiver接收到所关心的广播
		private String action = null;
		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();

			// Calling equals on the constant means a null action simply matches no branch.
			if (strings.StringDecoder.c(new byte[] {  }, "").equals(action)) {
				Log.v(strings.StringDecoder.c(new byte[] {  }, ""), strings.StringDecoder.c(new byte[] {  }, ""));
			} else if (strings.StringDecoder.c(new byte[] {  }, "").equals(action)) {
				Log.v(strings.StringDecoder.c(new byte[] {  }, ""), strings.StringDecoder.c(new byte[] {  }, ""));
				if (sessionActive) {
					reportInterval();
				}
				sessionActive = false;	//休眠
			} else if (strings.StringDecoder.c(new byte[] {  }, "").equals(action)) {
				
			} 
		}
	}
	
	/**
	 * 从 activity 栈中移除
	 * @return
	 */
	private boolean removeActivity(Activity activity) {
		// Returns false for a null or empty stack instead of searching it.
		if ((activityStack != null) && (activityStack.size() > 0)) {
			return activityStack.remove(activity);
		}
		return false;
	}
	
	private Activity topActivity() {
		if ((activityStack != null) && (activityStack.size() > 0)) {
			// The last element is treated as the top.
			return activityStack.get(activityStack.size() - 1);
		}
		return null;
	}
	private void log(String msg) {
		if (!debug) {
			return;
		}
		Log.v(TAG, msg);
	}
	private boolean isDebug(Context context) {
		return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}
	
	private void resetBaseTimes()
	{
		elapsedBaseTime = SystemClock.elapsedRealtime();
		wallBaseTime = System.currentTimeMillis();
	}
	
	/**
	 * 由基准时间推算出的当前时间，毫秒
	 * @return
	 */
	private long currentSessionTime()
	{
		// Example: wallBaseTime 1,000,000, elapsedBaseTime 5,000 and elapsedRealtime 65,000 give
		// 1,060,000; changes to the wall clock after resetBaseTimes do not shift this value.
		return wallBaseTime + SystemClock.elapsedRealtime() - elapsedBaseTime;
	}
	
	/** 开始session事件 */
	private void startSession()
	{
		log(strings.StringDecoder.c(new byte[] {  }, "") + sessionStartTime);
		// Reads the field once so the null check and the call use the same listener.
		SessionListener l = this.listener;
		if (l != null)
		{
			l.onSessionStart();
		}
		
		beginNewSession();
	}
	
	private void beginNewSession()
	{
		sessionStartTime = currentSessionTime();
		
		// Reseeded from both clocks on every call.
		random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());
		// a new session ID is only generated when a new session is pending
		if (newSessionPending)
		{
			// create new session id
			sessionId = "" + sessionStartTime + random.nextInt(1000);
			// Changes only together with the id, so reports keep the first start time of the id
			// they carry.
			sessionStartWallTime = sessionStartTime;
		}
		
		// Makes the first heartbeat of this session measure from the session start.
		lastTickTime = sessionStartTime;
		sessionActive = true;
		
		scheduleTick();
	}
	
	private void checkSessionTimeout()
	{
		long lastTickIntervalMs = currentSessionTime() - lastTickTime;
		
		// With the 30 second interval the limit is 40000 ms; a last tick 50000 ms ago starts a new
		// session with a new id.
		if (lastTickIntervalMs > (tickIntervalSeconds + 10) * DateUtils.SECOND_IN_MILLIS)
		{
			newSessionPending = true;
			beginNewSession();
		}
	}
	
	/** 提交session结束事件 */
	private void endSession(String activityName)
	{
		// Prevents a second end report when the session has already been ended.
		if (sessionActive == false) return; //已经是休眠状态，不需要处理
		
		long now = currentSessionTime();
		
		if (this.listener != null)
		{
			// Measured from sessionStartTime, while the reported start is sessionStartWallTime;
			// they differ when beginNewSession kept the old id.
			long duration = now - sessionStartTime;
			log(strings.StringDecoder.c(new byte[] {  }, "") + activityName + strings.StringDecoder.c(new byte[] {  }, "") + duration);
			this.listener.onSessionEnd(sessionId, sessionStartWallTime, duration);
		}
		sessionActive = false;
	}
	
	/** 提交页面退出事件 */
	private void reportPageEnd(String className)
	{
		try
		{
			long now = currentSessionTime();	//当前毫秒数
			
			if (!TextUtils.isEmpty(className))
			{
				// Removing the entry stops it from lingering; a class with no entry yields null,
				// its unboxing throws, and the catch skips the page report.
				long start = pageStartTimes.remove(className);
				// 页面停留时长 = 当前时间 - 页面进入时间
				long duration = now - start;
				
				if (listener != null)
				{
					reportPage(sessionId, sessionStartWallTime, className, start, duration);
				}
			}
		}
		catch (Exception e) {}
		
		// Runs even if the page report above failed.
		reportInterval();	//上报心跳
	}
	
	/** 通知页面结束事件 */
	private void reportPage(String sessionId, long sessionStartTime, String page, long startTime, long duration)
	{
		// Callers check the listener for null; this method checks only the session state.
		if (!sessionActive) 	//僵尸状态，不做处理
			return;
		
		this.listener.onPageEnd(sessionId, sessionStartTime, page, startTime, duration);
	}
	
	/** 通知离线时间段事件 */
	private void reportInterval()
	{
		Log.v(TAG, strings.StringDecoder.c(new byte[] {  }, ""));
		try
		{
			long now = currentSessionTime();
			if (listener != null)
			{
				// Time since the previous tick; moving lastTickTime to now keeps consecutive
				// intervals from overlapping.
				long duration = now - lastTickTime;
				listener.onInterval(sessionId, sessionStartWallTime, lastTickTime, duration);
				lastTickTime = now;
				Log.v(TAG, strings.StringDecoder.c(new byte[] {  }, "") + duration);
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, strings.StringDecoder.c(new byte[] {  }, ""));
			ex.printStackTrace();
		}
		
		// Reschedules even with no listener or after an exception, so the heartbeat keeps
		// repeating.
		scheduleTick();
	}
	
	private void scheduleTick()
	{
		try
		{
			// Removing first leaves at most one pending tick, since reportInterval is called from
			// several places and each call reschedules.
			AppContext.getHandler().removeCallbacks(tickRunnable);
		}
		catch (Exception e)
		{
		}
		
		try
		{
			AppContext.getHandler().postDelayed(tickRunnable, tickIntervalSeconds * DateUtils.SECOND_IN_MILLIS);
		}
		catch (Exception e)
		{
		}
	}
	
	private void resetState()
	{
	}
	
	private void attachApplication(Application application)
	{
	}
}
