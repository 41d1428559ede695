/* Stand-in for the maker's player SDK (a video renderer, not rebuilt here): the type VodActivity names. */
package com.dalretra.vcp.sdk.data;

public class CommInfo {
}
