package com.welsarix.youxue.activity;

/**
 * 主页
 */
public class IndexActivity extends BaseActivity {

}
