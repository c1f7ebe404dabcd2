/*
 * Default parser: parse returns null, and the status stays ERROR_CODE_FAIL with an empty
 * description until a subclass sets it.
 */
package com.melmerix.android.network;

public class CwcParserBase<T> implements CwcParser<T> 
{

	protected int lastError = ERROR_CODE_FAIL;
	protected  String lastErrorDescription = "";
	
	public T parse(String sourceData)
	{
		return null;
	}

	@Override
	public String getLastParserErrorDescription() 
	{
		return lastErrorDescription;
	}
	
	@Override
	public int getLastParserErrorCode() 
	{
		return lastError;
	}
}
