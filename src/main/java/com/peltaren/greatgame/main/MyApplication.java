/*
 * Stores the running Application in static fields so other code can reach a Context, sets up the
 * shared HTTP client and a global ImageLoader at startup, and one second later shows a toast
 * naming the current connection type. The string constants are key names that this class never
 * reads itself. getContext and getApp return null until onCreate has run.
 */
package com.peltaren.greatgame.main;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.peltaren.greatgame.okhttp.OkHttpUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.HashSet;
import java.util.Set;

/**
 * @ClassName: MyApplication
 */
public class MyApplication extends Application {

	public static Context mContext;
	public static MyApplication app;
	public static int TAB = 4;
	public static boolean ZHIDING;

	public static String USER_INFO = "user_info";

	public static String PLAYER_ID = "player_id";// 用户ID
	public static String NICKNAME = "nickname";// 昵称
	public static String PLAYER_TOKEN = "player_token";// 用户Token
	public static String LOGO = "logo";
	public static String PLAYER_CODE = "player_code";
	public static String AREA_ID = "area_id";
	public static String AREA_NAME = "area_name";
	public static String AREA_POSITION = "area_position";
	public static String NOW_TICKET = "now_ticket";
	public static String ISEDIT = "isEdit";
	public static String TEAM_ID = "team_id";
	public static String FOLLOW_TEAM_ID = "follow_team_id";
	public static String JOIN_TEAM_ID = "join_team_id";
	public static String CREATE_TEAM_ID = "create_team";

	public static String POWER = "power";

	public static String LEVEL = "level"; // 等级

	// ImageLoader图片加载等
	public static ImageLoader imageLoader;

	// 网络状态为无网络连接
	public static final int NONE = -1;
	// 网络状态为WIFI
	public static final int WIFI = 1;
	// 网络状态为2G/3G
	public static final int NET3GOR2 = 2;

	/**
	 * Returns the instance assigned in onCreate, or null if called before the Application has been
	 * created.
	 */
	public static MyApplication getApp() {
		return app;
	};

	public static Context getContext() {
		return mContext;
	}

	@Override
	public void onCreate() {
		mContext = this;
		app = this;

		// Runs before any activity can issue requests, so the shared client's timeouts and cookie
		// handler are set before the first call.
		OkHttpUtil.init(this);

		// 配置imageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
				.threadPriority(7)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.FIFO)
				.memoryCache(new WeakMemoryCache()).memoryCacheSize(4 * 1024 * 1024)
				.discCacheSize(128 * 1024 * 1024).discCacheFileCount(10000)
				.imageDownloader(new BaseImageDownloader(mContext, 10 * 1000, 30 * 1000))
				.build();
		// 全局初始化此配置
		imageLoader = ImageLoader.getInstance();
		// The configuration above caps the weak-reference memory cache at 4 * 1024 * 1024 =
		// 4,194,304 bytes and the disk cache at 128 MiB or 10000 files. Disk file names are MD5
		// hashes of the image URI, and each download gets 10 s to connect and 30 s to read.
		imageLoader.init(config);

		// 判别当前网络状态
		Handler handler = new Handler();
		// The Handler is created on the main thread during onCreate, so the toast is shown on the
		// UI thread 1000 ms later. NONE and any unknown value show nothing.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				switch (getAPNType()) {
				case NONE:
					break;
				case WIFI:
					ToastUtil.showToast(mContext, "当前处在WIFI网络");
					break;
				case NET3GOR2:
					ToastUtil.showToast(mContext, "当前处在3G/2G网络");
					break;

				default:
					break;
				}
			}
		}, 1000);
		super.onCreate();
	}

	/**
	 * @Function: MyApplication.java
	 * @Description: 判断当前APN的类型
	 *
	 * @return: NONE, WIFI, NET3GOR2
	 */
	public int getAPNType() {

		// Starts as NONE, so both the "no active network" case and a connection that is neither
		// mobile nor Wi-Fi (for example Ethernet) report NONE.
		int netType = NONE;

		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// The result is null when there is no active connection, which is caught by the check
		// below.
		NetworkInfo info = connMgr.getActiveNetworkInfo();

		if (info == null) {
			return netType;
		}

		int nType = info.getType();

		// Any cellular connection maps to NET3GOR2, whatever its generation.
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			return NET3GOR2;
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			return WIFI;
		}
		return netType;
	}

	public static void setTag(String alias) {
		Set<String> tags = new HashSet<String>();
		tags.add(alias);
	}

}
