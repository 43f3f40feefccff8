/*
 * Reports game analytics to the TalkingData game SDK. Lifecycle hooks set up the SDK with an
 * anonymous account keyed by device id, and static methods report payments, missions and custom
 * events built as small key-value maps. init must run first: it stores the Activity in a static
 * field that later device-id lookups and saves use, and it restores the first-start and first-pay
 * flags before deciding whether to send those one-time events. Each public entry point checks the
 * static isOpen switch, either directly or through setData.
 */
package custom.lib;

import android.app.Activity;

import api.rms.RecordStore;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TalkingGame {
	// 公共数据
	static private Activity context;
	/**
	 * Master switch. When false, the methods that check it, and setData, return at once, so
	 * nothing reaches the SDK or the record store.
	 */
	static private boolean isOpen = true;
	/**
	 * Payment channel label passed with every charge request.
	 */
	static private String PaySDK = "三网 SDK";
	/**
	 * Holds the order id made by the latest PayRequest. PaySuccess reports success against this
	 * value, so a success with no earlier request reports the initial value.
	 */
	static private String PayOrderNumber = "";
	/**
	 * Indexed by the which argument of weaponLevel; valid indexes are 0 to 3.
	 */
	static private String WeaponName[] = { "混沌之刃", "米尼亚拳套", "宙斯电光链", "哈迪斯勾爪" };
	/**
	 * Indexed by the which argument of skillLevel; valid indexes are 0 to 2.
	 */
	static private String SkillName[] = { "旋风斩", "哈迪斯锁链", "宙斯之怒" };
	// 公共数据

	// 玩家存档标示
	static private boolean FirstStart = false;
	/**
	 * Persisted flags, restored by Load and written by Save. Once a flag is true, the matching
	 * first-start or first-pay event is not sent again.
	 */
	static private boolean FirstPay = false;
	// 玩家存档标示

	private static final String TAG_ACTIVEUESER = "日活跃用户";
	/**
	 * Event names passed as the first argument of setData. Each report method pairs one of them
	 * with its data map.
	 */
	private static final String TAG_FIRSTSTARTUESER = "首次启动用户";
	private static final String TAG_PAYUESER = "付费用户";
	private static final String TAG_FIRSTINTERGATE = "首次进入关卡数据统计";
	private static final String TAG_RMBSHOP = "充值统计";
	private static final String TAG_BATTLEREADY = "战前准备";
	private static final String TAG_GETWEAPONINFO = "武器获得途径统计";
	private static final String TAG_GAMEREWARDCURRENCY = "游戏货币产出";
	private static final String TAG_GAMESUBCURRENCY = "游戏消耗货币";
	private static final String TAG_ONLINEREWARD = "在线奖励";
	private static final String TAG_WEAPONBLUEDEBRIS = "宙斯电光链碎片统计";
	private static final String TAG_PASSGATEUSEDRUG = "关卡通关药品消耗数量统计";
	private static final String TAG_WEAPONLEVEL = "武器等级统计";
	private static final String TAG_SKILLLEVEL = "技能等级统计";
	private static final String TAG_EveryDaySign = "每日签到";
	private static final String TAG_TEACHGAME = "游戏教学";
	private static final String TAG_WeaklyCard = "周卡返利";

	/**
	 * Resource name that getResFileContent resolves through the Activity's class loader.
	 */
	private final String CHANNEL_FILE = "mmiap.xml"; // 获取渠道标识参数的xml文件
	private String appId = "YOUR_TALKINGDATA_APP_ID"; // TD游戏的app id
	/**
	 * Cached by LoadChannelID; null means the channel has not been resolved yet.
	 */
	private String channelID = null;

	/**
	 * The order of steps matters. The channel must be known before TalkingDataGA.init receives it.
	 * Load must restore the flags before FirstStartUeser checks them, or a returning player would
	 * be counted as a first start again. ActiveUser then sends one event per init call.
	 */
	public void init(Activity c) {
		if (!isOpen) {
			return;
		}
		context = c;
		LoadChannelID();
		TalkingDataGA.init(context, appId, channelID);
		// Uses the device id as an anonymous account id; onResume sets the same account again.
		TDGAAccount.setAccount(TalkingDataGA.getDeviceId(context))
				.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
		Load();
		FirstStartUeser();
		ActiveUser();
	}

	public void onResume() {
		if (!isOpen) {
			return;
		}
		TalkingDataGA.onResume(context);
		TDGAAccount.setAccount(TalkingDataGA.getDeviceId(context))
				.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
	}

	public void onPause() {
		if (!isOpen) {
			return;
		}
		TalkingDataGA.onPause(context);
	}

	public void onDestory() {
		if (!isOpen) {
			return;
		}
	}

	public String getAppID()

	{
		return appId;
	}

	public String getChannel()

	{
		return channelID;
	}

	// 设置角色等级
	static public void setLevel(int level) {
		if (!isOpen) {
			return;
		}
		// Needs the context stored by init to look up the device id.
		TDGAAccount.setAccount(TalkingDataGA.getDeviceId(context)).setLevel(
				level);
	}

	// 消费事件
	static public void BuyGameRes(String gameRescripManeID, int number,
			int pointNumber) {
		if (!isOpen) {
			return;
		}
		TDGAItem.onPurchase(gameRescripManeID, number, pointNumber);

	}

	// 接收到付费请求触发
	static public void PayRequest(String mOrderID, int price, int number) {
		if (!isOpen) {
			return;
		}
		// The order id is the device id followed by the current milliseconds; for example, id
		// "abc" at 1234 ms gives "abc1234". Each request overwrites the previous id.
		PayOrderNumber = TalkingDataGA.getDeviceId(context)
				+ System.currentTimeMillis();
		TDGAVirtualCurrency.onChargeRequest(PayOrderNumber, mOrderID, price,
				"CNY", number, PaySDK);
	}

	// 充值成功
	static public void PaySuccess(String mOrderID, int price) {
		if (!isOpen) {
			return;
		}
		// Closes the charge opened by the most recent PayRequest. mOrderID and price go only into
		// the custom event below.
		TDGAVirtualCurrency.onChargeSuccess(PayOrderNumber);
		Map<String, Object> data = new HashMap<String, Object>();
		// For example, mOrderID "gift" with price 6 gives "gift(6CNY)".
		data.put("充值信息", mOrderID + "(" + price + "CNY)");
		data.put("合计金额（CNY）", price);
		setData(TAG_RMBSHOP, data);
		PayUeser();
	}

	// 赠送虚拟币
	static public void FreePay(String taskID, int number) {
		if (!isOpen) {
			return;
		}
		TDGAVirtualCurrency.onReward(number, taskID);
	}

	// 事件开始
	static public void TaskBegin(String taskID) {
		if (!isOpen) {
			return;
		}
		// Task and gate missions are told apart by prefix: taskID "7" becomes "Task-7", while
		// GateBegin(7) uses "Gate-7". TaskEnd and TaskFail build the same id to close the mission.
		TDGAMission.onBegin("Task-" + taskID);
	}

	// 事件结束
	static public void TaskEnd(String taskID) {
		if (!isOpen) {
			return;
		}
		TDGAMission.onCompleted("Task-" + taskID);
	}

	// 事件失败
	static public void TaskFail(String taskID, int typeInt) {
		if (!isOpen) {
			return;
		}
		String missionId = "Task-" + taskID;
		String typeStr = "未知";
		// Only codes 0 and 1 have labels; any other code keeps the unknown label.
		switch (typeInt) {
		case 0:
			typeStr = "用户死亡";
			break;
		case 1:
			typeStr = "用户退出";
			break;
		}
		TDGAMission.onFailed(missionId, typeStr);
	}

	// 关卡开始
	static public void GateBegin(int gateID) {
		if (!isOpen) {
			return;
		}
		TDGAMission.onBegin("Gate-" + gateID);
	}

	// 关卡结束
	static public void GateEnd(int gateID) {
		if (!isOpen) {
			return;
		}
		TDGAMission.onCompleted("Gate-" + gateID);
	}

	// 关卡失败
	static public void GateFail(int gateID, int typeInt) {
		if (!isOpen) {
			return;
		}
		String missionId = "Gate-" + gateID;
		String typeStr;
		// Codes 0 to 4 map to fixed reasons. Any other value, such as 9 or -1, falls to the
		// default quit reason.
		switch (typeInt) {
		case 0:
			typeStr = "倒计时结束";
			break;
		case 1:
			typeStr = "守护失败";
			break;
		case 2:
			typeStr = "护送失败";
			break;
		case 3:
			typeStr = "角色死亡";
			break;
		case 4:
			typeStr = "系统菜单回主城";
			break;
		default:
			typeStr = "用户退出游戏";
			break;
		}
		TDGAMission.onFailed(missionId, typeStr);
	}

	// 下面是业务代码
	private static void FirstStartUeser() {
		// Sends the event only while the flag is false, then sets the flag and saves it so later
		// launches skip it.
		if (!FirstStart) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("合计数量", 1);
			setData(TAG_FIRSTSTARTUESER, data);
			FirstStart = true;
			Save();
		}
	}

	private static void PayUeser() {
		// Called from PaySuccess; only the first successful payment that is stored is counted.
		if (!FirstPay) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("合计数量", 1);
			setData(TAG_PAYUESER, data);
			FirstPay = true;
			Save();
		}
	}

	/**
	 * Serialises FirstStart and then FirstPay as one byte each, so the record is two bytes long,
	 * and Load must read them in the same order. Exceptions from either stage are swallowed.
	 */
	private static void Save() {
		if (!isOpen) {
			return;
		}
		// 首先我们使用ByteArrayOutputStream将我们要写的数据变成字节数组
		byte[] data = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeBoolean(FirstStart);
			dos.writeBoolean(FirstPay);
			data = baos.toByteArray();
			baos.close();
			dos.close();
		} catch (Exception e) {
		}
		// 将我们要写入的字节数组数据保存到recordStore中，调用closeRecordStore关闭，这样就保存成功了！
		try {
			// The store name is "TG" plus the package name; Load opens the same name.
			String AppName = "TG"
					+ context.getApplication().getPackageName();
			RecordStore rs = RecordStore.openRecordStore(AppName, true);
			// Overwrites record 1 once it exists and otherwise adds the first record, so the store
			// keeps a single record.
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads record 1 if the store has one. With an empty store the flags keep their initial false
	 * values. Failures are ignored.
	 */
	private void Load() {
		if (!isOpen) {
			return;
		}

		// 我们想要从recordStore里读取数据，首先我们要从recordStore输入流InputStream,然后将InputStream通过DataInputStream转为可以读取的数据流。
		try {
			String AppName = "TG"
					+ context.getApplication().getPackageName();
			RecordStore rs = RecordStore.openRecordStore(AppName, true);
			// 如果rs有记录，我们将读取recordID为1的记录,recordID是从1开始的。
			if (rs.getNumRecords() > 0) {
				/* 通过recordID读取到记录的全部字节存放到data里 */
				byte[] data = rs.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				// Reads the fields in the order Save wrote them.
				FirstStart = dis.readBoolean();
				FirstPay = dis.readBoolean();
				bais.close();
				dis.close();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	// 第一次进入关卡数据统计
	static public void FirstInterGate(int gatelevel) {
		Map<String, Object> data = new HashMap<String, Object>();
		// The gate level is sent as a string value.
		data.put("首次进入关卡:", gatelevel + "");
		setData(TAG_FIRSTINTERGATE, data);
	}

	// 日活跃用户
	private static void ActiveUser() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("合计数量", 1);
		setData(TAG_ACTIVEUESER, data);
	}

	// 关卡通关药品消耗数量统计
	static public void PassGateUseDrug(int BloodDrug, int BlueDrug, int level) {
		Map<String, Object> data = new HashMap<String, Object>();
		// For example, level 3 with BloodDrug 2 gives "关卡号3+2".
		String BloodStr = "关卡号" + level + "+" + BloodDrug;
		String BlueStr = "关卡号" + level + "+" + BlueDrug;
		data.put("血药消耗", BloodStr);
		data.put("蓝药消耗", BlueStr);
		setData(TAG_PASSGATEUSEDRUG, data);
	}

	// 游戏货币产出
	static public void GameRewardCurrency(String GetFrom, int coinType,
			int coinNumber) {
		Map<String, Object> data = new HashMap<String, Object>();
		// coinType 0 selects the first currency label; any other value selects the second.
		String coinStr = coinType == 0 ? "金币" : "红魂";
		// The caller's GetFrom string becomes the key. For example, 50 of type 0 gives the value
		// "50金币".
		data.put(GetFrom, coinNumber + coinStr);
		setData(TAG_GAMEREWARDCURRENCY, data);
	}

	// 游戏消耗货币
	static public void GameSubCurrency(String GetFrom, int coinType,
			int coinNumber) {
		Map<String, Object> data = new HashMap<String, Object>();
		String coinStr = coinType == 0 ? "金币" : "红魂";
		data.put(GetFrom, coinNumber + coinStr);
		setData(TAG_GAMESUBCURRENCY, data);
	}

	// 战前准备
	static public void BattleReadyData(int type) {
		Map<String, Object> data = new HashMap<String, Object>();
		String ReadyItem[] = { "伤害加深", "获得药品", "收益加成", "试用武器《物攻》", "试用武器《魔攻》",
				"试用武器《双修》", "暴击提升", "神秘宝箱", "神速", "肉盾", "解锁米尼亚拳套", "解锁宙斯电光链", "解锁哈迪斯勾爪",
				"战意" };
		// type indexes ReadyItem, with valid values 0 to 13. The item name is built into the key,
		// so each item is counted separately, each time with value 1.
		data.put("战前准备购买项->" + "<<" + ReadyItem[type] + ">>购买次数合计:", 1);
		setData(TAG_BATTLEREADY, data);
	}

	// 武器获得途径统计
	static public void weaponPathWay(int type) {
		Map<String, Object> data = new HashMap<String, Object>();
		// 0 selects the fragment-synthesis label; any other value selects the purchase label.
		String PathWayStr = type == 0 ? "碎片集齐合成获得" : "人民币购买获得";
		data.put("武器获得途径:", PathWayStr);
		setData(TAG_GETWEAPONINFO, data);
	}

	// 宙斯电光链碎片统计
	static public void WeaponDebris(int number) {
		Map<String, Object> data = new HashMap<String, Object>();
		// The number is part of the key, so each fragment count is tallied as its own counter.
		data.put("获得宙斯电光链碎片" + number, 1);
		setData(TAG_WEAPONBLUEDEBRIS, data);
	}

	// 武器等级统计
	static public void weaponLevel(int which, int Level) {
		Map<String, Object> data = new HashMap<String, Object>();
		// For example, which 1 with Level 4 gives key WeaponName[1] + "等级" and value "等级4".
		data.put(WeaponName[which] + "等级", "等级" + Level);
		setData(TAG_WEAPONLEVEL, data);
	}

	// 技能等级统计
	static public void skillLevel(int which, int Level) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put(SkillName[which] + "等级", "等级" + Level);
		setData(TAG_SKILLLEVEL, data);
	}

	// 在线奖励数据
	static public void OnlineRewardData(int type) {
		Map<String, Object> data = new HashMap<String, Object>();
		// type indexes this array, with valid values 0 to 4.
		String onlineRewardTime[] = { "1分钟", "5分钟", "10分钟", "15分钟", "20分钟" };
		data.put("在线奖励-" + "<<" + onlineRewardTime[type] + "阶段>>-领取次数合计:",
				1);
		setData(TAG_ONLINEREWARD, data);
	}

	// 周卡返利数据
	static public void WeaklyCardData(int day) {
		Map<String, Object> data = new HashMap<String, Object>();

		// Uses the same key format as everyDaySignData; only the event name tells the two apart.
		data.put("第" + day + "天领取次数合计:", 1);
		setData(TAG_WeaklyCard, data);
	}

	// 每日签到数据
	static public void everyDaySignData(int day) {
		Map<String, Object> data = new HashMap<String, Object>();

		data.put("第" + day + "天领取次数合计:", 1);
		setData(TAG_EveryDaySign, data);
	}

	// 游戏教学
	static public void TeachGameData(int id, int step) {
		Map<String, Object> data = new HashMap<String, Object>();
		String Name = "";
		// Only the listed ids have names. Any other id leaves Name empty, and nothing is sent.
		switch (id) {
		case 1:
			Name = "教学在线奖励";
			break;
		case 3:
			Name = "教学取红魂";
			break;
		case 10:
			Name = "教学千层塔";
			break;
		case 18:
			Name = "教学升级武器升一级第一次";
			break;
		case 19:
			Name = "教学升级武器升一级第二次";
			break;
		case 20:
			Name = "教学升级武器升五级";
			break;
		case 23:
			Name = "教学世界地图101关卡";
			break;
		case 24:
			Name = "教学世界地图111关卡";
			break;
		case 25:
			Name = "教学世界地图121关卡";
			break;
		case 26:
			Name = "教学世界地图131关卡";
			break;
		case 45:
			Name = "教学技能升级";
			break;
		case 47:
			Name = "教学技能滑动操作";
			break;
		case 49:
			Name = "教学千层塔出战";
			break;
		case 58:
			Name = "教学副本取红魂点击开始";
			break;
		case 61:
			Name = "教学武器碎片第一次掉落";
			break;
		case 62:
			Name = "教学武器碎片集齐";
			break;
		case 65:
			Name = "教学美杜莎QTE";
			break;
		}
		if (!Name.equals("")) {
			String str = "";
			// A step above 1 reports the completed label, and a step of 1 or less reports the
			// activated label. For example, id 3 with step 2 gives "教学取红魂:完成".
			if (step > 1) {
				str += "完成";
			} else
				str += "激活";
			data.put(Name + ":" + str, 1);
			setData(TAG_TEACHGAME, data);
		}
	}

	public TalkingGame() {
	}

	// 上报自定义事件
	private static void setData(String act, Map<String, Object> data) {
		if (!isOpen) {
			return;
		}
		TalkingDataGA.onEvent(act, data);
	}

	/**
	 * Returns the cached channel once it is set. Otherwise it reads the XML resource and falls
	 * back to the fixed default when the resource is absent or parsing throws. The loop runs to
	 * the end of the document, so the last "channel" tag wins. With no such tag, channelID stays
	 * null.
	 */
	public String LoadChannelID() {
		if (channelID != null)
			return channelID;

		String content = getResFileContent(CHANNEL_FILE);
		if (content == null) {
			channelID = "0000000001";
			return channelID;
		}
		// TD XML Parser
		try {
			XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
			XmlPullParser parser = fac.newPullParser();
			byte[] bt = content.getBytes();
			InputStream in = new ByteArrayInputStream(bt);
			parser.setInput(in, "utf-8");
			int event_type = parser.getEventType();
			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
				case XmlPullParser.START_TAG:
					String tag_name = parser.getName();
					if ("channel".equals(tag_name)) {
						channelID = parser.nextText();
					}
					break;
				default:
					break;
				}
				event_type = parser.next();
			}
		} catch (XmlPullParserException e) {
			channelID = "0000000001";
			return channelID;
		} catch (IOException e) {
			channelID = "0000000001";
			return channelID;
		}
		return channelID;
	}

	/**
	 * Looks up the resource through the class loader of the Activity's class. Returns null when
	 * the resource is not found or reading fails.
	 */
	private String getResFileContent(String resName) {
		InputStream in = null;
		String content = null;
		in = context.getClass().getClassLoader().getResourceAsStream(resName);
		if (in != null) {
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			try {
				while (reader.ready()) {
					// readLine drops line breaks, so the lines are joined with nothing between
					// them before they are parsed.
					sb.append(reader.readLine());
				}
				reader.close();
			} catch (IOException e) {
				return content;
			}
			content = sb.toString();
		}
		return content;
	}
}
