/*
 * Integer message ids, some written in hex and some in decimal, alongside small values that only
 * mean something next to a particular id. Most names repeat the values used in N1Cammand.
 * CMD_ID_LAST_CLEAN differs, though: 1603 here and 800603 there. Code that imports both objects
 * must qualify that name by object.
 */
package cn.pelnovik.veniimqtt.config

object MqttReportMessageType {
    const val CMD_ID_SOFTWARE_VERSION_UPGRATE = 50  //开始软件版本升级帧
    const val CMD_ID_SOFTWARE_PROGRESS_UPGRATE = 52  //升级进度帧
    /**
     * The hex ids are 0x42 = 66, 0x43 = 67, 0x44 = 68, 0x46 = 70 and 0x3c = 60; none of them
     * equals another id in this object.
     */
    const val CMD_ID_HEARTBEAT = 0x42  //心跳帧
    const val CMD_ID_TCP_AUTH = 0x43  //TCP鉴权帧
    const val CMD_ID_FOUND_ILLEGAL = 1631   //检测到可疑人物
    const val CMD_ID_FIND = 0x44  //发现机器人
    const val CMD_ID_ERROR = 0x46  //错误提示消息
    const val CMD_ID_POWER_STATUS_REPORT = 0x3c  //电量信息／充电状态上报
    const val CMD_ID_SYNC_STATUS_REPORT = 888  //同步状态帧
    /**
     * Values 0 to 4 here are not ids. They reuse numbers that the strength values (1 to 4) and
     * type values (1 to 3) also use, so 2, for example, only has a meaning together with 889, 1300
     * or 1310.
     */
    const val CMD_ID_SYNC_STATUS_REPORT_TYPE_NULL = 0  //无地图追踪
    const val CMD_ID_SYNC_STATUS_REPORT_TYPE = 889  //当前模式
    const val CMD_ID_SYNC_STATUS_REPORT_TYPE_AUTO = 1  //自动
    const val CMD_ID_SYNC_STATUS_REPORT_TYPE_RECT = 2  //框选清扫
    const val CMD_ID_SYNC_STATUS_REPORT_TYPE_LOCATION = 3  //点击
    const val CMD_ID_SYNC_STATUS_REPORT_TYPE_SITU = 4  //重定位

    //    ======================================　功能指令帧
    const val CMD_ID_LOCATION_REPORT = 1600  //位置上报帧
    const val CMD_ID_TRAJ_REPORT = 1599  //轨迹上报
    const val CMD_ID_TRAJ_START = 1702  //触发轨迹上报
    const val CMD_ID_TRAJ_END = 1703  //结束轨迹上报
    const val CMD_ID_RESET_MAP = 1704  //     重置地图
    const val CMD_ID_RESET_DEVICE = 1706  //     重置设备
    const val CMD_ID_LAST_CLEAN = 1603  //     清扫结束
    const val CMD_ID_EVENT_REPORT = 1701  //     事件上报
    const val CMD_ID_ERROR_REPORT = 1700  //     错误上报
    const val CMD_ID_LOG = 1711  //     日志
    const val CMD_ID_DOWNLOAD_VOICE = 1705  //     下载语音包
    const val CMD_ID_GET_DEVICE_CONSUME_MATERIAL = 1504  //获取设备耗材寿命
    const val CMD_ID_SET_CLEAN_STRENGTH = 1300  //设置清扫强度
    const val CMD_ID_SET_CLEAN_TYPE = 1310  //设置清扫类型
    /**
     * These are values that belong with 1300 (strength) and 1310 (type), not ids of their own.
     */
    const val CMD_CLEAN_STRENGTH_QUIET = 1  //设置清扫强度-安静
    const val CMD_CLEAN_STRENGTH_STANDARD = 2  //设置清扫强度-标准
    const val CMD_CLEAN_STRENGTH_STRONG = 3  //设置清扫强度-强力
    const val CMD_CLEAN_STRENGTH_MAX = 4  //设置清扫强度-大功率
    const val CMD_CLEAN_TYPE_ONLYMOP = 1  //设置清扫类型-只拖地
    const val CMD_CLEAN_TYPE_ONLYCLEAN = 2  //设置清扫类型-仅扫地
    const val CMD_CLEAN_TYPE_CLEANMOP = 3  //设置清扫类型-扫地拖地
    const val CMD_ID_COLLECT_MAPS_SWITCH = 1707
    const val CMD_ID_H10_SCRAPINGFREQ = 1810  //总刮条使用时长
    const val CMD_ID_H10_WATERLEVEL = 1811  //清水水位
    const val CMD_ID_H10_SETTINGSTOVING = 1812  //运动刮条是否下放
    const val CMD_ID_H10_WASTEWATER = 1813  //污水水位
    const val CMD_ID_H10_SETINGCLEAN = 1814  //水箱水清洁、热水预热
    const val CMD_ID_WATERBOX_STATUS = 1421  //水箱状态
    const val CMD_ID_PET_EXCREMENT = 1221  //发现宠物便便
    const val CMD_ID_MAP = 1220  //获取单个地图
    const val CMD_ID_LD_MAP = 1219  //发现激光地图
    const val CMD_ID_DUSTBOX_STATUS = 1420  //尘盒
    const val CMD_ID_DONOT_DISTURB = 1225  //勿扰模式
    const val CMD_ID_CLEAN_ZONE = 1223  //面清扫
    const val CMD_ID_CLEAN_PART = 1222  //局部清扫
    const val CMD_ID_GET_VOICE = 1708  //获取语音包
    const val CMD_ID_SWEEP_TIME = 1422  //待机实时信息
    const val CMD_ID_SWEEP_AREA = 1423
    /**
     * The 800xxx ids here cover 800031 to 800066 plus 800020 and 800021. Apart from those two,
     * which share names and values with N1Cammand, they do not overlap its 800001 to 800029
     * control ids.
     */
    const val CMD_ID_LC_LIDAR_ANGLE = 800065  //lidar角度
    const val CMD_ID_LC_MP_VALUE = 800041  //拖布
    const val CMD_ID_LC_SPEED = 800066  //全向速度
    const val CMD_ID_LC_LID_LIDAR_DATA = 800064  //上lidar数据
    const val CMD_ID_LC_LID_LIDAR_SPEED = 800063  //上lidar转速
    const val CMD_ID_LC_LID_LIDAR_STATUS = 800062  //上lidar状态
    const val CMD_ID_LC_LID_STATUS = 800061  //上盖
    const val CMD_ID_LC_DUST_BAG_STATUS = 800060  //集尘盒error
    const val CMD_ID_LC_ROUND_DROP2 = 800059  //悬崖传感器2
    const val CMD_ID_LC_ROUND_DROP1 = 800058  //悬崖传感器1
    const val CMD_ID_LC_ZB4_STATUS = 800057  //状态4
    const val CMD_ID_LC_ZB3_STATUS = 800056  //状态3
    const val CMD_ID_LC_ZB2_STATUS = 800055  //状态2
    const val CMD_ID_LC_ZB1_STATUS = 800054  //状态1
    const val CMD_ID_LC_KEY2_STATUS = 800053  //按键2状态
    const val CMD_ID_LC_KEY1_STATUS = 800052  //按键1状态
    const val CMD_ID_LC_FAN_ELEC = 800051  //风机电流
    const val CMD_ID_LC_FAN_SPEED = 800050  //风机转速
    const val CMD_ID_LC_MB_ELEC = 800049  //主刷电流
    const val CMD_ID_LC_BIAN_DJ_ELEC = 800048  //边刷电机电流
    const val CMD_ID_LC_BIAN_ELEC = 800047  //边刷电流
    const val CMD_ID_LC_MIDDLE_ELEC = 800046  //中间电滚刷
    const val CMD_ID_LC_RIGHT_SPEED = 800045  //右轮速度
    const val CMD_ID_LC_RIGHT_ELEC = 800044  //右轮电流
    const val CMD_ID_LC_LEFT_SPEED = 800043  //左轮速度
    const val CMD_ID_LC_LEFT_ELEC = 800042  //左轮电流
    const val CMD_ID_LC_SENSOR_SP = 800036  //声音传感器
    const val CMD_ID_LC_SENSOR_TLY = 800035  //陀螺仪传感器
    const val CMD_ID_LC_SENSOR_YB = 800034  //压力传感器
    const val CMD_ID_LC_SENSOR_INFRARED3 = 800033  //3墙沿
    const val CMD_ID_LC_SENSOR_INFRARED2 = 800032  //2墙沿
    const val CMD_ID_LC_SENSOR_INFRARED1 = 800031  //1墙沿
    /**
     * The receivers run from 800037 for 1 up to 800040 for 4, but are declared from 4 down. All
     * four share the same trailing comment, so only the name suffix tells them apart.
     */
    const val CMD_ID_LC_RECEIVE_INFRARED4 = 800040  //1天红接收
    const val CMD_ID_LC_RECEIVE_INFRARED3 = 800039  //1天红接收
    const val CMD_ID_LC_RECEIVE_INFRARED2 = 800038  //1天红接收
    const val CMD_ID_LC_RECEIVE_INFRARED1 = 800037  //1天红接收
    const val CMD_ID_LC_MASTER_TO_SLAVE = 800020  //主驱动板拉起备份断电
    const val CMD_ID_LC_SLAVE_TO_MASTER = 800021  //备份驱动板拉起主版掉电
    /**
     * Both bases are private, so only code inside this object can read them; N1Cammand makes its
     * own 800000 public.
     */
    private const val CMD_ID_LC_JOB_BEGIN = 800000  //活动包状态标准
    private const val CMD_ID_JOB_BEGIN = 1000  //活动包状态标准
}
