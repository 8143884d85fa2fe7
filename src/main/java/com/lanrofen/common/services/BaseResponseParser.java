package com.lanrofen.common.services;

import com.lanrofen.core.error.ErrorEvent;
import com.lanrofen.core.service.BaseResult;

import de.greenrobot.event.EventBus;

/**
 * Posts a service error event on the event bus when a result reports an error status.
 */
public class BaseResponseParser {
	private static final String LOG_TAG = BaseResponseParser.class.getSimpleName();
	
	/**
	 * reponseResult must be non-null. Only status 1 posts an event; every other status does
	 * nothing.
	 */
	public static void handlePossibleError(String caller, BaseResult reponseResult) {
		// status 1 marks an error result
		if (reponseResult.getStatus() == BaseResult.SYMPHONY_ERROR) {
			ErrorEvent errorEvent = ErrorEvent.create().type("SERVICE").code(reponseResult.getErrorCode()).caller(caller).method("handleError").build();
			EventBus.getDefault().post(errorEvent);
		}
	}
}
