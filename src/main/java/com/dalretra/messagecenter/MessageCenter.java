package com.dalretra.messagecenter;

import android.util.Log;

import com.dalretra.communication.Communication;
import com.dalretra.communication.CommunicationSimpleFactory;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton worker that sends queued messages one by one on a background thread and reports each
 * result to every listener.
 */
public class MessageCenter {

	protected static final String TAG = "MessageCenter";
	protected static MessageCenter mCenter = null;
	protected static final Object syncRoot = new Object();
	protected static final Object syncThread = new Object();
	protected Thread msgThread;
	
	/**
	 * Shared by callers and the worker thread, so it is a concurrent queue.
	 */
	protected Queue<MessageEntity> messageQueue;
	protected List<OnResultCallbackListener> resultCallbackListenerList;
	
	public static MessageCenter getInstance() {
		if (mCenter == null) {
			synchronized (syncRoot) {
				if (mCenter == null) {
					mCenter = new MessageCenter();
				}
			}
		}

		return mCenter;
	}

	protected MessageCenter() {
		messageQueue = new ConcurrentLinkedQueue<MessageEntity>();
		resultCallbackListenerList = new CopyOnWriteArrayList<OnResultCallbackListener>();
		// The worker starts at construction, so it is already waiting before the first message
		// arrives.
		resetThread();
	}

	Runnable msgRun = new Runnable() {
		@Override
		public void run() {
			CommunicationSimpleFactory csFactory = new CommunicationSimpleFactory();
			byte[] responseData = null;
			MessageEntity ptzCommand = null;
			
			// Drain the queue, then sleep until notifyThread() unless messages came in meanwhile;
			// messages added to an idle worker without a notify wait for the next wake-up.
			for (;;) {
				try {
					//队列里面有内容就不断取出来
					while(MessageCenter.this.messageQueue.size() > 0) {
						ptzCommand = MessageCenter.this.messageQueue.poll();
						
						// The returned object is a shared singleton, so its request data is
						// overwritten for each message.
						Communication mCommunication = csFactory.createCommunication(ptzCommand.getType());

						mCommunication.setData(ptzCommand.getCdEntity());
						Log.i("sendTest", "getCdEntity():"+ptzCommand.getCdEntity().toString()); 
						String responseText = mCommunication.communication();
												
						responseData = null;
						if(responseText != null) {
							try {
								responseData = responseText.getBytes("UTF8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						
						boolean result = false;
						// Success means a non-empty reply; an empty string counts as failure just
						// like null.
						if(responseData != null && responseData.length > 0) {
							result = true;
						}else {
							result = false;
							Log.i("sendTest","responseData is null"); 
						}							
												
						if(MessageCenter.this.resultCallbackListenerList != null && MessageCenter.this.resultCallbackListenerList.size() > 0) {
							for(OnResultCallbackListener listener : MessageCenter.this.resultCallbackListenerList) {
								// Each listener gets its own copy of the bytes, so one listener
								// changing them cannot affect another.
								listener.OnResultCallback(ptzCommand.getCmd(),result, responseData != null ? responseData.clone() : null);
							}
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
					// After an error a new worker starts while this one goes on to wait, and
					// resetThread interrupts only the latest thread.
					resetThread();
					// The message that failed (unknown type, or its data could not be set) is
					// reported as a failure.
					for(OnResultCallbackListener listener : MessageCenter.this.resultCallbackListenerList) {
						listener.OnResultCallback(ptzCommand.getCmd(), false, null);
					}
				}
				
				synchronized (syncThread) {
					try {
						// Messages queued after the drain are sent at once; checked under the lock,
						// so a notify given before the wait is not lost. An interrupted worker
						// still waits, so that it ends.
						if (MessageCenter.this.messageQueue.isEmpty() || Thread.currentThread().isInterrupted()) {
							syncThread.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupt ends the worker loop; resetThread relies on this to stop
						// the old thread.
						break;
					}
				}
				
				
			}//end for(;;) 
		}
	};

	/**
	 * Interrupts the current worker, if any, and starts a fresh one on the same Runnable.
	 */
	public void resetThread() {
		if(msgThread != null) {
			msgThread.interrupt();
		}
		
		msgThread = new Thread(msgRun);
		
		if(!msgThread.isAlive()) {
			try {
				msgThread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Call after addMessage to wake the worker.
	 */
	public void notifyThread() {
		if(syncThread != null) {
			synchronized (syncThread) {
				syncThread.notify();
			}
		}
	}
	
	/**
	 * Only queues the message; call notifyThread() to get it sent.
	 */
	public boolean addMessage(MessageEntity msgEntity) {
		if(messageQueue != null && msgEntity != null) {
			return messageQueue.offer(msgEntity);
		}
		
		return false;
	}
	
	/**
	 * A null argument clears the whole queue.
	 */
	public boolean removeMessage(MessageEntity msgEntity) {
		boolean result;
		
		if(messageQueue != null) {
			if(msgEntity != null) {
				result = messageQueue.remove(msgEntity);
			}else {
				result = messageQueue.removeAll(messageQueue);
			}
		}else {
			result = false;
		}
		
		return result;
		
	}
	
	//清空队列消息
	public boolean removeAllMessage() {
		boolean result;
		
		if(messageQueue != null) {
			result = messageQueue.removeAll(messageQueue);
		}else {
			result = false;
		}
		
		return result;
		
	}
	
	/**
	 * Duplicates are allowed, and the same listener added twice is called twice.
	 */
	public boolean attachListener(OnResultCallbackListener resultCallbackListener) {
		boolean result;
		
		if(resultCallbackListenerList != null) {
			result = resultCallbackListenerList.add(resultCallbackListener);
		}else {
			result = false;
		}
		
		return result;
		
	}
	
	//删除单个监听器
	public boolean detachListener(OnResultCallbackListener resultCallbackListener) {
		boolean result;
		
		if(resultCallbackListenerList != null) {
			result = resultCallbackListenerList.remove(resultCallbackListener);
		}else {
			result = false;
		}
		
		return result;
		
	}
	
	public interface OnResultCallbackListener {
		/**
		 * 
		 * @param type 任务标识
		 * @param result 传输结果，true：成功；false：失败
		 * @param responseData 传输结果为true时，返回服务器的返回值文本数据；为false时，可能为null
		 */
		void OnResultCallback(int type,boolean result,byte[] responseData);
	}

}
