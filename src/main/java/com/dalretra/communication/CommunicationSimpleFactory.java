/*
 * Maps a type code from Util to the decorator held by the matching singleton factory, so repeated
 * calls with one code return the same object.
 */
package com.dalretra.communication;

import com.dalretra.communication.factory.HttpPostMultipartFactory;
import com.dalretra.communication.factory.HttpPostNormFactory;

public class CommunicationSimpleFactory {
    
    Communication mCommunication = null;
    
    public Communication createCommunication(int usrType) {
    	// Cleared first so that an unknown code returns null rather than the previous call's
    	// result.
    	mCommunication = null;
        
        switch (usrType) { 
	        case Util.TYPE_HTTP_POST_NORM:
	        	mCommunication = HttpPostNormFactory.getInstance().getHnRealization();
	            break; 
	        case Util.TYPE_HTTP_POST_MULTIPART:
	        	mCommunication = HttpPostMultipartFactory.getInstance().getHpmRealization();
	            break;    
	        default:
	            break;
        } 

        
        return mCommunication;
    }
}
