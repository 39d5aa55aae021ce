// Stand-in for Baidu mobstat's SendStrategyEnum; the real Baidu analytics SDK can't be had here.
package com.baidu.mobstat;

/** 统计数据的发送策略 */
public enum SendStrategyEnum {
    APP_START,
    ONCE_A_DAY,
    SET_TIME_INTERVAL
}
