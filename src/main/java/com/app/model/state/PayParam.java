package com.app.model.state;

/**
 * A payment request handed to the Alipay or WeChat Pay handler.
 */
public class PayParam extends BaseState {
}
