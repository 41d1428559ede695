/*
 * Immutable message pairing a transport type, a command code and the data to send. All three are
 * fixed in the constructor, with getters only.
 */
package com.dalretra.messagecenter;

import com.dalretra.communication.CommunicationDataEntity;

/**
 * 一条待发送的消息: 传输方式(Util.TYPE_HTTP_POST_NORM或TYPE_HTTP_POST_MULTIPART), 任务标识和数据
 */
public class MessageEntity {

	private int type;
	private int cmd;
	private CommunicationDataEntity cdEntity;

	public MessageEntity(int type, int cmd, CommunicationDataEntity cdEntity) {
		this.type = type;
		this.cmd = cmd;
		this.cdEntity = cdEntity;
	}

	public int getType() {
		return type;
	}

	public int getCmd() {
		return cmd;
	}

	public CommunicationDataEntity getCdEntity() {
		return cdEntity;
	}
}
