/*
 * Empty type used for the body part of BaseRequest; it has no fields.
 */
package com.dalretra.tecp.http.param;

public class BaseBody {

}
