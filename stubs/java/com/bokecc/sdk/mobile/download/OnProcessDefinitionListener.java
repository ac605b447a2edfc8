/*
 * Stand-in for the CC video SDK's com.bokecc.sdk.mobile.download.OnProcessDefinitionListener (no
 * registry serves it): the answer of Downloader.getDefinitionMap(), the video's definitions as
 * label -> definition level.
 */
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

import java.util.HashMap;

public interface OnProcessDefinitionListener {

	void onProcessDefinition(HashMap definitions);

	void onProcessException(DreamwinException e);
}
