/*
 * Holds a shop's three rating values as strings, read from one JSON object by newInstanceList with
 * the key names kept in Attr. After parsing, the getters and setters give plain access to each
 * value, and toString prints all three for logging.
 */
package net.galvivan.shop.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PjInfo {
	
	/**
	 * Key names that newInstanceList looks up in the JSON object.
	 */
	public static class Attr{
		public  static final String STORE_DESCCREDIT = "store_desccredit";
		public   static final String STORE_SERVICECREDIT = "store_servicecredit";
		public     static final String STORE_DELIVERYCREDIT = "store_deliverycredit";
	}
    
    private String store_desccredit;//描述相符
    private String store_servicecredit;//服务态度
    private String store_deliverycredit;// 发货速度
    

    public PjInfo(String store_desccredit, String store_servicecredit, String store_deliverycredit) {
        this.store_desccredit = store_desccredit;
        this.store_servicecredit = store_servicecredit;
        this.store_deliverycredit = store_deliverycredit;
    }
    
    /**
     * Leaves every field null until a setter fills it.
     */
    public PjInfo(){
    	
    }


	/**
     * 获取店铺评价信息
     * @param jsonList API数据
     * @return 评价信息,JSON 对象为空或解析失败时为 null
     */
    public static PjInfo newInstanceList(String jsonList) {
        // Null comes back both when the text is not a JSON object, since the JSONException is
        // caught and only printed, and when the object has no keys, e.g. "{}".
        PjInfo pjInfo = null;
        try {
        	JSONObject obj1 = new JSONObject(jsonList);
            if(obj1.length() > 0 ){
            // optString returns an empty string for a missing key instead of failing, so
            // {"store_desccredit":"4.8"} yields a PjInfo with that one value and two empty ones.
            String store_desccredit = obj1.optString(Attr.STORE_DESCCREDIT);
            String store_servicecredit = obj1.optString(Attr.STORE_SERVICECREDIT);
            String store_deliverycredit = obj1.optString(Attr.STORE_DELIVERYCREDIT);
            
            	pjInfo = new PjInfo(store_desccredit,store_servicecredit,store_deliverycredit);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pjInfo;
    }
    
    
	public String getStore_desccredit() {
		return store_desccredit;
	}

	public String getStore_servicecredit() {
		return store_servicecredit;
	}

	public String getStore_deliverycredit() {
		return store_deliverycredit;
	}

	@Override
    public String toString() {
        return "PjInfo{" +
                "store_desccredit='" + store_desccredit + '\'' +
                ", store_servicecredit='" + store_servicecredit + '\'' +
                ", store_deliverycredit='" + store_deliverycredit + '\'' +
                '}';
    }
    
    public void setStore_desccredit(String store_desccredit) {
		this.store_desccredit = store_desccredit;
	}
	public void setStore_servicecredit(String store_servicecredit) {
		this.store_servicecredit = store_servicecredit;
	}
	public void setStore_deliverycredit(String store_deliverycredit) {
		this.store_deliverycredit = store_deliverycredit;
	}

}
