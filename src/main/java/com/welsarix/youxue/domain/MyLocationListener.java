/*
 * Declares the methods that report Baidu location results: a position fix or an address lookup
 * succeeding or failing, plus two further hooks.
 */
package com.welsarix.youxue.domain;

import com.baidu.location.BDLocation;

/**
 * 定位
 */
public interface  MyLocationListener
{
    /**
     * 定位失败
     */
    public void getLocationFail();

    public void getLocationSuccess(BDLocation location);

    public void getAddressFail();

    public void getAddressSuccess(String name);

    public void getItemized();

    public void getGeoCoder();
}
