package com.coder.kzxt.entity;

/** getCoinAction: the user's balance (cash) and coins (gold). */
public class MyBalanceResult {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String cash;
		private String gold;

		public String getCash() {
			return cash;
		}

		public String getGold() {
			return gold;
		}
	}
}
