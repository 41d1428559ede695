/*
 * Holds one lazily created factory that builds a single plain-POST decorator around a new
 * HttpPostRealization at construction; getHnRealization returns that decorator to every caller.
 */
package com.dalretra.communication.factory;

import com.dalretra.communication.IcommunicationFactory;
import com.dalretra.communication.realization.HttpPostNormRealization;
import com.dalretra.communication.realization.HttpPostRealization;

public class HttpPostNormFactory implements IcommunicationFactory{
	protected static HttpPostNormFactory hpnFactory = null;
	protected HttpPostNormRealization hnRealization;
	protected static final Object syncRoot = new Object();
	
	public static HttpPostNormFactory getInstance() {
		if (hpnFactory == null) {
			synchronized (syncRoot) {
				// Checked again inside the lock, so only the first thread to enter creates the
				// factory.
				if (hpnFactory == null) {
					hpnFactory = new HttpPostNormFactory();
				}
			}
		}
		return hpnFactory;
	}
	
	protected HttpPostNormFactory() {
		createCommunication();
	}

	@Override
	public void createCommunication() {
		hnRealization = new HttpPostNormRealization();
		HttpPostRealization hpRealization = new HttpPostRealization();
		// The wrapped transport must be set before initParam, which only forwards when one is
		// present.
		hnRealization.setCommunication(hpRealization);
		hnRealization.initParam();
	}
	
	public HttpPostNormRealization getHnRealization() {
		return hnRealization;
	}
	
}
