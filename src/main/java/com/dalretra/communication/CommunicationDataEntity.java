package com.dalretra.communication;

/**
 * 通信数据的基类, 具体内容由各传输方式的数据类定义
 */
public abstract class CommunicationDataEntity {
}
