/*
 * Contract for parsers that turn source text into a T and report the last parse's outcome as an
 * error code and a description.
 */
package com.melmerix.android.network;

public interface CwcParser<T>
{

	public static final int ERROR_CODE_USER = -100;
	public static final int ERROR_CODE_INVALID_SOURCE = -3;
	public static final int ERROR_CODE_NOTHING_TO_PARSE = -2;
	public static final int ERROR_CODE_FAIL = -1;
	public static final int ERROR_CODE_NONE = 0;
	
	public abstract T parse(String sourceData);

	public abstract String getLastParserErrorDescription() ;
	
	public abstract int getLastParserErrorCode();
	
}
