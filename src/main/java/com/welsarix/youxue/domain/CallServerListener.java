/*
 * Four callbacks that a server call reports to: success with String data, an Exception, and two
 * argument-free outcomes, NetFail and Nologin.
 */
package com.welsarix.youxue.domain;

public interface CallServerListener {
	public void callServerSuccess(String data);

	public void callServerException(Exception e);

	public void callServerNetFail();
	public void callServerNologin();
}
