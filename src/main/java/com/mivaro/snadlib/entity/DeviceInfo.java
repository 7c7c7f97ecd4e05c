/*
 * Describes one playback device: identity, screen size, store, position and channel, system and
 * app version info, and its program schedules. It keeps three DayProgram lists (common, order and
 * merged), and each of the two list setters rebuilds the merged list right after storing its
 * input, pairing days by sorted position through IdsComparator and AdHelperUtil. Heartbeat time,
 * request and update flags and a check delay are plain fields that other code reads and sets.
 * Equality and hashing rest on deviceId alone.
 */
package com.mivaro.snadlib.entity;

import com.mivaro.snadlib.biz.AdHelperUtil;
import com.mivaro.snadlib.biz.comparator.IdsComparator;
import com.mivaro.snadlib.cache.PubStaticVar;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.SystemUtil;
import com.mivaro.snadlib.utils.VersionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceInfo {
	private String deviceId;// 设备 id
	private String deviceType;
	private String deviceTypeName;
	private String screenWidth; // 播放媒体宽度
	private String screenHeight; // 播放媒体高度
	private String storeCode; // 门店编号
	private String positionId; // 点位编号
	private String channelId; // 频道 id
	private int divideType; // 分屏类型
	private String floate; // 是否可以浮动
	private Object tag;
	private String orderVersion;//预约单的版本号
	private String commonVersion;//普通节目单的版本号
	private String deviceSn; //设备sn
	
	private String deviceOsEdition;//设备系统版本
	private String deviceAppEdition;//设备app版本
	private String deviceVendor;//设备厂商
	
	private String reqDate; // 节目单请求日期
	private String appStatus; // app服务状态
	private String screenStatus; // 屏状态
	private boolean startCheckPlayFlag; // 当前时间轴管理器是否开始排队
	private List<DayProgram> divideProgramMap = new ArrayList<>(); // 普通节目单
	private List<DayProgram> divideOrderProgramMap = new ArrayList<>(); // 预约节目单
	/**
	 * Rebuilt by mergeDayProgram on every call to either list setter; the getter hands out the
	 * live list.
	 */
	private List<DayProgram> mergeProgramMap = new ArrayList<>(); // 预约+普通节目单

	/**
	 * Starts at the moment the object is built rather than at 0.
	 */
	private long lastHeartBeat= System.currentTimeMillis();// 上次收到心跳的时间
	private boolean getProgramFlag; // 是否需要重新获取节目单
	private boolean manualUpdateProgramFlag;
	private boolean manualUpdateOrderProgramFlag;
	private boolean requesting;// 是否在请求节目单
	private int programCheckDelay=0;
	
	public String getDeviceOsEdition() {
		return deviceOsEdition;
	}

	public void setDeviceOsEdition(String deviceOsEdition) {
		this.deviceOsEdition = deviceOsEdition;
	}

	public String getDeviceAppEdition() {
		return deviceAppEdition;
	}

	public void setDeviceAppEdition(String deviceAppEdition) {
		this.deviceAppEdition = deviceAppEdition;
	}

	public String getDeviceVendor() {
		return deviceVendor;
	}

	public void setDeviceVendor(String deviceVendor) {
		this.deviceVendor = deviceVendor;
	}

	public String getCommonVersion() {
		return commonVersion;
	}

	public void setCommonVersion(String commonVersion) {
		this.commonVersion = commonVersion;
	}

	public String getOrderVersion() {
		return orderVersion;
	}

	public void setOrderVersion(String orderVersion) {
		this.orderVersion = orderVersion;
	}
	
	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public String getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}

	public String getScreenStatus() {
		return screenStatus;
	}

	public void setScreenStatus(String screenStatus) {
		this.screenStatus = screenStatus;
	}

	/**
	 * Fills the OS version, app version and vendor fields from SystemUtil and VersionUtil, with
	 * the app context from PubStaticVar; this is the only constructor, so every instance gets
	 * them.
	 */
	public DeviceInfo() {
		deviceOsEdition=SystemUtil.getSystemVersion();
		deviceAppEdition=VersionUtil.getVersion(PubStaticVar.getAppContext());
		deviceVendor=SystemUtil.getDeviceBrand();
	}

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(String screenHeight) {
		this.screenHeight = screenHeight;
	}

	public String getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(String screenWidth) {
		this.screenWidth = screenWidth;
	}


	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceTypeName() {
		return deviceTypeName;
	}

	public void setDeviceTypeName(String deviceTypeName) {
		this.deviceTypeName = deviceTypeName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getDivideType() {
		return divideType;
	}

	public void setDivideType(int divideType) {
		this.divideType = divideType;
	}

	public String getReqDate() {
		return reqDate;
	}
	
	public boolean isRequesting() {
		return requesting;
	}

	public void setRequesting(boolean requesting) {
		this.requesting = requesting;
	}

	public void setReqDate(String reqDate) {
		this.reqDate = reqDate;
	}

	public boolean isStartCheckPlayFlag() {
		return startCheckPlayFlag;
	}

	public void setStartCheckPlayFlag(boolean startCheckPlayFlag) {
		this.startCheckPlayFlag = startCheckPlayFlag;
	}

	public List<DayProgram> getDivideProgramMap() {
		return divideProgramMap;
	}

	/**
	 * Stores the given list itself, not a copy, turning null into an empty list, and then rebuilds
	 * the merged list; that merge can sort this stored list in place.
	 */
	public void setDivideProgramMap(List<DayProgram> divideProgramMap) {
		if(divideProgramMap!=null){
			this.divideProgramMap = divideProgramMap;
		}
		else {
			this.divideProgramMap = new ArrayList<DayProgram>();
		}
		mergeDayProgram();
	}
	
	public boolean isGetProgramFlag() {
		return getProgramFlag;
	}

	public void setGetProgramFlag(boolean getProgramFlag) {
		this.getProgramFlag = getProgramFlag;
	}
	
	public boolean isManualUpdateProgramFlag() {
		return manualUpdateProgramFlag;
	}

	public void setManualUpdateProgramFlag(boolean manualUpdateProgramFlag) {
		this.manualUpdateProgramFlag = manualUpdateProgramFlag;
	}

	public List<DayProgram> getDivideOrderProgramMap() {
		return divideOrderProgramMap;
	}

	/**
	 * Stores the list itself, or an empty one for null, then sets program order type 1 on every
	 * item of every given day before merging, so merged items taken from this list carry that
	 * type.
	 */
	public void setDivideOrderProgramMap(
			List<DayProgram> divideOrderProgramMap) {
		if(divideOrderProgramMap!=null){
			this.divideOrderProgramMap = divideOrderProgramMap;
		}
		else{
			this.divideOrderProgramMap = new ArrayList<DayProgram>();
		}
		
		//给预约节目设定订单类型
		if(divideOrderProgramMap!=null){
			for(DayProgram dayProgram:divideOrderProgramMap){
				for(ProgramItemInfo programItem:dayProgram.getmProgramList()){
					programItem.setProgramOrderType(1);
				}
			}
		}
		mergeDayProgram();
	}
	
	public boolean isManualUpdateOrderProgramFlag() {
		return manualUpdateOrderProgramFlag;
	}

	public void setManualUpdateOrderProgramFlag(
			boolean manualUpdateOrderProgramFlag) {
		this.manualUpdateOrderProgramFlag = manualUpdateOrderProgramFlag;
	}
	
	/**
	 * Rebuilds mergeProgramMap from scratch. If the order list is empty, the merged list holds the
	 * common days themselves, and the reverse when only the common list is empty; with both empty
	 * it ends empty. If both have days but the counts differ, say 2 common and 3 order, it stays
	 * empty. Otherwise both lists are sorted in place with IdsComparator and the days at each
	 * index are merged by AdHelperUtil, so 2 and 2 give 2 merged days.
	 */
	private void mergeDayProgram(){
		LogUtil.e("ViewProgramBean", "正在合并节目单");
		mergeProgramMap.clear();
		if(divideOrderProgramMap==null||divideOrderProgramMap.isEmpty()){
			mergeProgramMap.addAll(divideProgramMap);
			return;
		}
		
		if(divideProgramMap==null||divideProgramMap.isEmpty()){
			mergeProgramMap.addAll(divideOrderProgramMap);
			return;
		}
		
		if(divideProgramMap.size()!=divideOrderProgramMap.size()){
			return;
		}
		
		final int size = divideProgramMap.size();
		
		Collections.sort(divideProgramMap, new IdsComparator());
		Collections.sort(divideOrderProgramMap, new IdsComparator());
		
		for (int i=0;i<size;i++) {
			mergeProgramMap.add(AdHelperUtil.mergeOrderAndCommonProgram(divideProgramMap.get(i), divideOrderProgramMap.get(i)));
		}
	}
	
	public List<DayProgram> getMergeProgramMap(){
		return mergeProgramMap;
	}
	
	/**
	 * True as soon as any common day is non-null with a non-empty item list; a list of only empty
	 * days returns false.
	 */
	public boolean hasCommonProgram(){
		if (divideProgramMap==null||divideProgramMap.isEmpty()) {
			return false;
		}
		else{
			for(DayProgram dayProgram:divideProgramMap){
				if(dayProgram!=null&&dayProgram.getmProgramList()!=null&&!dayProgram.getmProgramList().isEmpty()){
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Same test as hasCommonProgram, applied to the order list.
	 */
	public boolean hasOrderProgram(){
		if (divideOrderProgramMap==null||divideOrderProgramMap.isEmpty()) {
			return false;
		}
		else{
			for(DayProgram dayProgram:divideOrderProgramMap){
				if(dayProgram!=null&&dayProgram.getmProgramList()!=null&&!dayProgram.getmProgramList().isEmpty()){
					return true;
				}
			}
			return false;
		}
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	/**
	 * Two instances are equal only when this deviceId is non-null and equals the other's; no other
	 * field counts, so hash sets and list lookups match devices by id alone.
	 */
	@Override
	public boolean equals(Object o) {
	    if(o instanceof DeviceInfo){
	        DeviceInfo d=(DeviceInfo)o;
	        return deviceId!=null&&deviceId.equals(d.getDeviceId());
	    }
	    else {
	        return false;
        }
	}

	/**
	 * Agrees with equals: matching ids give matching hashes, and a null id hashes to 0.
	 */
	@Override
	public int hashCode() {
	    return deviceId == null ? 0 : deviceId.hashCode();
	}

	public long getLastHeartBeat() {
		return lastHeartBeat;
	}

	public void setLastHeartBeat(long lastHeartBeat) {
		this.lastHeartBeat = lastHeartBeat;
	}

	public int getProgramCheckDelay() {
		return programCheckDelay;
	}

	public void setProgramCheckDelay(int programCheckDelay) {
		this.programCheckDelay = programCheckDelay;
	}

	public String getFloate() {
		return floate;
	}

	public void setFloate(String floate) {
		this.floate = floate;
	}
	
}
