/*
 * Implemented by factories that build and wire their transport in createCommunication.
 */
package com.dalretra.communication;

public interface IcommunicationFactory {
    void createCommunication(); //创建具体的通信
}
