package com.calmeto.smartclient.link.modbus.wrapper;

/**
 * 查询参数类型
 */
public class CollectorParam {

    // default param - 采集器类别
    public static final int DEFAULT_COLLECTOR_CATOGRY = 0x01;
    // default param - 序列号
    public static final int DEFAULT_PARAM_SERIAL_NUMBER = 0x02;
    // default param - 默认的协议版本号
    public static final int DEFAULT_PROTO_VERSION = 0x04;
    // default param - ROM软件版本号
    public static final int DEFAULT_ROM_VERSION = 0x05;
    // default param - 采集器硬件版本号
    public static final int DEFAULT_HARDWARE_VERSION = 0x06;
    // default param - 默认的出厂日期
    public static final int DEFAULT_PRODUCTION_DATE = 0x07;
    // default param - 在线数量
    public static final int DEFAULT_ONLINE_COUNT = 0x0B;
    // 全部设备属性一次查询
    public static final int DEVICE_ATTR_ALL = 0x0E;

    // 数据采集周期
    public static final int SPECIAL_COLLECT_FREQUENCY = 0x0D;
    // 连接路由器 - ssid
    public static final int CONNECT_ROUTER_SSID = 0x29;
    // 连接路由器 - password
    public static final int CONNECT_ROUTER_PASSWORD = 0x2B;
    // 设置当前采集器的无线热点名称
    public static final int SET_COLLECTOR_SSID = 0x2E;
    // 采集器内网IP地址
    public static final int SPECIAL_LOCAL_IP_ADDRESS = 0x10;
    // 串口波特率
    public static final int SPECIAL_SERIAL_PORT_BAUDRATE = 0x22;
    // system setting
    public static final int SYSTEM_SETTING = 0x1D;
    // 测试采集器是否能连接到指定的服务器
    public static final int CONNECT_TEST = 0x30;

    // RESERVED
    public static final int RESERVED = 0x00;

}
