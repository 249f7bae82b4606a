/*
 * Validates a user against the server and reports the answer as a Boolean. execute sets up a fresh
 * HTTP helper via preExecute and routes Login to login, which sends a PUT with no body to the
 * validate-user URL and reads msg_code and msg_desc from the JSON reply into the result.
 */
package com.cynebex.icomfort.builder;

import com.cynebex.icomfort.restapi.AbstractCynebexWebRequest;
import com.cynebex.icomfort.restapi.ICynebexWebRequestDelegate;
import com.cynebex.icomfort.restapi.ICynebexWebRequestType;
import com.cynebex.icomfort.restapi.CynebexJsonBoolean;
import com.cynebex.icomfort.restapi.CynebexRequestLogin;
import com.cynebex.icomfort.restapi.CynebexUrlBuilder;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.prilero.androidshared.builder.JsonBuilder;
import com.prilero.androidshared.utils.HttpResult;
import com.prilero.androidshared.utils.MMLogger;

public class LoginBuilder extends BaseBuilder implements ICynebexWebRequestDelegate {
	/**
	 * The two msg_code values, compared without regard to case, that login treats as a true
	 * entity.
	 */
	private static final String VALIDATE_USER_SUCCESS = "SUCCESS"; 
	private static final String VALIDATE_USER_DELETED = "USER_NOT_FOUND"; 
	
	public enum WebRequestTypeLogin implements ICynebexWebRequestType {
		Login("Login");
		
		WebRequestTypeLogin(String value) {
			enumValue = value;
		}
		
		String enumValue;
	}
	
	private CynebexWebResult<Boolean> login(
			CynebexRequestLogin request) {
		HttpResult httpResult = httpHelper.putString(CynebexUrlBuilder.getValidateUserUrl(request), null);
		CynebexWebResult<Boolean> webResult = new CynebexWebResult<Boolean>();
		webResult.statusCode = httpResult.statusCode;
		webResult.successful = isResultSuccesfull(httpResult);
		JsonBuilder jsonBuilder = new JsonBuilder(); 
		// entity is null for an HTTP failure, true when msg_code is SUCCESS or USER_NOT_FOUND in
		// any case (for example "success"), and false for any other code.
		webResult.entity = isResultSuccesfull(httpResult) ?
				(jsonBuilder.getEntityForJson(httpResult.result, 
			               CynebexJsonBoolean.class).msg_code.equalsIgnoreCase(VALIDATE_USER_SUCCESS) || jsonBuilder.getEntityForJson(httpResult.result, 
			            	               CynebexJsonBoolean.class).msg_code.equalsIgnoreCase(VALIDATE_USER_DELETED)) : null;
			    // On HTTP failure msg_code and msg_desc become empty strings rather than null.
			    webResult.msg_code = (isResultSuccesfull(httpResult)) ? 
			    		(jsonBuilder.getEntityForJson(httpResult.result, CynebexJsonBoolean.class).msg_code) : "";
		    	webResult.msg_desc = (isResultSuccesfull(httpResult)) ?
		    			(jsonBuilder.getEntityForJson(httpResult.result, CynebexJsonBoolean.class).msg_desc) : "";
		    
		return webResult;
		
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T> CynebexWebResult<T> execute(AbstractCynebexWebRequest webRequest) {
		super.preExecute();
		switch((WebRequestTypeLogin)webRequest.requestType) {
		case Login:
			// The caller's T must be Boolean for the unchecked cast to hold.
			return (CynebexWebResult<T>) login((CynebexRequestLogin)webRequest);
		default :
			MMLogger.logError("iComfort", "Exception occured in executing " + webRequest.requestType.toString());
		}
		return null;
	}
	
	

}
