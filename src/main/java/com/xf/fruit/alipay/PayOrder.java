/*
 * Declares PayOrder, a class with no fields or methods; AlixPay keeps a field of this type.
 */
package com.xf.fruit.alipay;

public class PayOrder {
}
