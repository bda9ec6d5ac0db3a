package com.melnetix.bean;

/**
 * 注销的返回
 */
public class SyncGameInfoBean extends BaseResult {
}
