/*
 * Builds a push configuration from JSON: an interval value, plus a list of PushMessage objects
 * from pushMsgList, each stamped with a descending time.
 */
package app.push.config;

import push.model.PushMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.log.Logger;

public class PushConfig {
	public long intervalTime;
	
	public List<PushMessage> beanList;
	
	public PushConfig(JSONObject json){
		Logger.i(json.toString());
		// optLong yields 0 when the key is missing or not numeric.
		intervalTime = json.optLong("intervalTime");
		
		beanList = new ArrayList<PushMessage>();
		
		JSONArray array = json.optJSONArray("pushMsgList");
		if (array != null) {
			JSONObject obj;
			PushMessage bean;
			//记录显示时间，每条依次递减10ms
			long showTime = System.currentTimeMillis();
			
			for(int i=0; i<array.length(); i++){
				obj = array.optJSONObject(i);
				
				// The first slot gets now-10, the second now-20, and so on; a null slot still uses
				// up its 10 ms.
				showTime = showTime-10;
				
				if(obj!=null){
					bean = new PushMessage(obj);
					bean.time = showTime;
					beanList.add(bean);
				}
			}
		}
	}
}
