/*
 * Holds the merchant constants that AlixPay reads when building and signing an order: the partner
 * and seller IDs, the private key passed to SignUtils.sign, and an Alipay public key.
 */
package com.xf.fruit.alipay;

public class PartnerConfig {
	//合作商户ID
	public static final String PARTNER = "YOUR_PARTNER_ID";
	
	//商户收款支付宝账号
	public static final String SELLER = "YOUR_PARTNER_ID";
	
	
	//商户私钥,pkcs8格式
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY"; 
	
	//支付宝公钥
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
}
