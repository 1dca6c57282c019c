/*
 * Serializable holder for the order query reply. Every value is a string set through a plain
 * setter, and only some fields have getters: status, ids, amount, moneytype, sign, the holder's
 * identity fields and display fields such as mername and sitename. Nothing is parsed or checked
 * here, so amounts and dates stay as the received text. The signature check outcome is stored
 * separately in flag, which the class never works out from sign. AppConfig.orderDetail holds the
 * current instance, shared by every screen.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 订单查询结果(网关 ordermessage)
 */
public class OrderDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * All fields start null and stay null until their setter runs. This one declaration covers the
	 * order, the payer, billing, shipping, the numbered merdata slots and travel data. Because the
	 * class is Serializable, adding or retyping a field here changes the serialized form while
	 * serialVersionUID stays 1.
	 */
	private String status, statusdesc, mid, oid, orderindex, pmode, pstatus, pstring, amount, moneytype, isvirement, sign, paydate, merdata, rcvname, cardno, errorcode, erroraction, responsetimes, orderimage, rcvaddr, ordmail, idtype, idnumber, orderdate, mername, servicetype, ordtel, producttype, idname, idcountry, idaddress, userref, billstreet, billcity, billstate, billpost, billcountry, billphone, billemail, shipstreet, shipcity, shipstate, shippost, shipcountry, shipphone, shipemail, merdata1, merdata2, merdata3, merdata4, merdata5, merdata6, merdata7, merdata8, merdata9, merdata10, merdata11, merdata12, merdata13, merdata14, merdata15, merdata16, merdata17, merdata18, merdata19, traveltype, travelroute, traveldeparttime, isshowmername, sitename, rmbamount, productItemCount, productItemPrice, merdate, gotourl, cskRcvName;
	/** 签名校验结果 */
	private boolean flag;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusdesc() {
		return statusdesc;
	}

	public void setStatusdesc(String statusdesc) {
		this.statusdesc = statusdesc;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public void setOrderindex(String orderindex) {
		this.orderindex = orderindex;
	}

	public void setPmode(String pmode) {
		this.pmode = pmode;
	}

	public String getPstatus() {
		return pstatus;
	}

	public void setPstatus(String pstatus) {
		this.pstatus = pstatus;
	}

	public void setPstring(String pstring) {
		this.pstring = pstring;
	}

	/**
	 * amount is kept as text. To show it with a symbol, pair it with getMoneytype and
	 * CurrencyUtils.getCurrencySymbol, where "0" gives ￥, "1" gives $ and any other code gives
	 * nothing.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getMoneytype() {
		return moneytype;
	}

	public void setMoneytype(String moneytype) {
		this.moneytype = moneytype;
	}

	public void setIsvirement(String isvirement) {
		this.isvirement = isvirement;
	}

	/**
	 * sign is the raw value from the reply. This class never compares it with the other fields;
	 * the result of that check is kept in flag.
	 */
	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * paydate, orderdate and merdate are separate raw strings, and no date format is enforced on
	 * any of them.
	 */
	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	public void setMerdata(String merdata) {
		this.merdata = merdata;
	}

	public void setRcvname(String rcvname) {
		this.rcvname = rcvname;
	}

	/**
	 * The card number is stored exactly as passed and is not masked here; KeyUtils.getCardNoMask
	 * masks a number only when it is called.
	 */
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public void setErroraction(String erroraction) {
		this.erroraction = erroraction;
	}

	public void setResponsetimes(String responsetimes) {
		this.responsetimes = responsetimes;
	}

	public void setOrderimage(String orderimage) {
		this.orderimage = orderimage;
	}

	public void setRcvaddr(String rcvaddr) {
		this.rcvaddr = rcvaddr;
	}

	public void setOrdmail(String ordmail) {
		this.ordmail = ordmail;
	}

	/**
	 * idtype holds a two-digit code. IdTypeListener produces "01" to "05", which match index 0 to
	 * 4 of KeyUtils.getIDS().
	 */
	public String getIdtype() {
		return idtype;
	}

	public void setIdtype(String idtype) {
		this.idtype = idtype;
	}

	public String getIdnumber() {
		return idnumber;
	}

	public void setIdnumber(String idnumber) {
		this.idnumber = idnumber;
	}

	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}

	public String getMername() {
		return mername;
	}

	public void setMername(String mername) {
		this.mername = mername;
	}

	public String getServicetype() {
		return servicetype;
	}

	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	public String getOrdtel() {
		return ordtel;
	}

	public void setOrdtel(String ordtel) {
		this.ordtel = ordtel;
	}

	public void setProducttype(String producttype) {
		this.producttype = producttype;
	}

	public String getIdname() {
		return idname;
	}

	public void setIdname(String idname) {
		this.idname = idname;
	}

	public String getIdcountry() {
		return idcountry;
	}

	public void setIdcountry(String idcountry) {
		this.idcountry = idcountry;
	}

	public String getIdaddress() {
		return idaddress;
	}

	public void setIdaddress(String idaddress) {
		this.idaddress = idaddress;
	}

	public void setUserref(String userref) {
		this.userref = userref;
	}

	/**
	 * Each billing and shipping setter fills only its own field; nothing copies one address into
	 * the other.
	 */
	public void setBillstreet(String billstreet) {
		this.billstreet = billstreet;
	}

	public String getBillcity() {
		return billcity;
	}

	public void setBillcity(String billcity) {
		this.billcity = billcity;
	}

	public void setBillstate(String billstate) {
		this.billstate = billstate;
	}

	public void setBillpost(String billpost) {
		this.billpost = billpost;
	}

	public void setBillcountry(String billcountry) {
		this.billcountry = billcountry;
	}

	public void setBillphone(String billphone) {
		this.billphone = billphone;
	}

	public void setBillemail(String billemail) {
		this.billemail = billemail;
	}

	public void setShipstreet(String shipstreet) {
		this.shipstreet = shipstreet;
	}

	public void setShipcity(String shipcity) {
		this.shipcity = shipcity;
	}

	public void setShipstate(String shipstate) {
		this.shipstate = shipstate;
	}

	public void setShippost(String shippost) {
		this.shippost = shippost;
	}

	public void setShipcountry(String shipcountry) {
		this.shipcountry = shipcountry;
	}

	public void setShipphone(String shipphone) {
		this.shipphone = shipphone;
	}

	public void setShipemail(String shipemail) {
		this.shipemail = shipemail;
	}

	/**
	 * merdata1 to merdata19 are separate slots beside merdata, and each setter writes only its own
	 * field.
	 */
	public void setMerdata1(String merdata1) {
		this.merdata1 = merdata1;
	}

	public void setMerdata2(String merdata2) {
		this.merdata2 = merdata2;
	}

	public void setMerdata3(String merdata3) {
		this.merdata3 = merdata3;
	}

	public void setMerdata4(String merdata4) {
		this.merdata4 = merdata4;
	}

	public void setMerdata5(String merdata5) {
		this.merdata5 = merdata5;
	}

	public void setMerdata6(String merdata6) {
		this.merdata6 = merdata6;
	}

	public void setMerdata7(String merdata7) {
		this.merdata7 = merdata7;
	}

	public void setMerdata8(String merdata8) {
		this.merdata8 = merdata8;
	}

	public void setMerdata9(String merdata9) {
		this.merdata9 = merdata9;
	}

	public void setMerdata10(String merdata10) {
		this.merdata10 = merdata10;
	}

	public void setMerdata11(String merdata11) {
		this.merdata11 = merdata11;
	}

	public void setMerdata12(String merdata12) {
		this.merdata12 = merdata12;
	}

	public void setMerdata13(String merdata13) {
		this.merdata13 = merdata13;
	}

	public void setMerdata14(String merdata14) {
		this.merdata14 = merdata14;
	}

	public void setMerdata15(String merdata15) {
		this.merdata15 = merdata15;
	}

	public void setMerdata16(String merdata16) {
		this.merdata16 = merdata16;
	}

	public void setMerdata17(String merdata17) {
		this.merdata17 = merdata17;
	}

	public void setMerdata18(String merdata18) {
		this.merdata18 = merdata18;
	}

	public void setMerdata19(String merdata19) {
		this.merdata19 = merdata19;
	}

	public void setTraveltype(String traveltype) {
		this.traveltype = traveltype;
	}

	public void setTravelroute(String travelroute) {
		this.travelroute = travelroute;
	}

	public void setTraveldeparttime(String traveldeparttime) {
		this.traveldeparttime = traveldeparttime;
	}

	/**
	 * isshowmername is returned as raw text and is never turned into a boolean.
	 */
	public String getIsshowmername() {
		return isshowmername;
	}

	public void setIsshowmername(String isshowmername) {
		this.isshowmername = isshowmername;
	}

	public String getSitename() {
		return sitename;
	}

	public void setSitename(String sitename) {
		this.sitename = sitename;
	}

	/**
	 * rmbamount is a separate text field; nothing here converts amount into it.
	 */
	public void setRmbamount(String rmbamount) {
		this.rmbamount = rmbamount;
	}

	public void setProductItemCount(String productItemCount) {
		this.productItemCount = productItemCount;
	}

	public void setProductItemPrice(String productItemPrice) {
		this.productItemPrice = productItemPrice;
	}

	public void setMerdate(String merdate) {
		this.merdate = merdate;
	}

	public void setGotourl(String gotourl) {
		this.gotourl = gotourl;
	}

	public void setCskRcvName(String cskRcvName) {
		this.cskRcvName = cskRcvName;
	}

	/**
	 * flag stays false until setFlag(true) is called, because a boolean field starts false.
	 */
	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
