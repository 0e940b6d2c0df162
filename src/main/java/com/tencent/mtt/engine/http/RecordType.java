package com.tencent.mtt.engine.http;

/**
 * Kinds of traffic in a UrlRecord (UrlRecord.type), counted per kind by the stats recorder.
 */
public final class RecordType {

	public static final byte PAGE = 8;
	public static final byte RESOURCE = 16;
	public static final byte STYLE = 32;

	private RecordType() {
	}

	/**
	 * The stats name of a kind, or null for a value that is not a kind.
	 */
	public static String getName(int type) {
		switch (type) {
		case PAGE:
			return "page";
		case RESOURCE:
			return "res";
		case STYLE:
			return "css";
		default:
			return null;
		}
	}
}
