/*
 * Mutable bean holding one definition label and its url, both null until set.
 */
package com.dalretra.tecp.data;

/**
 * 清晰度及其播放地址
 */
public class DefinitionUrl {

	private String definition;
	private String url;

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
