package com.calmeto.smartclient.link.misc;

/**
 * 与 utils.Misc 是同一个类：printf2Str 等静态方法都继承自那里。
 */
public class Misc extends com.calmeto.smartclient.utils.Misc {
}
