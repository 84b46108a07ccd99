/*
 * No fields of its own beyond the shared status fields.
 */
package com.app.model.protocol;

public class ProtocolUrlListP extends BaseProtocol {
}
