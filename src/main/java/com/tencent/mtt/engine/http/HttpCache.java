package com.tencent.mtt.engine.http;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Responses kept in memory for this run, by URL. Emptied when the browser finishes.
 */
public class HttpCache {

	public static final Map<String, HttpResponse2> entries = Collections.synchronizedMap(new HashMap<String, HttpResponse2>());
}
