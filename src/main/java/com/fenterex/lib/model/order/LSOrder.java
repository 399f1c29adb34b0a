/*
 * A Serializable order record carrying payment, product, server and role details through plain
 * getters and setters over private fields. The deprecated members are aliases. getDoid and setDoid
 * map to dsn, getDosn maps to osn, and getDmoney and setDmoney map to the int money. getDrLevel
 * and setDrLevel convert between an int and the string level. These conversions run at call time,
 * so only the primary fields hold state.
 */
package com.fenterex.lib.model.order;

import com.fenterex.BaseOrder;

import java.io.Serializable;

public class LSOrder  extends BaseOrder implements Serializable {
	private String osn;
	/**
	 * A whole amount held as an int; the deprecated float accessors convert to and from it.
	 */
	private int money;
	private String dsn;
	private String dsid;
	private String dsname;
	private String drlevel;
	/**
	 * Held as a long; the deprecated String setter parses into it.
	 */
	private long drce;
	private String drvip;
	private String dpid;
	@Deprecated
	private String dunit;
	private String dpname;
	private String dpdesc;
	private String dext;
	private String drid;
	private String drname;
	private int dradio;
	private String drmoney;

	//提取字符串中的全部数字，没有数字时返回0
	private int num(String str){
		if (str == null || str.trim().isEmpty()) return 0;
		StringBuilder tmpBuilder = new StringBuilder();
		for(int i=0;i<str.length();i++) {
			if (str.charAt(i) >= '0' && str.charAt(i) <= '9') {
				tmpBuilder.append(str.charAt(i));
			}
		}
		return tmpBuilder.length() == 0 ? 0 : Integer.parseInt(tmpBuilder.toString());
	}
	
	/**
	 * 扩展参数
	 */
	public String getDext() {
		return dext;
	}

	@Deprecated
	public float getDmoney(){
		// Widens the stored int, so any fraction passed to setDmoney is already gone.
		return getMoney();
	}

	/**
	 * 游戏订单号
	 */
	@Deprecated
	public String getDoid() {
		return getDsn();
	}

	/**
	 * 外部订单号
	 */
	@Deprecated
	public String getDosn() {
		return getOsn();
	}

	/**
	 * 商品描述
	 */
	public String getDpdesc() {
		return dpdesc;
	}

	/**
	 * 商品编号
	 */
	public String getDpid() {
		return dpid;
	}

	/**
	 * 商品名称
	 */
	public String getDpname() {
		return dpname;
	}

	@Deprecated
	public int getDrLevel() {
		// Digits are pulled from the string level, so "Lv 45" returns 45 and a null level returns
		// 0.
		return num(getDrlevel());
	}
	
	public int getDradio() {
		return dradio;
	}

	public long getDrce() {
		return drce;
	}

	public String getDrid() {
		return drid;
	}

	/**
	 * 角色等级
	 */
	public String getDrlevel() {
		return drlevel;
	}

	public String getDrmoney() {
		return drmoney;
	}
	

	public String getDrname() {
		return drname;
	}

	public String getDrvip() {
		return drvip;
	}


	/**
	 * 服务id
	 */
	public String getDsid() {
		return dsid;
	}

	/**
	 * 游戏订单号
	 */
	public String getDsn() {
		return dsn;
	}

	/**
	 * 服名
	 */
	public String getDsname() {
		return dsname;
	}
	@Deprecated
	public String getDunit() {
		return dunit;
	}
	public int getMoney() {
		return money;
	}
	/**
	 * 外部订单号
	 */
	public String getOsn() {
		return osn;
	}
	
	public void setDext(String dext) {
		this.dext = dext;
	}
	@Deprecated
	public void setDmoney(float dmoney){
		// The cast truncates toward zero, so 6.99 becomes 6 and the fraction is lost.
		setMoney((int) dmoney);
	}
	/**
	 * 游戏订单号
	 * @param doid
	 */
	@Deprecated
	public void setDoid(String doid) {
		setDsn(doid);
	}
	public void setDpdesc(String dpdesc) {
		this.dpdesc = dpdesc;
	}

	public void setDpid(String dpid) {
		this.dpid = dpid;
	}

	public void setDpname(String dpname) {
		this.dpname = dpname;
	}

	public void setDradio(int dradio) {
		this.dradio = dradio;
	}

	public void setDrce(long drce) {
		this.drce = drce;
	}

	@Deprecated
	public void setDrce(String drce) {
		// Long.parseLong throws NumberFormatException for null or non-numeric text, leaving the
		// previous drce in place.
		this.drce = Long.parseLong(drce);
	}
	
	public void setDrid(String drid) {
		this.drid = drid;
	}

	@Deprecated
	public void setDrLevel(int drLevel) {
		// Stores the decimal text, so setDrLevel(45) followed by getDrLevel() returns 45.
		setDrlevel(String.valueOf(drLevel));
	}
	
	/**
	 * 角色等级
	 * @param drlevel 角色等级
	 */
	public void setDrlevel(String drlevel) {
		this.drlevel = drlevel;
	}

	public void setDrmoney(String drmoney) {
		this.drmoney = drmoney;
	}

	public void setDrname(String drname) {
		this.drname = drname;
	}

	public void setDrvip(String drvip) {
		this.drvip = drvip;
	}

	/**
	 * 服务id
	 * @param dsid 服务id
	 */
	public void setDsid(String dsid) {
		this.dsid = dsid;
	}

	/**
	 * 游戏订单号
	 * @param dsn
	 */
	public void setDsn(String dsn) {
		this.dsn = dsn;
	}

	/**
	 * 服名
	 * @param dsname
	 */
	public void setDsname(String dsname) {
		this.dsname = dsname;
	}
	/**
	 * @param dunit 计费点显示名 
	 */
	@Deprecated
	public void setDunit(String dunit) {
		this.dunit = dunit;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	/**
	 * 外部订单号
	 * @param osn
	 */
	public void setOsn(String osn) {
		this.osn = osn;
	}
}
