package com.melnetix.bean;

/**
 * 账号或手机号是否存在的返回
 */
public class SmsCaptchaBean extends BaseResult {
}
