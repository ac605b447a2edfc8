/*
 * Supplies the map that a RequestCallback sends as its request params.
 */
package com.dalnovex.app.net.callback;

import java.util.Map;

/**
 * 请求参数提供
 *
 */
public interface ParamsProvider {
	
	Map buildParams();
}
