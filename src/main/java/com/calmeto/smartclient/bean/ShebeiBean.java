package com.calmeto.smartclient.bean;

/**
 * 设备（RspPlantCarousel.caijiqi 的元素），未读取任何字段。
 */
public class ShebeiBean {
}
