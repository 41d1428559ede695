/*
 * Forwards each Communication call to a wrapped Communication given by setCommunication; until one
 * is set, the calls do nothing and communication returns null.
 */
package com.dalretra.communication.realization;

import com.dalretra.communication.Communication;
import com.dalretra.communication.CommunicationDataEntity;

public class HttpPostDecorator extends Communication {
	/**
	 * Subclasses cast this to HttpPostRealization to reach its request, so the factories wrap that
	 * type.
	 */
	protected Communication mCommunication;
	
	public void setCommunication(Communication mCommunication) {
		this.mCommunication = mCommunication;
	}

	public void initParam() {
		if(mCommunication != null) {
			mCommunication.initParam();
		}
	}

	public void setData(CommunicationDataEntity cDataEntity) {
		if(mCommunication != null) {
			mCommunication.setData(cDataEntity);
		}
	}

	public String communication() {
		if(mCommunication != null) {
			return mCommunication.communication();
		}
		
		return null;
	}

}
