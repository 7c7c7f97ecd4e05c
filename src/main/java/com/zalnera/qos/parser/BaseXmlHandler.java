/*
 * Gives SAX handlers a shared base that stores the input params, a result object to fill, and the
 * raw XML text.
 */
package com.zalnera.qos.parser;

import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析Xml
 *
 * @param <Result>
 *            返回结果
 * @param <Params>
 *            传入参数
 */
public abstract class BaseXmlHandler<Params, Result> extends DefaultHandler {

	protected Params params;

	protected Result result;

	protected String xml;

	public BaseXmlHandler(Params params) {
		this.params = params;
	}
}
