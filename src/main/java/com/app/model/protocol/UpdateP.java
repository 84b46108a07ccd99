/*
 * Empty subclass, so it carries just the common status fields.
 */
package com.app.model.protocol;

public class UpdateP extends BaseProtocol {
}
