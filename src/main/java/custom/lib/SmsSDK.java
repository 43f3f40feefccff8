/*
 * Sends in-game purchases, lifecycle events and SDK setup to a carrier-specific billing path
 * chosen by ProvidersType, which the constructor sets to the telecom value while it is still zero.
 * The telecom branches are the ones that call the Egame SDKs: InitSDK_DX, PauseSDK_DX,
 * ResumeSDK_DX and Pay_DX. Pay_DX posts an EgamePay request whose listener writes SEND_STATE and
 * send_OK_like. All state is static, so every instance shares one pending purchase: isbuy blocks a
 * new Pay until a listener clears it, and callers read the outcome through getMessageState and
 * getSendOkLike.
 */
package custom.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SmsSDK implements Runnable {

	/**
	 * PAY_Name and PAY_Code are read later by the delayed Runnable in SendSms_DX, so they must be
	 * set before it is posted.
	 */
	private static String PAY_Name;
	private static String PAY_Code;
	private static String PAY_Money;
	private static String PAY_SMS;
	private static String PAY_Help;
	private static String PAY_SUCCESS_About;
	/**
	 * Selects the branch that run() takes on a payment thread; it holds SDK_TYPE_* values, which
	 * differ from the Providers_* numbering.
	 */
	private static int SDK_TYPE = 0;
	/** 移动计费代码 */
	private static String[] YD_CODE = { "013", "014", "015", "016", "017",
			"018", "019", "020" };
	/** 联通计费代码 */
	private static String[] LT_SMS = { "001", "002", "003", "004", "005",
			"006", "007", "008", "009", "010" };
	/** 电信计费代码 */
	private static String[] DX_code = { "TOOL1", "TOOL2", "TOOL3", "TOOL4",
			"TOOL5", "TOOL6", "TOOL7", "TOOL8", "TOOL9", "TOOL10" };

	/**
	 * DX_NAME and DX_code are parallel. Pay uses one id for both, so id 2 sends alias TOOL3
	 * together with the third name. The id must lie within the array for the current provider, or
	 * the lookup throws ArrayIndexOutOfBoundsException.
	 */
	private static String[] DX_NAME = { "VIP礼包", "药品礼包", "获取金币",
			"获取红魂", "特价金币", "特价红魂", "七日返现", "尼米亚拳套", "宙斯电光链", "哈迪斯钩爪" };
	/** 是否为免费版本 */
	public static final boolean Providers_FREE = false;
	/** 移动运营商 */
	public static final int Providers_MM = 1;
	/** 联通运营商 */
	public static final int Providers_LT = 2;
	/** 电信运营商 */
	public static final int Providers_DX = 3;
	/** 移动运营商 */
	public static final int Providers_YD = 4;

	private static final int SDK_TYPE_DX = 1;
	private static final int SDK_TYPE_LT = 2;
	private static final int SDK_TYPE_YD = 3;
	private static final int SDK_TYPE_MM = 4;
	/** 无发送状态 */
	private static final int REC_NONE = 0;
	/** 短信发送成功 */
	private static final int SEND_SUCCESS = 1;
	/** 短信发送取消 */
	private static final int SEND_CANCLE = 2;
	/** 短信发送失败 */
	private static final int SEND_FAIL = 2;
	/**
	 * A value of 0, or any value outside the Providers_* constants, matches no case, so the
	 * dispatch methods do nothing.
	 */
	private static int ProvidersType = 0;
	private static int SEND_STATE = 0;
	/**
	 * True from the moment a Pay_* call accepts a purchase until an EgamePay listener callback
	 * clears it.
	 */
	private static boolean isbuy = false;
	/**
	 * 成功次数
	 */
	private static int send_OK_like = 0;

	public SmsSDK() {
		CheckTelNumber();
	}

	/**
	 * 未设置运营商时默认使用电信
	 */
	private void CheckTelNumber() {
		// Only fills an unset type, so a value already set on the shared static field is kept when
		// more instances are built.
		if (ProvidersType == 0) {
			ProvidersType = Providers_DX;
		}
	}

	public static void DestroySDK() {
		// Dispatches the same way as InitSDK, PauseSDK and ResumeSDK; the MM case is empty.
		switch (ProvidersType) {
		case SmsSDK.Providers_MM:

			break;
		case SmsSDK.Providers_LT:
			DestroySDK_LT();
			break;
		case SmsSDK.Providers_DX:
			DestroySDK_DX();
			break;
		case SmsSDK.Providers_YD:
			DestroySDK_YD();
			break;
		}
	}

	public static void DestroySDK_DX() {
	}

	public static void DestroySDK_LT() {
	}

	public static void DestroySDK_YD() {
	}

	public static void InitSDK() {
		switch (ProvidersType) {
		case SmsSDK.Providers_MM:

			break;
		case SmsSDK.Providers_LT:
			InitSDK_LT();
			break;
		case SmsSDK.Providers_DX:
			InitSDK_DX();
			break;
		case SmsSDK.Providers_YD:
			InitSDK_YD();
			break;
		}
	}

	/**
	 * 电信运营商初始化
	 */
	public static void InitSDK_DX() {
		EgamePay.init(Cocos2dxActivity.getActivity());
	}

	public static void InitSDK_LT() {

	}

	public static void InitSDK_YD() {

	}

	/**
	 * Returns true while a purchase is still waiting for its result.
	 */
	public static boolean Messaging() {
		return isbuy;
	}

	public static void PauseSDK() {
		switch (ProvidersType) {
		case SmsSDK.Providers_MM:

			break;
		case SmsSDK.Providers_LT:
			PauseSDK_LT();
			break;
		case SmsSDK.Providers_DX:
			PauseSDK_DX();
			break;
		case SmsSDK.Providers_YD:
			PauseSDK_YD();
			break;
		}
	}

	public static void PauseSDK_DX() {
		EgameAgent.onPause(Cocos2dxActivity.getActivity());
	}

	public static void PauseSDK_LT() {

	}

	public static void PauseSDK_YD() {

	}

	public static void ResumeSDK() {
		switch (ProvidersType) {
		case SmsSDK.Providers_MM:
			break;
		case SmsSDK.Providers_LT:
			ResumeSDK_LT();

			break;
		case SmsSDK.Providers_DX:
			ResumeSDK_DX();

			break;
		case SmsSDK.Providers_YD:
			ResumeSDK_YD();

			break;
		}
	}

	public static void ResumeSDK_DX() {
		EgameAgent.onResume(Cocos2dxActivity.getActivity());
	}

	public static void ResumeSDK_LT() {

	}

	public static void ResumeSDK_YD() {

	}

	/**
	 * A non-numeric code is logged and leaves mobileType at 0, which falls to the default case.
	 * For example, "46003" returns Providers_DX (3) and "46001" returns Providers_LT (2).
	 */
	private static int getByMobileType(String operatorCode) {
		int mobileType = 0;
		try {
			mobileType = Integer.parseInt(operatorCode);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		switch (mobileType) {
		case 46020:
		case 46002:
		case 46007:
		case 46000: {
			return Providers_YD;
		}
		case 46003:
		case 46005:
		case 46011: {
			return Providers_DX;
		}
		case 46001:
		case 46006: {
			return Providers_LT;
		}
		default:
			return 0;
		}
	}

	public static String getCurrentNetType(Context context) {
		String str = "";
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager
				.getActiveNetworkInfo();
		// The result is the literal "null" when there is no active network. Other network types,
		// or a mobile subtype not listed here, return an empty string.
		if (networkInfo == null) {
			str = "null";
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			str = "wifi";
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			int subtype = networkInfo.getSubtype();
			switch (subtype) {
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
				str = "2g";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				str = "3g";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				str = "4g";
				break;
			default:
				break;
			}
		}
		return str;
	}

	/**
	 * Returns the first non-loopback address in enumeration order, which may be IPv6. It returns
	 * an empty string when there is none or a SocketException occurs.
	 */
	public static String getLocalIpAddress() {
		String str = "";
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces
						.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses
							.nextElement();
					if (!address.isLoopbackAddress()) {
						str = address.getHostAddress();
						return str;
					}
				}
			}
		} catch (SocketException e) {
			Log.e("WifiPreference IpAddress", e.toString());
		}
		return str;
	}

	public static int getMobileType(Context context) {
		int mobileType = 0;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The subscriber ID is tried first. The SIM operator is used only if the ID did not
			// resolve to a provider.
			String subscriberId = telephonyManager.getSubscriberId();
			if (subscriberId.length() >= 5) {
				// the subscriber ID starts with the 5-digit operator code
				mobileType = getByMobileType(subscriberId.substring(0, 5));
			}
			String simOperator = telephonyManager.getSimOperator();
			if ((simOperator.length() > 0) && (mobileType == 0)) {
				mobileType = getByMobileType(simOperator);
			}
		} catch (Exception e) {
			// Any exception, or no matching code, falls back to Providers_YD. The result is
			// therefore never 0.
			mobileType = Providers_YD;
		}
		if (mobileType == 0) {
			mobileType = Providers_YD;
		}
		return mobileType;
	}

	public static void moreGame() {
		EgamePay.moreGame(Cocos2dxActivity.getActivity());
	}

	public void Pay(int id) {
		System.out.println("QSGOL--------Pay-ProvidersType---"+ProvidersType);
			// The id indexes the array for the current provider; the MM case and an unset type
			// ignore the call.
			switch (ProvidersType) {
			case SmsSDK.Providers_MM:
				break;
			case SmsSDK.Providers_LT:
				Pay_LT(LT_SMS[id]);
				break;
			case SmsSDK.Providers_DX:
				Pay_DX(DX_NAME[id], DX_code[id]);
				break;
			case SmsSDK.Providers_YD:
				this.Pay_YD(YD_CODE[id]);
				break;
			}
	}

	/**
	 * 电信运营商支付
	 */
	public void Pay_DX(String name, String code) {
		// A Pay call made while a purchase is pending is dropped without notice.
		if (!isbuy) {
			isbuy = true;
			PAY_Name = name;
			PAY_Code = code;
			this.SendSms_DX();
			SDK_TYPE = SDK_TYPE_DX;
		}
	}

	public void Pay_LT(String sms) {
		if (!isbuy) {
			isbuy = true;
			PAY_SMS = sms;
			SDK_TYPE = SDK_TYPE_LT;
			// SDK_TYPE must be set before the thread starts, because run() reads the shared static
			// to choose its branch.
			new Thread(this).start();
		}
	}

	public void Pay_MM(String code) {
		if (!isbuy) {
			isbuy = true;
			PAY_Code = code;
			SDK_TYPE = SDK_TYPE_MM;
			new Thread(this).start();
		}
	}

	public void Pay_YD(String code) {
		if (!isbuy) {
			isbuy = true;
			PAY_Code = code;
			SDK_TYPE = SDK_TYPE_YD;
			new Thread(this).start();
		}
	}

	public void SendSms_DX() {
		// View.postDelayed runs the request on the main thread through the view's handler,
		// whichever thread called SendSms_DX.
		Cocos2dxActivity.getActivity().getGLSurfaceView()
				.postDelayed(new Runnable() {

					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						// EgamePay receives the item alias under toolsAlias and its display name
						// under toolsName.
						params.put("toolsAlias", PAY_Code);
						params.put("toolsName", PAY_Name);
						EgamePay.pay(Cocos2dxActivity.getActivity(), params,
								new EgamePayListener() {
									@Override
									public void paySuccess(
											Map<String, String> params) {
										// Each success adds one, and setSendOkLike later subtracts
										// the successes the caller has handled.
										send_OK_like++;
										SEND_STATE = SEND_SUCCESS;
										isbuy = false;
									}

									@Override
									public void payFailed(
											Map<String, String> params,
											int errorInt) {

										// A failure reports the same state value, 2, as a cancel.
										SEND_STATE = SEND_CANCLE;
										isbuy = false;
									}

									@Override
									public void payCancel(
											Map<String, String> params) {
										SEND_STATE = SEND_CANCLE;
										isbuy = false;
									}
								});
					}
				}, 1);
	}

	public void SendSms_LT() {
	
	}

	public void SendSms_YD() {
		
	}

	public int getMessageState() {
		return SEND_STATE;
	}

	public int getProviders() {
		return ProvidersType;
	}

	public int getSendOkLike() {
		return send_OK_like;
	}

	@Override
	public void run() {
		// Called on the thread started by Pay_LT, Pay_MM or Pay_YD. It dispatches on SDK_TYPE, not
		// ProvidersType.
		switch (SDK_TYPE) {
		case SDK_TYPE_DX:
			SendSms_DX();
			break;
		case SDK_TYPE_LT:
			SendSms_LT();
			break;
		case SDK_TYPE_MM:

			break;
		case SDK_TYPE_YD:
			SendSms_YD();
			break;
		}
	}

	/**
	 * Overwrites the shared state, for example with REC_NONE (0).
	 */
	public void setMessageState(int state) {
		SEND_STATE = state;
	}

	public void setSendOkLike(int likeCount) {
		// Subtracts rather than assigns. For example, a count of 3 followed by setSendOkLike(2)
		// leaves 1.
		send_OK_like -= likeCount;
	}
}
