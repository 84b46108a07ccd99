package com.app.model.protocol.bean;

/**
 * A protocol page address (nothing in the app reads its fields yet).
 */
public class ProtocolUrlB {
}
