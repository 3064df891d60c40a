package app.session;

import android.app.Activity;

/**
 * session 监听器
 *
 */
public interface SessionListener {
	/** activity 启动事件 */
	void onActivityResumed(Activity activity);
	/** activity 退出前事件 */
	void onActivityPaused(Activity activity);
	/** 在activity退出后，再处理一些其他功能 */
	void onPauseComplete();
	
	/**
	 * 开始新session事件
	 */
	void onSessionStart();
	
	/**
	 * 结束session事件
	 * @param sessionId	新生成的session id
	 * @param firstSessionStartTime	session开始的起始时间，用类型long表示
	 * @param sessionDuration　session运行时间
	 */
	void onSessionEnd(String sessionId, long firstSessionStartTime, long sessionDuration);
	
	void onPageEnd(String sessionId, long sessionStartTime, String page, long startTime, long duration);
	
	/** 客户端心跳事件，也用于记录离线时间 */
	void onInterval(String sessionId, long firstSessionStartTime, long lastActiveTime, long duration);
}
