/*
 * Holds one shared set of user, company and device identifiers, and sends device-authentication
 * requests to a SOAP service through SoapClient. getInstance creates the holder once. Its
 * constructor reads the company id and a saved device id from preferences, and on first run it
 * generates a device id and saves it. Each request method builds a new SoapClient for the same
 * endpoint, calls one named remote method with alternating parameter names and values, and returns
 * the trimmed string result. Most of them first fill an empty user id, and several an empty
 * company id, from preferences. A failed call is printed and yields an empty string, or nothing
 * for the void methods.
 */
package app.device.auth;

import android.content.Context;

import app.hybrid.SoapClient;

import java.io.IOException;

public class DeviceAuthManager {
	/**
	 * Public and static. Both getInstance and the constructor assign it, so whichever object is
	 * constructed first becomes the shared one.
	 */
	public static DeviceAuthManager instance = null;
	
	private Context context;
	private String deviceToken;
	private String userId;
	private String deviceId;
	private String serviceEndpoint;
	private String compId;

	
	/**
	 * 얻는다.
	 */
	public synchronized static DeviceAuthManager getInstance(Context context){
		
		// Because the method is synchronized, concurrent first calls cannot both reach the
		// constructor through this path.
		if(instance != null) return instance;
		
		// The constructor already stores itself in instance, so this assignment stores the same
		// object again.
		return instance = new DeviceAuthManager(context);
	}
	
	/**
	 * 생성자.
	 */
	public DeviceAuthManager(Context context) {
		// If an instance already exists, the new object returns with every field still null, and
		// instance keeps pointing at the first object.
		if(instance != null) return ;
		
		this.context = context;
		this.userId = "";
		this.deviceId = "";
		deviceToken = "";
		// This endpoint name is handed unchanged to every SoapClient built by the request methods.
		serviceEndpoint = "ezMGM.asmx";
		
		// Whatever this preference returns becomes compId. Later calls reread the preference only
		// when compId equals "".
		final String lastTenantId = AppUtils.getStringPref(this.context, "APP_COMPID");
		compId = lastTenantId;
		
		final String storedDeviceId = AppUtils.getStringPref(this.context, "DEVICE_UNIQUE_ID");
		
		// Reusing the saved value keeps the device id the same across launches. Only when it is
		// null or empty is a new one generated and stored under the same key.
		if( storedDeviceId != null && storedDeviceId.length() > 0 ){//이전에 저장된  아이디가 있으면
			deviceId = storedDeviceId ;
		}
		else{
			deviceId =DeviceIds.getDeviceId(this.context);
			AppUtils.putPref(this.context, "DEVICE_UNIQUE_ID", deviceId);
		}
		
		instance = this;
	}
	
	public String checkDeviceRegDuplication(String userId) {
		Logger.logDebug("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@checkDeviceRegState");
		
		// Each call builds its own client, so no connection state carries over between requests.
		SoapClient sc = new SoapClient(this.context, serviceEndpoint);
		String result = "";
		
		if(this.deviceId == "" || this.deviceId == null){
			
			this.deviceId =DeviceIds.getDeviceId(this.context);
		}
		
		try {
			// Arguments after the method name are name/value pairs, so (name, value, name, value)
			// must stay aligned.
			sc.callMethod("CheckDeviceRegDuplication", 
					"pDeviceID", deviceId, 
					"pUserID", userId);
			result = sc.getResult(String.class);	
			// On success the server string is returned trimmed. If any listed exception is thrown,
			// result keeps its initial "" and the method returns that at the end.
			return result.trim();			
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) {
			
			e.printStackTrace();
		} 
		catch (IOException e) {
			
			e.printStackTrace();
		} catch (android.net.ParseException e) {
			
			e.printStackTrace();
		} catch (InstantiationException e) {
			
			e.printStackTrace();
		}
		return result;
	}
	
	public  String getLoginLockState(){
		
		// "".equals(...) is false for null, so a null userId is not replaced here. Only the exact
		// empty string triggers the preference read.
		if("".equals(this.userId)){
			this.userId = AppUtils.getStringPref(this.context, "APP_USER_ID");	//현재 로그인된 유저
		}
		
		if(this.deviceId == ""){
			
			this.ensureDeviceToken();
		}
		
		if("".equals(this.compId)){
			this.compId = AppUtils.getStringPref(this.context, "APP_COMPID");
		}
		
		String result = "";
		SoapClient sc = new SoapClient(this.context, this.serviceEndpoint);
		
		try {
			// The client type is always sent as "android", next to the user, device and company
			// ids.
			sc.callMethod("CheckLoginLockToDevice", "strUserId", this.userId, 
					"strDeviceId", this.deviceId, 
					"strCompId", this.compId,
					"strType", "android"); 
			result	= sc.getResult(String.class);
			return result.trim();
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) {
			
			e.printStackTrace();
		} 
		catch (IOException e) {
			
			e.printStackTrace();
		}catch (android.net.ParseException e) {
			
			e.printStackTrace();
		} catch (InstantiationException e) {
			
			e.printStackTrace();
		}
		
		return "";
	}

	public String getBioState(){
		// Unlike the lock methods, this method never refills compId, so it sends whatever compId
		// holds at the time, set by the constructor or setCompId.
		if("".equals(this.userId)){
			this.userId = AppUtils.getStringPref(this.context, "APP_USER_ID");	//현재 로그인된 유저
		}
		
		if(this.deviceId == ""){
			
			this.ensureDeviceToken();
		}
		
		String result = "";
		SoapClient sc = new SoapClient(this.context, this.serviceEndpoint);
		
		try {
			sc.callMethod("GetBioState", "pUserid", this.userId, 
												"pCompID", this.compId,
												"pDevid", this.deviceId); 
			result	= sc.getResult(String.class);
			return result.trim();
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) {
			
			e.printStackTrace();
		} 
		catch (IOException e) {
			
			e.printStackTrace();
		}catch (android.net.ParseException e) {
			
			e.printStackTrace();
		} catch (InstantiationException e) {
			
			e.printStackTrace();
		}
		
		return "";
	}
	
	public String setBioState(String value){
		if("".equals(this.userId)){
			this.userId = AppUtils.getStringPref(this.context, "APP_USER_ID");	//현재 로그인된 유저
		}
		
		if(this.deviceId == ""){
			
			this.ensureDeviceToken();
		}
		
		String result = "";
		SoapClient sc = new SoapClient(this.context, this.serviceEndpoint);
		try {
			// The caller's value goes out as the first parameter. The rest match getBioState, so
			// the same user, company and device ids are sent.
			sc.callMethod("SetBioState", "pBioState",value, "pUserid", this.userId, 
												"pCompID", this.compId,
												"pDevid", this.deviceId);
			result	= sc.getResult(String.class);
			return result.trim();
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) {
			
			e.printStackTrace();
		} 
		catch (IOException e) {
			
			e.printStackTrace();
		}catch (android.net.ParseException e) {
			
			e.printStackTrace();
		} catch (InstantiationException e) {
			
			e.printStackTrace();
		}
		
		return "";
	}
	
	public void setLoginLockToDevice(){
		if("".equals(this.userId)){
			this.userId = AppUtils.getStringPref(this.context, "APP_USER_ID");	//현재 로그인된 유저
		}
		
		if(this.deviceId == ""){
			this.ensureDeviceToken();
		}
		
		if("".equals(this.compId)){
			this.compId = AppUtils.getStringPref(this.context, "APP_COMPID");
		}
		
		SoapClient sc = new SoapClient(this.context, this.serviceEndpoint);
		try {
			sc.callMethod("SetLoginLockToDevice", "strUserId", this.userId, 
					"strDeviceId", this.deviceId, 
					"strCompId", this.compId,
					"strType", "android"); 
			// The trimmed result is discarded, and the caller cannot tell success from failure.
			String result	= sc.getResult(String.class);
			result=result.trim();
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) {
			
			e.printStackTrace();
		} 
		catch (IOException e) {
			
			e.printStackTrace();
		}
		catch (android.net.ParseException e) {
			
			e.printStackTrace();
		} 
		catch (InstantiationException e) {
			
			e.printStackTrace();
		}
	}
	
	public void setPasswordReAuth(){
		if("".equals(this.userId)){
			this.userId = AppUtils.getStringPref(this.context, "APP_USER_ID");	//현재 로그인된 유저
		}
		
		if(this.deviceId == ""){
			this.ensureDeviceToken();
		}
		
		if("".equals(this.compId)){
			this.compId = AppUtils.getStringPref(this.context, "APP_COMPID");
		}
		
		SoapClient sc = new SoapClient(this.context, this.serviceEndpoint);
		try {
			// Only three pairs are sent here; unlike the lock calls, there is no strType.
			sc.callMethod("SetPasswordReAuth", "strUserId", this.userId, 
					"strDeviceId", this.deviceId, 
					"strCompId", this.compId
					); 
			String result	= sc.getResult(String.class);
			result=result.trim();
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) {
			
			e.printStackTrace();
		} 
		catch (IOException e) {
			
			e.printStackTrace();
		}
		catch (android.net.ParseException e) {
			
			e.printStackTrace();
		} 
		catch (InstantiationException e) {
			
			e.printStackTrace();
		}
	}
	
	
	public String getDeviceRegState() {
		Logger.logDebug("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@checkDeviceRegState");
		
		SoapClient sc = new SoapClient(this.context, serviceEndpoint);
		String result = "";
		
		if(this.deviceId == "" || this.deviceId == null){
			
			this.deviceId =DeviceIds.getDeviceId(this.context);
		}
		
		try {
			// ProcMode is a fixed "0". No user id is sent, and compId is used without a preference
			// refill.
			sc.callMethod("GetDeviceRegState", "ProcMode", "0",
							"pDeviceID", deviceId, 
							"pCompID", this.compId);
			result = sc.getResult(String.class);
			return result.trim();
			
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) {
			
			e.printStackTrace();
		} 
		catch (IOException e) {
			
			e.printStackTrace();
		} catch (android.net.ParseException e) {
			
			e.printStackTrace();
		} catch (InstantiationException e) {
			
			e.printStackTrace();
		}
		return result;
	}

	public String deleteMobileReg(){
		if("".equals(this.userId)){
			this.userId = AppUtils.getStringPref(this.context, "APP_USER_ID");	//현재 로그인된 유저
		}
		
		if(this.deviceId == ""){
			
			this.ensureDeviceToken();
		}
		
		if("".equals(this.compId)){
			this.compId = AppUtils.getStringPref(this.context, "APP_COMPID");
		}
		
		String result = "";
		SoapClient sc = new SoapClient(this.context, this.serviceEndpoint);
		
		try {
			// The device id comes first, then the user and company ids, each under the parameter
			// name the service method expects.
			sc.callMethod("DeleteMobileReg", "pDevid", this.deviceId, 
												"pUserid", this.userId,
												"pCompid", this.compId);
			result	= sc.getResult(String.class);
			return result.trim();
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) {
			
			e.printStackTrace();
		} 
		catch (IOException e) {
			
			e.printStackTrace();
		}catch (android.net.ParseException e) {
			
			e.printStackTrace();
		} catch (InstantiationException e) {
			
			e.printStackTrace();
		}
		
		return "";
	}
	
	
	// Returns true if a device token is already held; otherwise loads it from preferences and returns false.
	public boolean ensureDeviceToken(){
		Logger.logDebug("m_strDeviceTokenID : "+this.deviceToken);
		// Returns true at once when a token is already cached, so the preference is read at most
		// until a non-empty token is held.
		if(this.deviceToken != null && this.deviceToken.length() > 0){
			return true;
		}		
		
		// Returns false even when this read finds a non-empty token, so false means the cache was
		// just filled, not that no token exists. The token is only cached here, and deviceId is
		// not changed.
		this.deviceToken = AppUtils.getStringPref(this.context, "DEVICE_UNIQUE_TOKEN");
		
		Logger.logDebug("m_strDeviceTokenID : "+this.deviceToken);
		
		return false; 
	}
	
	public void setCompId(String compid){
		// No check is made. Passing "" makes the next lock, delete, password or push call reload
		// the company id from preferences.
		this.compId = compid; 
	}
	
	public void setUserId(String userid){
		// Passing "" makes the next call that refills userId read it again from preferences, while
		// null is kept and sent as is.
		this.userId = userid; 
	}
	
	public String setPushUse(String pState){
		if("".equals(this.userId)){
			this.userId = AppUtils.getStringPref(this.context, "APP_USER_ID");	//현재 로그인된 유저
		}
		
		if("".equals(this.compId)){
			this.compId = AppUtils.getStringPref(this.context, "APP_COMPID");
		}
		
		
		if(this.deviceId == ""){
			
			this.ensureDeviceToken();
		}
		
		String result = "";
		SoapClient sc = new SoapClient(this.context, this.serviceEndpoint);
		
		try {
			// The requested state goes first, then the device, user and company ids. The company
			// id was refilled just above if it was empty.
			sc.callMethod("SetPushUse", "pState", pState, "pDevid", deviceId, 
												"pUserid", this.userId,
												"pCompID", this.compId);
			result	= sc.getResult(String.class);
			return result.trim();
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) {
			
			e.printStackTrace();
		} 
		catch (IOException e) {
			
			e.printStackTrace();
		}catch (android.net.ParseException e) {
			
			e.printStackTrace();
		} catch (InstantiationException e) {
			
			e.printStackTrace();
		}
		
		return "";
	}
}
