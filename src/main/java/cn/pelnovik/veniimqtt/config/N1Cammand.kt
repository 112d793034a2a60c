/*
 * Integer command ids in four groups: job ids above a private base of 1000, status ids, function
 * ids, and low-level ids above 800000. Names and values largely match MqttReportMessageType, but
 * CMD_ID_LAST_CLEAN is 800603 here, and two names in this object share the value 50.
 */
package cn.pelnovik.veniimqtt.config

object N1Cammand {
    //     ======================================　活动包指令帧　==========================
    private const val CMD_ID_JOB_BEGIN = 1000  //活动包状态标准
    /**
     * Job ids step by ten from the 1000 base (1010, 1020 … 1210), with 1091 and 1135 off that
     * step.
     */
    const val CMD_ID_VOICE_WAKEUP = 1010  //开始语音唤醒
    const val CMD_ID_AUTO_CLEAN = 1020  //自动清扫
    const val CMD_ID_ZONING_CLEAN = 1030  //开始分区扫
    const val CMD_ID_POINT_CLEAN = 1040  //开始点扫
    const val CMD_ID_RECHARGE = 1050  //开始去充电座充电
    const val CMD_ID_PAUSE = 1060  //暂停活动
    const val CMD_ID_CONTINUE = 1070  //继续上一次活动
    const val CMD_ID_ENTRY_MANUAL_MODE = 1080  //开始进入手动模式
    const val CMD_ID_STEP_CONTROL = 1091  //开始手动方向控制
    /**
     * Exit (1090) is numerically below step control (1091), even though it is declared after it.
     */
    const val CMD_ID_EXIT_MANUAL_MODE = 1090  //退出手动模式
    const val CMD_ID_STEP_FORWARD = 1100  //前进一步
    const val CMD_ID_STEP_BACK = 1110
    const val CMD_ID_TURN_RIGHT = 1120  //右转（相对本体）
    const val CMD_ID_TURN_LEFT = 1130  //左转（相对本体）
    const val CMD_ID_MOVE_STOP = 1135
    /**
     * Mop up is 1150 and mop down 1140, the reverse of declaration order. Roll, wash and fan each
     * pair a start with a stop ten higher, e.g. 1200 and 1210.
     */
    const val CMD_ID_MOP_UP = 1150
    const val CMD_ID_MOP_DOWN = 1140
    const val CMD_ID_MOP_ROLL = 1160
    const val CMD_ID_MOP_ROLL_STOP = 1170
    const val CMD_ID_MOP_WASH = 1180
    const val CMD_ID_MOP_WASH_STOP = 1190
    /**
     * The value 1410 lies outside the 1010 to 1210 job band.
     */
    const val CMD_ID_MOP_RETURN = 1410
    const val CMD_ID_FAN_SWEEP_START = 1200
    const val CMD_ID_FAN_SWEEP_STOP = 1210

    //    =====================================　状态帧
    const val CMD_ID_ERROR = 0x46  //错误提示消息
    const val CMD_ID_HEARTBEAT = 0x42  //心跳帧
    const val CMD_ID_TCP_AUTH = 0x43  //TCP鉴权帧
    const val CMD_ID_FIND = 0x44  //发现机器人
    const val CMD_ID_POWER_STATUS_REPORT = 0x3c  //电量信息／充电状态上报
    const val CMD_ID_GET_ALLSTATUS = 888  //同步状态帧

    //    ======================================　功能指令帧
    const val CMD_ID_LOCATION_REPORT = 1600  //位置上报帧
    const val CMD_ID_CALL_DEVICE = 1602  //呼叫设备帧
    const val CMD_ID_PHOTO_PATH = 1598  //获取路径图片
    /**
     * Lifecycle ids step by ten across scattered declarations: 10 shutdown, 20 restart, 30
     * recovery, 40 reset to defaults, and 50 and 51 for upgrade.
     */
    const val CMD_ID_RESTART = 20  //重启指令
    const val CMD_ID_TRAJ_REPORT = 1599  //轨迹上报
    const val CMD_ID_DISCONNECT_WIFI = 1712  //断开WiFi
    const val CMD_ID_GET_DEVICE_CONSUME_MATERIAL = 1504  //获取设备耗材寿命
    const val CMD_ID_GET_DEVICE_CONSUME_RESET = 1505  //重置耗材寿命
    /**
     * MqttReportMessageType names the value 1711 CMD_ID_LOG.
     */
    const val CMD_ID_GET_LOG = 1711  //上传日志
    const val CMD_ID_SET_OPEN_CAMERA = 1500
    const val CMD_ID_SET_HAS_PET = 1501
    const val CMD_ID_VOLUME_VALUE = 1502  //设置音量
    const val CMD_ID_SET_CLEAN_STRENGTH = 1300  //设置清扫强度
    const val CMD_ID_SET_CLEAN_TYPE = 1310  //设置清扫类型
    const val CMD_CLEAN_STRENGTH_QUIET = 1  //设置清扫强度-安静
    const val CMD_CLEAN_STRENGTH_STANDARD = 2  //设置清扫强度-标准
    const val CMD_CLEAN_STRENGTH_STRONG = 3  //设置清扫强度-强力
    const val CMD_CLEAN_STRENGTH_MAX = 4  //设置清扫强度-大功率
    const val CMD_CLEAN_TYPE_ONLYMOP = 1  //设置清扫类型-只拖地
    const val CMD_CLEAN_TYPE_ONLYCLEAN = 2  //设置清扫类型-仅扫地
    const val CMD_CLEAN_TYPE_CLEANMOP = 3  //设置清扫类型-扫地拖地
    const val CMD_ID_SOFTWARE_VERSION_UPGRATE = 50  //开始软件版本升级帧
    /**
     * Shares 50 with the line above. A when over ids therefore only ever matches whichever of the
     * two is listed first, and a lookup by value cannot tell them apart.
     */
    const val CMD_ID_REMOTE_FTP_SOFTWARE_VERSION_UPDATE = 50 // 启动或重启更新
    const val CMD_ID_SOFTWARE_START_UPGRATE = 51
    const val CMD_ID_BACK_WASH_VALUE = 1503  //设置洗地回洗频率
    const val CMD_ID_RESET_TO_DEF_CONFIG = 40
    const val CMD_ID_RECOVERY = 30
    const val CMD_ID_SHUTDOWN = 10
    const val CMD_ID_RUGLAR_GET = 1230
    const val CMD_ID_RUGLAR_SET = 1231
    const val CMD_ID_MAP = 1220  //获取单个地图
    const val CMD_ID_PET_EXCREMENT = 1221  //发现宠物便便
    const val CMD_ID_CLEAN_PART = 1222  //局部清扫
    const val CMD_ID_CLEAN_ZONE = 1223  //面清扫
    const val CMD_ID_TIMING_CLEAN = 1224
    const val CMD_ID_ZONE_SETTING = 1226
    const val CMD_ID_ZONE_GETTING = 1227
    const val CMD_ID_DUSTBOX_STATUS = 1420  //尘盒
    const val CMD_ID_WATERBOX_STATUS = 1421  //水箱状态
    const val CMD_ID_LC_PAUSE = 800005
    /**
     * Low-level ids run from 800001 to 800029 above this base. In paired switches, open or start
     * takes the even value and close or stop the next odd one, e.g. fan 800008/800009 and lidar
     * 800022/800023.
     */
    const val CMD_ID_LC_JOB_BEGIN = 800000  //活动包状态标准
    const val CMD_ID_LC_STEP_CONTROL = 800001 //直线控制
    const val CMD_ID_LC_OPEN_FAN = 800008  //开吸尘
    const val CMD_ID_LC_CLOSE_FAN = 800009  //关吸尘
    const val CMD_ID_LC_OPEN_MIDDLE_CLEAN = 800010  //开中扫
    const val CMD_ID_LC_CLOSE_MIDDLE_CLEAN = 800011  //关中扫
    const val CMD_ID_LC_OPEN_CORNER_CLEAN = 800016  //开边扫
    const val CMD_ID_LC_CLOSE_CORNER_CLEAN = 800017  //关边扫
    const val CMD_ID_LC_MASTER_TO_SLAVE = 800020  //主驱动板拉起备份断电
    const val CMD_ID_LC_SLAVE_TO_MASTER = 800021  //备份驱动板拉起主版掉电
    const val CMD_ID_LC_OPEN_LIDAR = 800022  //开雷达
    const val CMD_ID_LC_CLOSE_LIDAR = 800023  //关雷达
    const val CMD_ID_LC_LIDA_ANGLE = 800027
    //    =========================================================下发控制包
    //    下行底层控制指令 lc == lowercompute
    const val CMD_ID_LC_TURN_RIGHT = 800003  // 右转
    const val CMD_ID_LC_TURN_LEFT = 800004  // 左转
    const val CMD_ID_LC_STEP_BACK = 800002  // 后退
    const val CMD_ID_LC_RECHARGE = 800006  // 充电
    const val CMD_ID_LC_MOP_RETURN = 800007  //拖堆回收
    const val CMD_ID_LC_OPEN_EXPAND = 800014  //开扩展
    const val CMD_ID_LC_CLOSE_EXPAND = 800015  //关扩展
    const val CMD_ID_LC_MOP_UP = 800013  //抬尘盒
    const val CMD_ID_LC_MOP_DOWN = 800012  //落尘盒
    const val CMD_ID_LC_MOP_WASH_STOP = 800019  // 结束洗地
    const val CMD_ID_LC_MOP_WASH = 800018  // 开始洗地
    const val CMD_ID_LC_LIGHT1 = 800024  // 遥控灯
    const val CMD_ID_LC_LIGHT2 = 800025  // 遥控灯
    const val CMD_ID_LC_LIGHT3 = 800026  // 遥控灯
    /**
     * The value 800603 sits outside the 800001 to 800029 block. It also differs from the 1603 that
     * MqttReportMessageType uses for this same name.
     */
    const val CMD_ID_LAST_CLEAN = 800603
    /**
     * Test start and stop take 800028 and 800029, the top of the low-level block.
     */
    const val CMD_ID_TEST_START = 800028
    const val CMD_ID_TEST_STOP = 800029


}
