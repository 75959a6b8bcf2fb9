/*
 * Carries one user's profile fields and builds them from a JSON response whose "entry" object uses
 * either numeric keys or named keys. fromJsonString picks the mapping by datatype and passes the
 * entry to fromSimpleJsonObj or fromJsonObj. Those two fill the fields one at a time, so a bad
 * value loses only that field. dumpStr renders the filled fields as an HTML fragment.
 */
package com.tencent.wap.sdk;

import org.json.JSONObject;

public class Person {
	
	private String	id;  
	private String	nickname;
	private String	displayName;
	private String  gender;
	private String  bloodType;
	private String	birthday;
	private String	thumbnailUrl;
	private Boolean	hasApp;
	private Boolean sqq;
	private Boolean GameVip;
	private Integer  yellow;
	private String 	currentLocation;
	
	/**
	 * These three are set only through the int setters and read only by dumpStr.
	 */
	private Integer sqqType;
	private Integer sqqLevel;
	private Integer gamevipLevel;
	
	public String getBirthday() {
		return birthday;
	}
	
	public String getBloodType() {
		return bloodType;
	}
	
	public String getCurrentLocation() {
		return currentLocation;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public String getGender() {
		return gender;
	}
	
	public Boolean getHasApp() {
		return hasApp;
	}
	
	public String getId() {
		return id;
	}
	
	public String getNickname() {
		return nickname;
	}
	
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	
	public Boolean getSqq() {
		return sqq;
	}
	
	public Boolean getGameVip() {
		return GameVip;
	}
	
	public Integer getYellow() {
		return yellow;
	}
	
	
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}
	public void setCurrentLocation(String currentLocation) {
		this.currentLocation = currentLocation;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setHasApp(Boolean hasApp) {
		this.hasApp = hasApp;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
	
	public void setSqq(Boolean sqq) {
		this.sqq = sqq;
	}
	
	public void setGameVip(Boolean GameVip) {
		this.GameVip = GameVip;
	}
	
	public void setYellow(Integer yellow) {
		this.yellow = yellow;
	}
	
	
	public void setSqqType(int nsqqType){
		sqqType = nsqqType;
	}
	public void setSqqLevel(int nSqqLevel){
		sqqLevel = nSqqLevel;
	}
	public void setGamevipLevel(int nGameVipLevel){
		gamevipLevel = nGameVipLevel;
	}
	
    /**
     * Returns null for empty input, a missing or non-object "entry", or any parse failure. Only
     * the exact string "sjson" selects the numeric-key mapping; null or any other value falls back
     * to named keys.
     */
    public static Person fromJsonString(String json, String datatype) {
        if (null == json || json.isEmpty())
            return null;

        try {
            JSONObject o = new JSONObject(json);
            JSONObject p = o.getJSONObject("entry");

            Person person = null;

            if (datatype != null && datatype.equals("sjson")){
            	person = fromSimpleJsonObj(p);
            }
            else{
            	person = fromJsonObj(p);
            }
            return person;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

	/**
	 * Maps numeric keys to fields, for example "1" to id, "2" to nickname, "3" to displayName and
	 * "6" to thumbnailUrl. Each field has its own try, so a bad value is printed and skipped while
	 * the rest still fill in.
	 */
	public static Person fromSimpleJsonObj(JSONObject p){
		if (p == null)
			return null;
		
		try {
			Person person = new Person();
			try{
				// optString gives "" for a missing key, so absent string fields end up as empty
				// strings rather than null.
				person.setId(p.optString("1"));
			} catch (Exception e){
				e.printStackTrace();
			}
			
			try{
				person.setDisplayName(p.optString("3"));
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				person.setNickname(p.optString("2"));
			}catch (Exception e){
				e.printStackTrace();
			}
			person.setThumbnailUrl(p.optString("6"));
			
			try{
				person.setBirthday(p.optString("4"));
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				person.setGender(p.optString("7"));
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				person.setBloodType(p.optString("8"));
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				// Boolean.valueOf yields true only for "true" in any letter case. A missing key or
				// any other text gives false, never null.
				person.setSqq(Boolean.valueOf(p.optString("10")));
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				person.setGameVip(Boolean.valueOf(p.optString("11")));
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				// Integer.valueOf("") throws NumberFormatException, so a missing or non-numeric
				// "12" leaves yellow null, while a value such as "3" becomes 3.
				person.setYellow(Integer.valueOf(p.optString("12")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try{
				// The Integer is unboxed into the int setter. Key "14" feeds sqqType and "15"
				// feeds sqqLevel, while "13" feeds gamevipLevel below.
				person.setSqqType(Integer.valueOf(p.optString("14")));
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				person.setSqqLevel(Integer.valueOf(p.optString("15")));
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				person.setGamevipLevel(Integer.valueOf(p.optString("13")));
			}catch (Exception e){
				e.printStackTrace();
			}
			
			try{
				// The address value is parsed again as a JSON object and only its "formatted"
				// member is kept. A non-object value throws, prints the raw text and leaves
				// currentLocation null.
				String addr = p.optString("5");
				if (addr != null && !addr.isEmpty()){
					JSONObject addr_obj = new JSONObject(addr);
					person.setCurrentLocation(addr_obj.optString("formatted"));
				}
			} catch (Exception e){
				System.out.println("addresses:"+p.optString("5"));
				e.printStackTrace();
			}
			
			// When no nickname came through, including the "" from a missing key, displayName is
			// copied in, so nickname can still be "" if both are absent.
			if (person.getNickname() == null || person.getNickname().isEmpty()){
				person.setNickname(person.getDisplayName());
			}
		
			return person;
		
		} catch (Exception e) {
            e.printStackTrace();
        }

        return null;
	}
    /**
     * Uses the same field-by-field mapping as fromSimpleJsonObj, but with named keys such as "id",
     * "displayName" and "gamevip". The order of steps and the nickname fallback otherwise match.
     */
    public static Person fromJsonObj(JSONObject p) {
        if (p == null)
            return null;

        try {
            Person person = new Person();
           
            try{
            	person.setId(p.optString("id"));
            } catch (Exception e){
				e.printStackTrace();
			}
			
            try{
            	person.setDisplayName(p.optString("displayName"));
            }catch (Exception e){
				e.printStackTrace();
			}
            try{
            	person.setNickname(p.optString("nickname"));
            }catch (Exception e){
				e.printStackTrace();
			}
            
            person.setThumbnailUrl(p.optString("thumbnailUrl"));
           
            try{
            	person.setBirthday(p.optString("birthday"));
            }catch (Exception e){
				e.printStackTrace();
			}
            try{
            	person.setGender(p.optString("gender"));
            }catch (Exception e){
				e.printStackTrace();
			}
            try{
            	person.setBloodType(p.optString("bloodType"));
            }catch (Exception e){
				e.printStackTrace();
			}
            
            try{
            	// optString returns "" rather than null for a missing key, so a missing "sqq"
            	// still reaches Boolean.valueOf and becomes false. In the Integer branches below,
            	// the same "" throws and leaves the field unset.
            	if (p.optString("sqq") != null)
            		person.setSqq(Boolean.valueOf(p.optString("sqq")));
            }catch (Exception e){
				e.printStackTrace();
			}
            try{
            	if (p.optString("gamevip") != null)
            		person.setGameVip(Boolean.valueOf(p.optString("gamevip")));
            }catch (Exception e){
				e.printStackTrace();
			}
            try{
            	if (p.optString("yellow") != null)
            		person.setYellow(Integer.valueOf(p.optString("yellow")));
            }catch (Exception e) {
				e.printStackTrace();
			}
            
            try{
            	if (p.optString("sqqType") != null)
            		person.setSqqType(Integer.valueOf(p.optString("sqqType")));
            }catch (Exception e){
				e.printStackTrace();
			}
            try{
            	if (p.optString("sqqLevel") != null)
            		person.setSqqLevel(Integer.valueOf(p.optString("sqqLevel")));
            }catch (Exception e){
				e.printStackTrace();
			}
            try{
            	if (p.optString("gamevipLevel") != null)
            		person.setGamevipLevel(Integer.valueOf(p.optString("gamevipLevel")));
            }catch (Exception e){
				e.printStackTrace();
			}
            
            try{
				// When "addresses" holds a JSON object, optString returns its text, which is
				// parsed back here to read "formatted".
				String addr = p.optString("addresses");
				if (addr != null && !addr.isEmpty()){
					JSONObject addr_obj = new JSONObject(addr);
					person.setCurrentLocation(addr_obj.optString("formatted"));
				}
			} catch (Exception e){
				System.out.println("addresses:"+p.optString("addresses"));
				e.printStackTrace();
			}
            
            if (person.getNickname() == null || person.getNickname().isEmpty()){
            	person.setNickname(person.getDisplayName());
            }
        
            return person;
        
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
	/**
	 * Builds an HTML fragment with each entry preceded by an empty paragraph pair. id, nickname
	 * and displayName are always written through htmlEncode, while each other field appears only
	 * when non-null, so fields parsed as "" still show with an empty value.
	 */
	public String dumpStr() {
		
		String str = "id:" + OpenApiSdk.htmlEncode(id);
		str += "<p></p>nickname:" + OpenApiSdk.htmlEncode(nickname);
		
		str += "<p></p>displayname:" + OpenApiSdk.htmlEncode(displayName);
		if (gender != null) {
			str += "<p></p>gender:";
			str += OpenApiSdk.htmlEncode(gender);
		}
		if (bloodType != null) {
			str += "<p></p>bloodType:";
			str += OpenApiSdk.htmlEncode(bloodType);
		}
		if (hasApp != null) {
			str += "<p></p>hasApp:";
			str += hasApp;
		}
		if (currentLocation != null) {
			str += "<p></p>address:";
			str += OpenApiSdk.htmlEncode(currentLocation);
		}

		if (thumbnailUrl != null) {
			// The encoded thumbnail URL is placed inside the quoted src attribute of an img tag.
			str += "<p></p>img:<img src=\"";
			str += OpenApiSdk.htmlEncode(thumbnailUrl);
			str += "\" alt=\"no\"/>";
		}

		if (birthday != null) {
			str += "<p></p>birthday:";
			str += OpenApiSdk.htmlEncode(birthday);
		}

		// The label and both possible values are written as Unicode escapes, and the boolean
		// chooses between the two value strings.
		if (sqq != null) {
			str += "<p></p>\u8d85\u7ea7qq\u5f00\u901a\u6807\u8bc6:";
			str += (sqq ? "\u662f" : "\u5426");
		}

		if (GameVip != null) {
			str += "<p></p>\u9b54\u94bb\u5f00\u901a\u6807\u8bc6:";
			str += (GameVip ? "\u662f" : "\u5426");
		}
		
		// Integer fields are appended as their decimal text without encoding.
		if (yellow != null){
			str += "<p></p>\u7a7a\u95f4\u9ec4\u94bb\u7b49\u7ea7:";
			str += yellow;
		}
		if (sqqType != null){
			str += "<p></p>\u8d85\u7ea7qq\u7c7b\u578b:";
			str += sqqType;
		}
		if (sqqLevel != null){
			str += "<p></p>\u8d85\u7ea7qq\u7b49\u7ea7:";
			str += sqqLevel;
		}
		if (gamevipLevel != null){
			str += "<p></p>\u9b54\u94bb\u7b49\u7ea7:";
			str += gamevipLevel;
		}
		
		return str;
	}
	
}
