/*
 * Response type that adds nothing to the common status fields.
 */
package com.app.model.protocol;

public class ClientThemesP extends BaseProtocol {
}
