/*
 * Performs blocking HTTPS requests and returns the body as bytes, a UTF-8 string or a decoded
 * bitmap. getBytesFromURL does all the network work, and the string and bitmap methods wrap it.
 * The bitmap path first checks a cache shared by all instances, which stores raw bytes under the
 * URL. Each instance holds headers added through addProperty, plus the error code and HTTP status
 * of its last request, which callers read after the call returns.
 */
package com.melmerix.android.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

public class CwcHttpRequest 
{

	/**
	 * Entry limit applied to the shared cache after each bitmap store; the oldest entries beyond
	 * it are dropped.
	 */
	public static final int	CACHE_MAX_COUNT = 50;
	
	public static final int	ERROR_NONE 				= 0;
	public static final int	ERROR_IOERROR			= -1;
	public static final int	ERROR_SERVERERROR		= -2;
	public static final int	ERROR_UNKNOWN			= -3;
	public static final int	ERROR_HTTP_NOT_OK		= -4;
	public static final int	ERROR_INVALID_ADDRESS	= -5;
	
	/**
	 * Static, so cached image bytes are shared by every instance.
	 */
	private static CachingManager chachingManager = new CachingManager();
	 
	private Hashtable<String, String> properties = new Hashtable<String, String>();
	/**
	 * Reset to ERROR_UNKNOWN at the start of each attempt, and set to ERROR_NONE only after a 200
	 * response has been fully read.
	 */
	private int errorcode 	= ERROR_UNKNOWN;
	private int lastHttpResponse;

	/**
	 * Copies every stored header onto the connection; this has to happen before the request is
	 * sent.
	 */
	synchronized void addProperties(HttpURLConnection httpConnection) 
	{
		Enumeration<String> en = properties.keys();
		while (en.hasMoreElements()) 
		{
			String name = en.nextElement();
			String value = properties.get(name);
			httpConnection.setRequestProperty(name, value);
		}
	}
	
	public synchronized byte[] getBytesFromURL(String urlAddr, byte[] postData)
	{
	    byte[] 				bytesOut 		= null;
	    int					maxRetryCount = 1;
	    int					retryCount = 0;
		OutputStream		outputStream	= null;
		InputStream			inputStream		= null;
	    HttpsURLConnection 	httpUrlConnection = null;
	    URL 				url;
	    boolean				retry = true;
		int					length;
		

		// Only logs a warning; the request still runs on the calling thread.
		if( Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId() )
		{
			Log.w( getClass().getName() , "WARNING: Using network on MAIN THREAD!!" );
		}
		
		// Each pass clears retry and resets the status fields, so the values left after the loop
		// describe only the last attempt.
		while( retry == true && retryCount < maxRetryCount ) 
	    {

			if( retryCount > 0 )
			{
				try 
				{
					Log.d( getClass().getName() , "Waiting before retrying...(1000000 msec )." );
					Thread.sleep(  1000000 );
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
	    	
			retryCount++;
			retry = false;
	    	
		    lastHttpResponse = -1;
		    errorcode 			= ERROR_UNKNOWN; 
	    	
		    try
		    {
		    	Log.d( getClass().getName() , "Requesting: " + urlAddr );
		        url = new URL(urlAddr);
		        
		        // The cast fails for non-HTTPS URLs, which the ClassCastException handler reports
		        // as ERROR_INVALID_ADDRESS.
		        httpUrlConnection 		= (HttpsURLConnection) url.openConnection();
		    
		        httpUrlConnection.setDoInput( true );
		        addProperties( httpUrlConnection );
		        
		        // Any non-null postData, even of length zero, makes this a POST; otherwise the
		        // connection keeps its default method.
		        if( postData != null )
		        {
		        	httpUrlConnection.setDoOutput( true );
		        	httpUrlConnection.setRequestMethod("POST");
		        	outputStream = httpUrlConnection.getOutputStream();
		        	outputStream.write( postData );
		        	outputStream.flush();
		        	try 
		        	{
		        		Log.d( getClass().getName() , "Post data: " + new String( postData , "utf-8") );
					} 
		        	catch (UnsupportedEncodingException e) 
		        	{
			            Log.d( getClass().getName() , "Post data (non UTF): " + new String( postData ) );
					}
		        }
		        
		        lastHttpResponse    = httpUrlConnection.getResponseCode(); 
		        
		        Log.d(  getClass().getName() , "Response code = " + lastHttpResponse );
		        if( lastHttpResponse == HttpURLConnection.HTTP_OK )
		        {
		        	
		        	// A 100 KB read buffer; baos accumulates the whole body whatever its total
		        	// size.
		        	byte[] tempBuffer = new byte[ 1024 * 100 ];

		        	ByteArrayOutputStream baos = new ByteArrayOutputStream();

		        	inputStream = httpUrlConnection.getInputStream();

			        while ((length = inputStream.read(tempBuffer)) != -1) 
			        {
			        	baos.write(tempBuffer, 0, length);
			        }
			        
			        // An empty body leaves bytesOut null even though errorcode becomes ERROR_NONE,
			        // so the return value alone does not tell it apart from a failure.
			        if( baos.size() > 0 )
			        {
			        	bytesOut = baos.toByteArray();
			        }
 
			        this.errorcode = ERROR_NONE;
		        }
		        else
		        {
		        	//-- error
		        	errorcode = ERROR_HTTP_NOT_OK;
		        	Log.e( getClass().getName() , "Http response not ok: " + lastHttpResponse );
		        	//-- if not HTTP error, retry again
		        	if( lastHttpResponse < 0 )
		        	{
		        		// getResponseCode returns -1 when the reply is not valid HTTP, so only
		        		// that case is marked for retry, not real HTTP error statuses.
		        		retry = true;
		        	}
		        }
		    }
		    catch( MalformedURLException je )
		    {
				errorcode = ERROR_INVALID_ADDRESS;
		    	Log.d( getClass().getName(), "Invalid address: " + je.toString() );
				je.printStackTrace();
		    }
		    catch( ClassCastException ce )
		    {
				// not an https address
				errorcode = ERROR_INVALID_ADDRESS;
		    	Log.d( getClass().getName(), "Invalid address: " + ce.toString() );
		    }
		    catch (IOException e) 
		    {
				errorcode = ERROR_IOERROR;
				retry = true;
		    	e.printStackTrace();
		    	Log.d( getClass().getName() , "IO Exception (" + e.toString() + ")" + ". Retry Count = " + retryCount );
			}
		    finally
		    {
			    // Closes both streams and disconnects even after an exception; failures while
			    // closing are only printed.
			    if( httpUrlConnection != null )
			    {
			    	if( inputStream != null )
			        {
			        	try 
			        	{
			        		inputStream.close();
						} catch (Exception e) 
						{
							e.printStackTrace();
						}
			        }
			    	
			        if( outputStream != null )
		        	{
		        		try 
		        		{
		        			outputStream.close();
		        		} 
		            	catch (Exception e) 
		            	{
		            		e.printStackTrace();
		            	}
		        	}

			        httpUrlConnection.disconnect();
			    }
		    }
	    }

		
	    if( bytesOut != null )
    	{
			Log.d( getClass().getName() , "Http response binary, lengh:" + bytesOut.length );
    	}
    	else
    	{
			Log.d( getClass().getName() , "Http response binary, NO DATA out" );
    	}
			
	    
		return bytesOut;
	}
	
	/**
	 * Returns null whenever getBytesFromURL yields no data, including an empty body; otherwise
	 * decodes the bytes as UTF-8.
	 */
	public String getStringFromURL(String urlAddr, byte[] postData)
	{
        String 		strOut = null;
        byte[] 		bytesRead;
        
        bytesRead = getBytesFromURL(urlAddr, postData); 

        if( bytesRead != null )
        {
	        try 
	        {
				strOut = new String( bytesRead , "UTF-8");
			} 
	        catch (UnsupportedEncodingException e) 
	        {
				strOut = new String( bytesRead );
			}
        }

		Log.d( getClass().getName() , "Http response string:" + strOut );
		
		return strOut;
	}
	
	/**
	 * Always posts, since even an empty string gives a non-null zero-length array.
	 */
	public String getStringFromURLPostString(String urlAddress, String postDataStr)
	{
		byte[] bytesPostData;

		try 
		{
			bytesPostData = postDataStr.getBytes("UTF-8");
		} 
		catch (UnsupportedEncodingException e) 
		{
			bytesPostData = postDataStr.getBytes();
		}
		
		Log.d( getClass().getName() , "Posting:\"" + postDataStr + "\" to:" + urlAddress );

		return getStringFromURL( urlAddress, bytesPostData );
	}
	
	/**
	 * The cache key is the URL alone, so postData does not distinguish cached entries.
	 */
	public Bitmap getBitmapFromURL(String urlAddr, byte[] postData, boolean enableCache)
	{
		Bitmap 				bitmapOut 		= null;
	    byte[]				imageData=  null;
	    
	    if( enableCache )
		{
			Object obj = chachingManager.getObject( urlAddr );
			if( obj != null )
			{
				imageData = (byte[] )obj;
			}
		}
		
		if( imageData == null )
		{
			imageData = getBytesFromURL(urlAddr, postData);
		}

		if( imageData != null )
	    {
			// decodeByteArray returns null for data it cannot decode, but the bytes are still
			// cached below.
			bitmapOut = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

			if( enableCache )
			{
				// Also runs on cache hits: the existing key stays as it was, but the cache is
				// still trimmed to CACHE_MAX_COUNT.
				chachingManager.putObjectAndClearByCount(urlAddr, imageData, CACHE_MAX_COUNT);
			}
	    }

		return bitmapOut;
	}
	
	
	public int getLastErrorCode()
	{		
		return errorcode;
	}

	public void addProperty(String name, String value) 
	{
		// Hashtable rejects a null name or value with a NullPointerException; a repeated name
		// replaces the earlier value.
		properties.put( name , value );	
	}
	
	public int getLastHttpResponse()
	{
		return lastHttpResponse;
	}
	

}
