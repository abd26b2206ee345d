package com.welsarix.youxue.alipay;

/**
 * 该文件存储一些静态标志位变量
 */
public class Constant {

    /**
     * 给alipay服务端发送请求支付清单地址一般不需要修改，保持默认即可
     */
    public static final String server_url = "https://msp.alipay.com/x.htm";

}
