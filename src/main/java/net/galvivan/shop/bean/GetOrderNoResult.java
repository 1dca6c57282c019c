/*
 * Holds a ret code and a token id, which stay -1 and an empty string until the setters fill them.
 */
package net.galvivan.shop.bean;

/**
 * QQ钱包下单结果
 */
public class GetOrderNoResult {
	private int retCode = -1;
	private String tokenId = "";

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
}
