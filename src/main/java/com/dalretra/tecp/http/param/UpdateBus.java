/*
 * Adds nothing to BaseBusParam, so an instance carries only portalType, 3 by default.
 */
package com.dalretra.tecp.http.param;

public class UpdateBus extends BaseBusParam {
}
