/*
 * Pairs an integer id with a URL in two public, mutable fields.
 */
package com.tencent.mtt.engine.image;

class IntStringPair
{
	public int pushId;
	public String pushUrl;

	public IntStringPair(int id, String url)
	{
		this.pushId = id;
		this.pushUrl = url;
	}
}
