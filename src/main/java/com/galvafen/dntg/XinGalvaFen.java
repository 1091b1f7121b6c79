/*
 * Cocos2d-x game activity that bridges native game code to the QK SDK for login, relogin, logout,
 * exit, role reporting and payment, and to Weibo sharing. Static JNI entry points save their
 * arguments in static fields, raise a pending flag and start a new worker thread running this
 * activity's run(). run() handles each raised flag: login, relogin, logout and exit go to the UI
 * thread, while role reports, payments and the Weibo share step run on the worker. SDK results
 * come back through notifiers registered in onCreate, which call the native callbacks. Lifecycle
 * and activity-result events are passed on to the SDK.
 */
package com.galvafen.dntg;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.dnttqmlnxiaomi.Extend;
import com.dnttqmlnxiaomi.Payment;
import com.dnttqmlnxiaomi.Platform;
import com.dnttqmlnxiaomi.Sdk;
import com.dnttqmlnxiaomi.User;
import com.dnttqmlnxiaomi.entity.GameRoleInfo;
import com.dnttqmlnxiaomi.entity.OrderInfo;
import com.dnttqmlnxiaomi.entity.UserInfo;
import com.dnttqmlnxiaomi.notifier.ExitNotifier;
import com.dnttqmlnxiaomi.notifier.InitNotifier;
import com.dnttqmlnxiaomi.notifier.LoginNotifier;
import com.dnttqmlnxiaomi.notifier.LogoutNotifier;
import com.dnttqmlnxiaomi.notifier.PayNotifier;
import com.dnttqmlnxiaomi.notifier.SwitchAccountNotifier;
import com.wellefen.android.LibHelper;
import com.wellefen.android.manager.AppManager;
import com.wellefen.android.manager.DataManager;
import com.wellefen.android.util.AppInforUtil;
import com.wellefen.android.util.HandlerHelper;
import com.wellefen.android.util.Log;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.galvafen.dntg.sina.WBShareActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主 Activity: 接入 QKSDK (登录, 切换帐号, 注销, 退出, 支付, 角色上报) 与微博分享.
 */
public class XinGalvaFen extends Cocos2dxActivity implements Runnable
{
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	
	/**
	 * 8 * 1024 = 8192, the buffer size given to both AppManager and DataManager in onCreate.
	 */
	private static final int BUFFER_SIZE = 8 * 1024;
	
	/**
	 * Set by the constructor and cleared in onDestroy, so the static JNI entry points and the SDK
	 * notifiers reach the live activity through it.
	 */
	private static XinGalvaFen instance;
	// 退出
	private static boolean isExit;
	private static boolean isSDKInit = false;
	// 登陆
	private static boolean isQuickLogin = false;
	/**
	 * Each pending flag is set by its JNI entry point and cleared in run() just before dispatch;
	 * while it is set, further calls to that entry point are ignored.
	 */
	private static boolean isQuickRelogin = false;
	private static boolean isQuickLogout = false;
	// 角色信息
	private static String m_RoleID = "";
	/**
	 * Role data for the next SDK role report; playerInfo writes it and setUserInfo reads it on the
	 * worker thread.
	 */
	private static String m_RoleName = "";
	private static String m_RoleLevel = "";
	private static String m_ZoneID = "";
	private static String m_ZoneName = "";
	private static String m_Timestamp = "";
	private static boolean m_IsCreate = false;
	/**
	 * True from playerInfo until run() picks up the report; new role data is dropped while it is
	 * true, so the pending values are not overwritten.
	 */
	private static boolean isSetUserInfo = false;
	// 支付信息
	private static String m_PayRoleID = "";
	/**
	 * Kept apart from the role report fields, so a pending payment and a pending role report don't
	 * overwrite each other.
	 */
	private static String m_PayRoleName = "";
	private static String m_PayRoleLevel = "";
	private static String m_PayZoneID = "";
	private static String m_PayZoneName = "";
	private static String m_PayPrice = "";
	/**
	 * True from callPay until run() starts the payment; any callPay in that window is ignored.
	 */
	private static boolean isPay = false;
	
	/**
	 * Static copies of the last share request, written by share() before the Weibo step starts.
	 */
	public static String shareContent = null;
	public static boolean isCutScreen = false;
	/**
	 * Created anew by each weiboShare() call and then used by run() to check the Weibo
	 * environment.
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;
	
	/**
	 * Each construction replaces the static instance, so static calls always go to the most
	 * recently created activity.
	 */
	public XinGalvaFen () {
		Log.e("XinGalvaFen", "-构造函数-");
		instance = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for as long as this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 打开特定 log 的 debug 输出.
		Log.set_debug(BuildConfig.DEBUG);
		Log.e("+++ XinGalvaFen +++", "========== START ==========");

		// 初始化工具辅助库, 从而在项目的其它地方可以使用该库的一些函数;
		LibHelper.set_context(this);
		// The helper libraries get this activity as context before the SDK starts, and onDestroy
		// sets them back to null.
		HandlerHelper.set_context(this);
		AppInforUtil.set_context(this);
		// Game 初始并使用 AppManager 时自己设 Context
		AppManager.set_context(this);
		// 初始资源加载 buffer 大小.
		AppManager.set_buffer_size(BUFFER_SIZE);
		// 设置 DataManager 加载数据时的缓冲区大小.
		DataManager.set_buffer_size(BUFFER_SIZE);

		// 初始化 QKSDK.
		initQkNotifiers();
		// The notifiers are registered on the line above, before init, so the init result and
		// later SDK events reach handlers that are already set.
		Sdk.getInstance().init(this, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
		// 通知SDK游戏进入Activity.onCreate事件
		Sdk.getInstance().onCreate(this);
	}

	/**
	 * jni 中调用此函数启动 sdk login
	 */
	public static void login() {
		// Example: two quick login() calls start one worker; the second sees isQuickLogin still
		// true and returns until run() clears it.
		if (!isQuickLogin) {
			isQuickLogin = true;
			new Thread(instance).start();
		}
	}
	
	/**
	 * jni 中调用此函数启动 sdk relogin
	 */
	public static void relogin() {
		// Relogin uses its own flag, but run() handles it with the same SDK login call as login().
		if (!isQuickRelogin) {
			isQuickRelogin = true;
			new Thread(instance).start();
		}
	}
	
	/**
	 * jni 中调用此函数启动 sdk logout
	 */
	public static void logout() {
		if (!isQuickLogout) {
			isQuickLogout = true;
			new Thread(instance).start();
		}
	}
	
	/**
	 * jni 中调用此函数启动 sdk exit
	 */
	public static void exit() {
		// Only raises the request; the process ends only when the SDK reports exit success through
		// the exit notifier.
		if (!isExit) {
			isExit = true;
			new Thread(instance).start();
		}
	}
	
	/**
	 * jni 中调用此函数查询 sdk 是否显示退出框, 是返回 1, 否返回 0
	 */
	public static int callExit() {
		// Returns an int instead of a boolean so native code gets 1 when the SDK shows its own
		// exit dialog and 0 otherwise.
		return Platform.getInstance().isShowExitDialog() ? 1 : 0;
	}
	
	/**
	 * jni 中调用此函数上传玩家信息
	 */
	public static void playerInfo(
			String roleID, 
			String roleName,
			String roleLevel, 
			String zoneID,
			String zoneName,
			String timestamp, 
			boolean isCreate) {
		// The seven values and the flag are set before the thread starts, so the worker always
		// sees a complete set.
		if (!isSetUserInfo) {
			m_RoleID = roleID;
			m_RoleName = roleName;
			m_RoleLevel = roleLevel;
			m_ZoneID = zoneID;
			m_ZoneName = zoneName;
			m_Timestamp = timestamp;
			m_IsCreate = isCreate;
			isSetUserInfo = true;
			new Thread(instance).start();
		}
	}
	
	/**
	 * jni 中调用此函数调起支付框
	 */
	public static void callPay(String roleID, String roleName, String roleLevel, 
			String zoneID, String zoneName, String price) {
		// Same pattern as playerInfo: the arguments are saved only when no payment is pending,
		// then the worker calls pay().
		if (!isPay) {
			m_PayRoleID = roleID;
			m_PayRoleName = roleName;
			m_PayRoleLevel = roleLevel;
			m_PayZoneID = zoneID;
			m_PayZoneName = zoneName;
			m_PayPrice = price;
			isPay = true;
			new Thread(instance).start();
		}
	}
	
	/**
	 * 用保存的支付信息调起 SDK 支付.
	 */
	public void pay()
	{
        
		// Runs on the worker thread from run(), using the values callPay saved.
		Log.i(" QKSDK Pay ", "------------ 服务器ID  --------" + m_PayZoneID);
		Log.i(" QKSDK Pay ", "------------ 服务器名称  --------" + m_PayZoneName);
		Log.i(" QKSDK Pay ", "------------ 角色名称  --------" + m_PayRoleName);
		Log.i(" QKSDK Pay ", "------------ 角色ID  --------" + m_PayRoleID);
		Log.i(" QKSDK Pay ", "------------ 等级  --------" + m_PayRoleLevel);
		Log.i(" QKSDK Pay ", "------------ 价格  --------" + m_PayPrice);

		// The role info for the payment leaves VIP level, balance and guild name empty.
		GameRoleInfo gameRoleInfo = new GameRoleInfo();
		gameRoleInfo.setServerID(m_PayZoneID);								//角色所在服务器ID
		gameRoleInfo.setServerName(m_PayZoneName);							//角色所在服务器的名字
		gameRoleInfo.setGameRoleName(m_PayRoleName);							//角色名
		gameRoleInfo.setGameRoleID(m_PayRoleID);								//角色ID
		gameRoleInfo.setGameUserLevel(m_PayRoleLevel);						//角色的等级
		gameRoleInfo.setVipLevel("");									//VIP等级
		gameRoleInfo.setGameBalance("");								//当前剩余的游戏币
		gameRoleInfo.setPartyName("");										//工会名称

		// m_PayPrice must be a whole-number string, or Integer.parseInt throws; for example "6"
		// gives a count of 60 and an amount of 6.0.
		int count = Integer.parseInt(m_PayPrice) * 10;
		OrderInfo orderInfo = new OrderInfo();
		// The order ID joins the current millisecond time, role ID and zone ID with underscores,
		// for example "1700000000000_r1_s2", so the same role and zone get different IDs from call
		// to call.
		orderInfo.setCpOrderID(System.currentTimeMillis() + "_" + m_PayRoleID + "_" + m_PayZoneID);		//游戏订单号ID
		orderInfo.setGoodsName("元宝");												//需要购买的项目
		orderInfo.setCount(count);													//购买数量
		orderInfo.setAmount(Float.parseFloat(m_PayPrice));												//订单总价格，人民币元
		orderInfo.setGoodsID("834");													    //计费点编号
		orderInfo.setExtrasParams("");												//透传参数
		// Called from the worker thread, not the UI thread, unlike the login and logout requests.
		Payment.getInstance().pay(instance, orderInfo, gameRoleInfo);
	}

	/**
	 * Registers one notifier per SDK event; success paths forward to native callbacks or end the
	 * app, while failure and cancel paths only log.
	 */
	private void initQkNotifiers() {
	    // 初始化成功/失败回调通知
		Platform.getInstance().setInitNotifier(new InitNotifier() {
			
			@Override
			public void onSuccess() {
				Log.i("initQKSDK", "------------ 成功 ------------");
				// Only the success path sets this flag; a failed init just logs.
				isSDKInit = true;
			}
			
			@Override
			public void onFailed(String msg, String traceInfo) {
				Log.i("initQKSDK", "------------ 失败 ------------");
			}
		});
		// 登录成功/失败回调通知
		Platform.getInstance().setLoginNotifier(new LoginNotifier() {

			@Override
			public void onSuccess(UserInfo userinfo) {
				// A null user info is dropped without logging and without telling native code.
				if(null != userinfo) {
					// 角色登陆成功
					Log.i("QKSDKLogin", "------------ 登陆成功   ------------");
					Log.i("QKSDKLogin", "--- 成功 ---- channel " + Extend.getInstance().getChannelType());
					Log.i("QKSDKLogin", "--- 成功 ---- UID " + userinfo.getUID());
					Log.i("QKSDKLogin", "--- 成功 ---- UserName " + userinfo.getUserName());
					// The ID given to native code is the channel type followed by the UID, e.g.
					// channel 5 and UID "abc" give "5abc", so equal UIDs from different channels
					// stay distinct.
					instance.loginCallBack(String.valueOf(Extend.getInstance().getChannelType()) + userinfo.getUID(), userinfo.getUserName());
				}
			}

			@Override
			public void onFailed(String msg, String traceInfo) {
				// 角色登陆失败
				Log.i("QKSDKLogin", "------------ 登录失败   ------------" + msg);
			}

			@Override
			public void onCancel() {
				// 用户取消登录
				Log.i("QKSDKLogin", "------------ 取消登录   ------------");
			}
		});
		// 登出成功/失败回调通知
		Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
			@Override
			public void onSuccess() {
				Log.i("QKSDKLogout", "------------ 注销成功   ------------");
				// Native code hears only about a successful logout; a failed logout just logs.
				instance.logoutCallBack();
				Log.i("QKSDKLogout", "------------ 注销成功 logoutCallBack End------------");
			}

			@Override
			public void onFailed(String msg, String traceInfo) {
				// 角色登出失败
				Log.i("QKSDKLogout", "------------ 注销失败  ------------" + msg);
			}
		});
		// 账号切换成功/失败回调通知
		Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
			@Override
			public void onSuccess(UserInfo userinfo) {
				if(null != userinfo) {
					Log.i("QKSDKChangeAccount", "------------ 切换账号成功   ------------");
					Log.i("QKSDKChangeAccount", "--- 切换账号成功 ---- name " + userinfo.getUserName());
					// Builds the ID the same way as a login, so native code can treat the new
					// account like a fresh login.
					instance.changeAccountCallBack(String.valueOf(Extend.getInstance().getChannelType()) + userinfo.getUID(), userinfo.getUserName());
				}
			}

			@Override
			public void onFailed(String msg, String traceInfo) {
				Log.i("QKSDKChangeAccount", "------------ 切换账号失败   ------------" + msg);
			}

			@Override
			public void onCancel() {
				Log.i("QKSDKChangeAccount", "------------ 取消切换账号   ------------");
			}
		});
		// 充值成功/失败回调通知
		Platform.getInstance().setPayNotifier(new PayNotifier() {
			@Override
			public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
				// 充值成功
				Log.i("QKSDKPay", "------------ 支付成功   -------- sdkOrderID : " + sdkOrderID + ", cpOrderID : " + cpOrderID);
			}

			@Override
			public void onFailed(String cpOrderID, String msg, String traceInfo) {
				// 充值失败
				Log.i("QKSDKPay", "------------ 支付失败   -------- cpOrderID : " + cpOrderID + ", message : " + msg);
			}

			@Override
			public void onCancel(String cpOrderID) {
				// 用户若未支付, 返回此通知
				Log.i("QKSDKPay", "------------ 支付取消  --------");
			}
		});
		// 退出结果回调
		
		Platform.getInstance().setExitNotifier(new ExitNotifier() {
			@Override
			public void onSuccess() {
				Log.i("QKSDKExit", "------------ 退出成功  --------");
				// finish() closes the activity, then System.exit(0) ends the whole process.
				finish();
				System.exit(0);
			}

			@Override
			public void onFailed(String msg, String traceInfo) {
				Log.i("QKSDKExit", "------------ 退出失败  --------" + msg);
			}

		});
	}

	/**
	 * 创建 或是选择角色后调用该接口进行角色相关数据的上报.<br/>
	 */
	public void setUserInfo() {
		// Runs on the worker thread from run(), reading the role data that playerInfo saved.
		Log.i(" QKSDK setUserInfo ", "------------ 服务器ID  --------" + m_ZoneID);
		Log.i(" QKSDK setUserInfo ", "------------ 服务器名称  --------" + m_ZoneName);
		Log.i(" QKSDK setUserInfo ", "------------ 角色名称  --------" + m_RoleName);
		Log.i(" QKSDK setUserInfo ", "------------ 角色ID  --------" + m_RoleID);
		Log.i(" QKSDK setUserInfo ", "------------ 等级  --------" + m_RoleLevel);
		Log.i(" QKSDK setUserInfo ", "------------ 创建时间  --------" + m_Timestamp);
		Log.i(" QKSDK setUserInfo ", "------------ 是否创建角色  --------" + m_IsCreate);

		GameRoleInfo gameRoleInfo = new GameRoleInfo();
		gameRoleInfo.setServerID(m_ZoneID);								//角色所在服务器ID
		gameRoleInfo.setServerName(m_ZoneName);							//角色所在服务器的名字
		gameRoleInfo.setGameRoleName(m_RoleName);							//角色名
		gameRoleInfo.setGameRoleID(m_RoleID);								//角色ID
		gameRoleInfo.setGameUserLevel(m_RoleLevel);						//角色的等级
		gameRoleInfo.setVipLevel("");									//VIP等级
		gameRoleInfo.setGameBalance("");								//当前剩余的游戏币
		gameRoleInfo.setPartyName("");									//工会名称
		// The timestamp from native code is passed through as is, and the other guild, gender,
		// power, profession and friend fields are sent empty.
		gameRoleInfo.setRoleCreateTime(m_Timestamp);					//角色创建时间
		gameRoleInfo.setPartyId("");				//工会ID
		gameRoleInfo.setGameRoleGender("");				//角色性别
		gameRoleInfo.setGameRolePower("");				//角色战力
		gameRoleInfo.setPartyRoleId("");			//角色在帮会中的ID
		gameRoleInfo.setPartyRoleName("");			//角色在帮会中的名称
		gameRoleInfo.setProfessionId("");			//角色职业ID
		gameRoleInfo.setProfession("");             //角色职业名称
		gameRoleInfo.setFriendlist("");    			//游戏好友关系列表

		// The m_IsCreate flag tells the SDK whether this report follows creating a role or
		// selecting one.
		User.getInstance().setGameRoleInfo(this, gameRoleInfo, m_IsCreate);
	}

	//
	// 生命周期接口实现
	//

	@Override
	protected void onStart() {
		super.onStart();
		// Each lifecycle override calls super first and then the SDK method of the same name.
		Sdk.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Sdk.getInstance().onRestart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Sdk.getInstance().onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Sdk.getInstance().onResume(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		Sdk.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		// The static reference is cleared first and the helper contexts are released, so they stop
		// holding the destroyed activity; the SDK hears of the destroy last.
		instance = null;
		// 销毁辅助库的持有
		LibHelper.set_context(null);
		HandlerHelper.set_context(null);
		AppInforUtil.set_context(null);
		AppManager.set_context(null);
		super.onDestroy();
		Sdk.getInstance().onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Passes the new intent to the SDK after the base class has handled it.
		super.onNewIntent(intent);
		// 通知SDK游戏进入onNewIntent事件
		Sdk.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of activities started by the SDK are passed back to it with the same request and
		// result codes.
		Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int nKeyCode = event.getKeyCode();
        int nAction = event.getAction();
        boolean isConsumed;
        // Only key-down events change the volume; all other actions go straight to the base class.
        if(nAction != KeyEvent.ACTION_DOWN) {
        	isConsumed = super.dispatchKeyEvent(event);
        } else {
	    	// 获取一个AudioManager
	        AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	        // 处理按键
	        switch(nKeyCode) {
		        // Volume up or down raises or lowers the music stream one step, showing the volume
		        // UI and playing a sound.
		        case KeyEvent.KEYCODE_VOLUME_UP:
		            audio.adjustStreamVolume(
		                AudioManager.STREAM_MUSIC,
		                AudioManager.ADJUST_RAISE,
		                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		            break;           
		        case KeyEvent.KEYCODE_VOLUME_DOWN:
		            audio.adjustStreamVolume(
		                AudioManager.STREAM_MUSIC,
		                AudioManager.ADJUST_LOWER,
		                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		            break;
	        }
	        // Every key-down event, volume keys included, still goes to the base class after any
	        // volume change.
	        isConsumed = super.dispatchKeyEvent(event);
        }
        return isConsumed;
	}
	
	/**
	 * Returns null before the activity is built or after onDestroy.
	 */
	public static XinGalvaFen getInstance() {
		Log.e("XinGalvaFen", "getInstance()");
		return instance;
	}
	
	
	/**sign_type*/
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	/**outTradeNo*/
	private String getOutTradeNo(){
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);
		
		Random r = new Random();
		key += r.nextInt();
		key = key.substring(0, 15);
		Log.d("getOutTradeNo", "outTradeNo: " + key);		
		return key;
	}
	
	//	shareApp
	/**
	 * 参数: _shareContent:应用分享的文字内容
	 * 		 _isCutScreen:是否截屏分享
	 */
	public void share(String _shareContent,boolean _isCutScreen) {
		// Saves the text and the screenshot choice in the static share fields, then starts the
		// Weibo step.
		Log.e("HelloCpp", "share _shareContent = "+_shareContent);
		shareContent = _shareContent;
		isCutScreen = _isCutScreen;
		weiboShare();
	}

	/**
	 * 微博分享
	 */
	private void weiboShare() {
		// When the Weibo app is not installed, a download listener is registered that shows a
		// toast if the user cancels the download.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(XinGalvaFen.this, "YOUR_WEIBO_APP_KEY");
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			Log.e("HelloCpp", "IWeiboDownloadListener");

			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
					Log.e("weiboShare", "取消下载");
					Toast.makeText(XinGalvaFen.this, "取消下载", Toast.LENGTH_SHORT).show();
				}
			});
		}
		// run() reads this flag on the worker pass started here.
		isWeiboAuth = true;
		new Thread(this).start();
	}

	/**
	 * Instance field, not static like the SDK flags; weiboShare sets it and run() clears it after
	 * its check.
	 */
	private boolean isWeiboAuth = false;

	//
	// Runnable 接口实现
	//

	@Override
	public synchronized void run() {
		// synchronized on the activity, so worker threads started close together handle the flags
		// one pass at a time.
		Log.i("XinGalvaFen", "run");
		// 在子线程弹 Toast 必须, 否则无效.
		Looper.prepare();
		// One pass at a time handles every flag set so far, in this order. It clears each flag
		// before dispatching, so a new call can queue again.
		if (isQuickLogin) {
			Log.i(" SDK login", "------------ 调用SDK login ------------");
			isQuickLogin = false;
			// The login, relogin, logout and exit calls are posted to the UI thread; the worker
			// does not wait for them.
			instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					User.getInstance().login(instance);
				}
			});
		}
		if (isQuickRelogin) {
			Log.i(" SDK relogin", "------------ 调用SDK relogin ------------");
			isQuickRelogin = false;
			instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					User.getInstance().login(instance);
				}
			});
		}
		if (isQuickLogout) {
			Log.i(" SDK logout", "------------ 调用SDK Logout ------------");
			isQuickLogout = false;
			instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					User.getInstance().logout(instance);
				}
			});
		}
		if (isExit) {
			Log.i(" SDK Exit", "------------ 调用SDK Exit ------------");
			isExit = false;
			instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Sdk.getInstance().exit(instance);
				}
			});
		}
		// The role report and the payment run on this worker thread itself.
		if (isSetUserInfo) {
			Log.i(" SDK setInfo", "------------ 调用SDK setUserInfo ------------");
			isSetUserInfo = false;
			setUserInfo();
		}
		if (isPay) {
			Log.i(" SDK pay", "------------ 调用SDK pay ------------");
			isPay = false;
			pay();
		}
		if(isWeiboAuth) {
			// WBShareActivity opens only when checkEnvironment(true) passes; the flag is cleared
			// either way, so a failed check needs a new share() call.
			if (mWeiboShareAPI.checkEnvironment(true)) {
				Intent intent = new Intent(this,WBShareActivity.class);
				startActivity(intent);
			}	
			isWeiboAuth = false;
		}
		// The looper is quit first, so loop() returns and this worker thread ends after the
		// requests above.
		Looper.myLooper().quit();
		Looper.loop();
	}
	private native void loginCallBack(String openId, String name);
	private native void logoutCallBack();
	private native void changeAccountCallBack(String openId, String name);
	private native void exitCallBack();
}
