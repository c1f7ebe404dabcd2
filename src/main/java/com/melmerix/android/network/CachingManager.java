/*
 * Keeps an in-memory cache of objects keyed by URI, with a parallel vector of keys and insertion
 * times so entries can be evicted oldest first, either by age or by count. Every public method is
 * synchronized on the manager, so the map and the vector always change together.
 */
package com.melmerix.android.network;

import android.util.Log;

import java.util.Hashtable;
import java.util.Vector;

public class CachingManager
{


    /**
     * Pairs a cached key with the time it was added.
     */
    class CacheItem
    {
	String	uri;
	long	date;
	
	public CacheItem(String theUri, long theDate )
	{
	    uri	= theUri;
	    date = theDate; 
	}
    };

	/**
	 * Kept in insertion order, oldest at index 0; eviction always removes from the front.
	 */
	Vector<CacheItem>		cacheVector 	= new Vector<CacheItem>();
	Hashtable<String, Object> 	objectsMap 		= new Hashtable<String, Object>();	

	public synchronized void putObject(String uri, Object object)
	{
	    // An existing key is left unchanged, so adding it again neither replaces the object nor
	    // refreshes its time.
	    if(uri != null && objectsMap.containsKey(uri) == false && object != null)
	    {
	    	objectsMap.put(uri, object);
	    	cacheVector.add( new CacheItem( uri , System.currentTimeMillis() ) );
	    }
	}

	public synchronized void putObjectAndClearByDate(String uri, Object object , long leaveAfterThisDate)
	{
		putObject( uri , object );
		clearExpired( leaveAfterThisDate );
	}	
	
	public synchronized void putObjectAndClearByCount(String uri, Object object , int leaveTopCount  )
	{
		Log.d( getClass().getName() , "Adding object to cache: " + uri );
		putObject( uri , object );
		clearOld( leaveTopCount );
	}	
	
	public synchronized Object getObject(String uri)
	{
	    Object outObj = objectsMap.get(uri);
	    if( outObj != null )
	    {
	    	Log.d( getClass().getName() , "Uri: '" + uri + "' was loaded from cache"  );
	    }
	    return outObj;
	}
	
	/**
	 * Walks from the front and stops at the first item not older than the cutoff, relying on
	 * insertion order matching time order.
	 */
	public synchronized void clearExpired( long leaveAfterThisDate )
	{
		//-- todo: optimize by finding first not expired !
		while( cacheVector.size() > 0 )
		{
			CacheItem item = cacheVector.elementAt( 0 );
			
			if( item.date < leaveAfterThisDate )
			{
				cacheVector.remove( 0 );
				objectsMap.remove( item.uri );
				Log.d( getClass().getName() , "Removing object from cache (expired): " + item.uri  );
			}
			else
			{
				break;
			}
		}
	}

	public synchronized void clearOld( int leaveTopCount )
	{
		// For example, 52 entries with leaveTopCount 50 gives 2, so the two oldest are removed; a
		// negative result removes nothing.
		int countToRemove = cacheVector.size() - leaveTopCount;
		
		for( int i=0 ; i < countToRemove && cacheVector.size() > 0 ; i++ )
		{
			CacheItem item = cacheVector.remove( 0 );
			objectsMap.remove( item.uri );

			Log.d( getClass().getName() , "Removing object from cache (by count): " + item.uri  );
		}
	}
	
	
	public synchronized void reset()
	{
		objectsMap.clear();
		cacheVector.clear();
	}
}
