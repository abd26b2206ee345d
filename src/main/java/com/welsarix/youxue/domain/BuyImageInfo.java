/*
 * Pairs an image url, starting empty rather than null, with an int ref starting at zero.
 */
package com.welsarix.youxue.domain;

public class BuyImageInfo {
	public String url = "";
	public int ref = 0;

	public BuyImageInfo() {
		super();
	}

}
