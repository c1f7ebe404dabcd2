/*
 * Turns a JSON array into a list by passing each object element to a listener. Non-object elements
 * and null results are skipped, so [obj, 5, obj] yields at most two items.
 */
package com.melmerix.android.network;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class CwcJsonArrayParser<T> 
{

	public List<T> parse( JSONArray jsonArray, CwcJsonArrayParserListener<T> parserListener )
	{
		List<T>	outList			= null;
		JSONObject	jsonObj;

		// Returns null when either argument is null, whereas an empty array gives an empty list.
		if( jsonArray != null && parserListener != null )
		{
			outList		= new Vector<T>();

			int jsonArraySize  = jsonArray.length();
			
			for( int i=0 ; i < jsonArraySize ; i++ )
			{

				jsonObj = jsonArray.optJSONObject( i );
				if( jsonObj != null )
				{
					T parsedObj = parserListener.parseJsonObject( jsonObj );
					if( parsedObj != null )
					{
						outList.add( parsedObj );	
					}
				}
			}
		}

		return outList;
	}

	public interface CwcJsonArrayParserListener<T>
	{
		T parseJsonObject( JSONObject jsonObj );
	}
	
	
}
