/*
 * Abstract transport: setData supplies a request's data, initParam prepares it, and communication
 * sends it and returns text.
 */
package com.dalretra.communication;

public abstract class Communication {
    
    
    public abstract void setData(CommunicationDataEntity cDataEntity); //设置数据，参数根据不同具体类而定

    public abstract void initParam(); //初始化参数
    
    /** 
     * @return 传输结果；成功时返回业务处理结果的文本数据；失败时返回null
     */
    public abstract String communication(); //具体通信业务
    
}
