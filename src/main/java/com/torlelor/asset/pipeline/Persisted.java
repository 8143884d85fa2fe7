/*
 * Groups the application, message, state, operation and visit objects into one container with
 * plain getters and setters. Every field starts as a fresh default instance, so a getter returns
 * null only after its setter has been given null. Setters replace the held reference and getters
 * return that same object, so changes made through a returned object show up here.
 */
package com.torlelor.asset.pipeline;

import com.torlelor.asset.pipeline.bulk.Visit;
import com.torlelor.asset.pipeline.message.Application;
import com.torlelor.asset.pipeline.message.Message;
import com.torlelor.asset.pipeline.message.Operation;
import com.torlelor.asset.pipeline.message.State;

public class Persisted {

	private Application mApplication = new Application();
	private Message mMessage = new Message();
	private State mState = new State();
	private Operation mOperation = new Operation();
	private Visit mVisit = new Visit();

	public Operation getOperation() {
		return mOperation;
	}

	public void setOperation(Operation operation) {
		this.mOperation = operation;
	}

	public Application getApplication() {
		return mApplication;
	}

	public void setApplication(Application application) {
		mApplication = application;
	}

	public Message getMessage() {
		return mMessage;
	}

	public void setMessage(Message message) {
		this.mMessage = message;
	}

	public State getState() {
		return mState;
	}

	public void setState(State state) {
		this.mState = state;
	}

	public Visit getVisit() {
		return mVisit;
	}

	public void setVisit(Visit mVisit) {
		this.mVisit = mVisit;
	}
}
