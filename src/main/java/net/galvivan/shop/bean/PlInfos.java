/*
 * Carries one rating item, its name, score and three percent fields, all as strings, built from a
 * single JSON object by newInstanceList with the keys in Attr. Getters and setters then give each
 * field plain access.
 */
package net.galvivan.shop.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PlInfos {
    public static class Attr{
    	public  static final String TEXT = "text";
    	public   static final String CREDIT = "credit";
    	public     static final String PERCENT = "percent";
    	public static final String PERCENT_CLASS = "percent_class";
    	public static final String PERCENT_TEXT = "percent_text";
    }
    
  
    private String text;//评价项名称
    private String credit;//评分
    private String percent;
    private String percent_class;
    private String percent_text;
    
    
    
    /**
     * Leaves every field null until a setter fills it.
     */
    public PlInfos(){
    	
    }

    public PlInfos(String text, String credit, String percent, String percent_class, String percent_text) {
        this.text = text;
        this.credit = credit;
        this.percent = percent;
        this.percent_class = percent_class;
        this.percent_text = percent_text;
    }
    public static PlInfos newInstanceList(String jsonList) {
        // Stays null when the input is not a JSON object, because the JSONException is caught and
        // printed, or when the object is empty, such as "{}".
        PlInfos plInfos = null;
        try {
            JSONObject obj1 = new JSONObject(jsonList);
            if(obj1.length() > 0 ){
            // Each optString falls back to an empty string for a missing key, so a partial object
            // like {"text":"x"} still yields an instance, with the other four fields empty.
            String text = obj1.optString(Attr.TEXT);
            String credit = obj1.optString(Attr.CREDIT);
            String percent = obj1.optString(Attr.PERCENT);
            String percent_class = obj1.optString(Attr.PERCENT_CLASS);
            String percent_text = obj1.optString(Attr.PERCENT_TEXT);
            
            	plInfos = new PlInfos(text,credit,percent,percent_class,percent_text);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return plInfos;
    }


	public void setPercent_text(String percent_text) {
		this.percent_text = percent_text;
	}


	public String getText() {
		return text;
	}


	public String getCredit() {
		return credit;
	}


	public String getPercent() {
		return percent;
	}


	public String getPercent_class() {
		return percent_class;
	}


	public String getPercent_text() {
		return percent_text;
	}


	public void setText(String text) {
		this.text = text;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public void setPercent(String percent) {
		this.percent = percent;
	}
	public void setPercent_class(String percent_class) {
		this.percent_class = percent_class;
	}
    
   
}
