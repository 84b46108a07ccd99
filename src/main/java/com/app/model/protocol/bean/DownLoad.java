package com.app.model.protocol.bean;

/**
 * An entry of DownLoads (nothing in the app reads its fields yet).
 */
public class DownLoad {
}
