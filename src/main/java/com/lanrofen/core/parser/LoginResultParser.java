package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.model.result.LoginResult;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;

public class LoginResultParser extends BaseParser {
	
	protected static final String LOG_TAG = LoginResultParser.class.getSimpleName();

	private static final String USERNAME = "Username";
	private static final String TOKEN = "Token";
	private static final String EXPIRATION_COOKIE = "ExpirationCookie";
	private static final String EXPIRATION = "Expiration";
	private static final String ACCOUNT_NUMBER = "AccountNumber";
	private static final String ZIP_CODE = "ZipCode";
	private static final String FULLNAME = "Fullname";
	private static final String ISSUE_DATE = "IssueDate";
	
	/** 
	 * An error from the login service marks the result as failed
	 */
	private static final String ERROR = "Error";
	
	/**
	 * nested objects in the returned structure
	 */
	private static final String AUTH_RESPONSE = "AuthResponse";
	private static final String MESSAGE = "Message";
	private static final String TIMESTAMP = "Timestamp";
	private static final String CODE = "Code";
	
	/**
	 * Replaced in preprocess. This initializer only matters if getResult is called before any
	 * parse.
	 */
	private LoginResult result = new LoginResult();
	
	@Override
	public void preprocess() {
		
		/**
		 * create a new login result object
		 */
		result = new LoginResult(BaseResult.SUCCESS);
	}
	
	@Override
	public void postprocess() {
		
	}
	/**
	 * Each call uses a fresh parser. There is no JsonReader entry point.
	 */
	public static LoginResult parseLoginResult(final String loginResultJson) {
		LoginResultParser parser = new LoginResultParser();
		
		parser.parse(loginResultJson);
		
		return parser.getResult();
	}
	
	public static LoginResult parseLoginResult(final InputStream inputStream) {
		LoginResultParser parser = new LoginResultParser();
		
		parser.parse(inputStream);
		
		return parser.getResult();
	}
	
	public LoginResult getResult() {
		return result;
	}
	
	@Override
	protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {
		
		/**
		 * First pass the tag to the super parser class to check if we know how to deal with it
		 * if not then it will return false
		 */
		if (!super.handleFieldParsing(name, reader)) {
			/**
			 * The super parser did not handle this tag, we now need to try and handle it here
			 */
			switch (name) {
			// Accepted without consuming a value
			case AUTH_RESPONSE:
				// No value is read here, so the reader is still positioned on the AuthResponse
				// value when this returns true.
				break;
			// These tags are okay, but we don't attempt to parse them
			case FULLNAME:
			case ISSUE_DATE:
				reader.skipValue();
				break;
			case ERROR:
				// The Error value itself is not read, only its presence counts.
				result.setStatus(LoginResult.BAD_CREDENTIAL);
				break; 
			case ACCOUNT_NUMBER:
				result.setAccountNumber(reader.nextString());
				break;	
			case USERNAME:
				result.setUser(reader.nextString());
				break;
			case TOKEN:
				result.setAuthToken(reader.nextString());
				break;
			case EXPIRATION:
				// The value must be a number, or a numeric string, that fits in a long. Otherwise
				// nextLong throws NumberFormatException.
				result.setExpireTimeInterval(reader.nextLong());
				break;
			case EXPIRATION_COOKIE:
				result.setExpireCookie(reader.nextString());
				break;
			case ZIP_CODE:
				result.setZipCode(reader.nextString());
				break;
			case MESSAGE:
				/**
				 * Loop through the messages in the array
				 */
				reader.beginArray();
				while(reader.hasNext()) {
					String message = reader.nextString();
					Log.d(LOG_TAG, "Found message: " + message);
				}
				
				/**
				 * we have reached the end of the array
				 */
				reader.endArray();
				break;
			default: 
				return false;	
			}
		/**
		 * The super parser handled this tag, which marks the result as failed
		 */
		} else {
			// This is the same status 11 that the Error tag sets.
			result.setStatus(LoginResult.BAD_CREDENTIAL);
		}
		
		return true;
	}
}
