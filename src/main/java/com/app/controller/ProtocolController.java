/*
 * Declares storage of protocol URLs keyed by type: read one, set one, save a list, or clear them
 * all.
 */
package com.app.controller;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

public interface ProtocolController {
	public String getProtocolUrl(String type);

	public void clearProtocolUrls();

	public void setProtocolUrl(String type, String url, boolean notifyLocal);

	public void setProtocolUrl(String type, String url, boolean notifyServer, boolean local);

	public void saveProtocolUrls(List<ProtocolUrlB> protocolUrlBs);
}
