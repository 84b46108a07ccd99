/*
 * Adds no fields; only the common status fields are bound.
 */
package com.app.model.protocol;

public class PaymentsP extends BaseProtocol {
}
