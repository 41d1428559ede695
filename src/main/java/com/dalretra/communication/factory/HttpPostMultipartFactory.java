/*
 * Lazily creates one process-wide factory whose constructor wraps a new HttpPostRealization in a
 * single multipart decorator and calls initParam once. getHpmRealization then gives every caller
 * that same decorator.
 */
package com.dalretra.communication.factory;

import com.dalretra.communication.IcommunicationFactory;
import com.dalretra.communication.realization.HttpPostMultipartRealization;
import com.dalretra.communication.realization.HttpPostRealization;

public class HttpPostMultipartFactory implements IcommunicationFactory{
    protected static HttpPostMultipartFactory hpmFactory = null;
	protected HttpPostMultipartRealization hpmRealization;
	protected static final Object syncRoot = new Object();
	
	public static HttpPostMultipartFactory getInstance() {
		if (hpmFactory == null) {
			synchronized (syncRoot) {
				// The second check under the lock stops two threads that both saw null from each
				// constructing a factory.
				if (hpmFactory == null) {
					hpmFactory = new HttpPostMultipartFactory();
				}
			}
		}
		return hpmFactory;
	}
	
	protected HttpPostMultipartFactory() {
		// Runs the wiring here, so the decorator exists before getInstance hands out the factory.
		createCommunication();
	}

	@Override
	public void createCommunication() {
		hpmRealization = new HttpPostMultipartRealization();
		
		HttpPostRealization hpRealization = new HttpPostRealization();
		
		hpmRealization.setCommunication(hpRealization);
		// Called after setCommunication so that initParam reaches the wrapped transport instead of
		// finding it null.
		hpmRealization.initParam();
	}
	
	public HttpPostMultipartRealization getHpmRealization() {
		return hpmRealization;
	}
	
}
