/*
 * Keeps a queue of HTTP requests in a local SQLite table so they can be read back and sent later.
 * The public manager checks the URL, wraps the arguments in an UnshippedRequest and hands it to
 * the private DbHelper. DbHelper stores the method as its enum ordinal, the body as a blob and the
 * headers as one text column. Reading returns every stored row with its row id, and deleting goes
 * by that id; since both UnshippedRequest constructors are private, callers only get such objects
 * from getUnshippedRequests. All database work in DbHelper runs under one static write lock shared
 * by every instance in the process.
 */
package com.melmerix.assuta_doctors.archive.softcommon.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.melmerix.assuta_doctors.archive.softcommon.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class UnshippedRequestsManager
{
	/**
	 * Stored by ordinal (GET is 0, POST is 1) and read back with values()[n], so reordering or
	 * inserting constants changes the meaning of rows already saved.
	 */
	public static enum HTTPMethod
	{
		GET,
		POST
	}

	private DbHelper _dbHelper;

	public UnshippedRequestsManager(Context appContext)
	{
		// The helper keeps the application context, not the caller's, which may be shorter-lived.
		_dbHelper = new DbHelper(appContext.getApplicationContext());
	}

	/**
	 * Only a bad URL reaches the caller as an exception; a failure inside the insert, such as a
	 * null method, is only printed by DbHelper, so returning normally does not prove a row was
	 * written.
	 */
	public void AddUnshippedRequest(String url, HTTPMethod method, byte[] body, HTTPHeader... headers)
		throws MalformedURLException
	{
		// Validates the URL format before storing it
		new URL(url);
		_dbHelper.AddUnshippedRequest(new UnshippedRequest(url, method, body, headers));
	}

	/**
	 * Only the object's _id is used to pick the row; deleting an id that is no longer stored
	 * removes nothing.
	 */
	public void DeleteUnshippedRequest(UnshippedRequest unshippedRequest)
	{
		if (unshippedRequest == null)
			throw new NullPointerException("Parameter \"unshippedRequest\" can not be null");

		_dbHelper.DeleteUnshippedRequest(unshippedRequest);
	}

	/**
	 * Returns a new list on each call; it is empty when nothing is queued, and holds only the rows
	 * read before an error if one occurs.
	 */
	public List<UnshippedRequest> getUnshippedRequests()
	{
		return _dbHelper.GetUnshippedRequests();
	}

	public static final class UnshippedRequest
	{
		/**
		 * Set only when a row is read back; it stays 0 on objects built by the constructor with
		 * arguments.
		 */
		private long _id;
		public String URL;
		public HTTPMethod Method;
		public byte[] Body;
		/**
		 * Header names and values must not contain a tab or newline, since those characters
		 * separate the fields in storage.
		 */
		public HTTPHeader[] Headers;

		private UnshippedRequest()
		{
		}

		private UnshippedRequest(String url, HTTPMethod method, byte[] body, HTTPHeader... headers)
		{
			this.URL = url;
			this.Method = method;
			this.Body = body;
			this.Headers = headers;
		}
	}

	private static final class DbHelper extends SQLiteOpenHelper
	{
		private static final String DATABASE_NAME = "Split.UnshippedRequestsManager.UnshippedRequests";
		/**
		 * Raising this runs onUpgrade, which drops the table and loses every queued request.
		 */
		private static final int DATABASE_VERSION = 1;

		private static final char HEADERS_DELIMITER = '\n';
		private static final char SINGLE_HEADER_DELIMITER = '\t';
		/**
		 * Static, so every DbHelper in the process shares it; only the write half is ever taken,
		 * which makes all reads and writes run one at a time.
		 */
		private static final ReentrantReadWriteLock _readWriteLock = new ReentrantReadWriteLock();
		private static final Lock _writeLock = _readWriteLock.writeLock();

		public DbHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// The lock is reentrant, which matters because onCreate runs inside
			// getWritableDatabase or getReadableDatabase while DbHelper's own methods already hold
			// it.
			_writeLock.lock();
			try
			{
				db.execSQL(Scripts.CREATE_TABLE_UNSHIPPEDREQUESTS);
			}
			catch (SQLException sqlE)
			{
				sqlE.printStackTrace();
			}
			finally
			{
				_writeLock.unlock();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			_writeLock.lock();
			try
			{
				// Dropping first discards all stored requests, and must come before CREATE TABLE,
				// which fails while the table still exists.
				db.execSQL(Scripts.DROP_TABLE_UNSHIPPEDREQUESTS);
				db.execSQL(Scripts.CREATE_TABLE_UNSHIPPEDREQUESTS);
			}
			catch (SQLException sqlE)
			{
				sqlE.printStackTrace();
			}
			finally
			{
				_writeLock.unlock();
			}
		}

		public void AddUnshippedRequest(UnshippedRequest unshippedRequest)
		{
			SQLiteDatabase db = null;

			_writeLock.lock();
			try
			{
				db = getWritableDatabase();
				// If anything below throws, setTransactionSuccessful is skipped and endTransaction
				// rolls the insert back.
				db.beginTransaction();

				SQLiteStatement statement = db.compileStatement("insert into UnshippedRequests (URL, Method, Body, Headers) values (?,?,?,?)");
				statement.bindString(1, unshippedRequest.URL);
				statement.bindLong(2, unshippedRequest.Method.ordinal());

				if (unshippedRequest.Body == null)
					statement.bindNull(3);
				else
					statement.bindBlob(3, unshippedRequest.Body);

				if (unshippedRequest.Headers == null)
				{
					statement.bindNull(4);
				}
				else
				{
					// Each header becomes name, tab, value, so Accept and json give
					// "Accept\tjson"; these strings are then joined with newlines into the one
					// Headers column.
					String[] headersStrings = headersToStrings(unshippedRequest.Headers);
					String headers = StringUtils.join(headersStrings, HEADERS_DELIMITER);

					statement.bindString(4, headers);
				}

				statement.execute();
				statement.clearBindings();
				statement.close();

				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// db is null when getWritableDatabase failed, and then there is no transaction to
				// end.
				if (db != null) db.endTransaction();
				_writeLock.unlock();
			}
		}

		public void AddUnshippedRequestWithContentValues(UnshippedRequest unshippedRequest)
		{
			ContentValues values = new ContentValues();
			values.put(_UnshippedRequestsTableScheme.URL, unshippedRequest.URL);
			values.put(_UnshippedRequestsTableScheme.Method, unshippedRequest.Method.ordinal());
			values.put(_UnshippedRequestsTableScheme.Body, unshippedRequest.Body);

			SQLiteDatabase db = getWritableDatabase();
			long result = db.insert(_UnshippedRequestsTableScheme.TABLE_NAME, null, values);

			if (result != -1)
			{
			}
		}

		public void DeleteUnshippedRequest(UnshippedRequest unshippedRequest)
		{
			_writeLock.lock();
			try
			{
				SQLiteDatabase db = getWritableDatabase();
				// The id is a long, so it is concatenated straight into the where clause with no
				// selection arguments.
				String whereClause = _UnshippedRequestsTableScheme._id + "=" + unshippedRequest._id;
				db.delete(_UnshippedRequestsTableScheme.TABLE_NAME, whereClause, null);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				_writeLock.unlock();
			}
		}

		public List<UnshippedRequest> GetUnshippedRequests()
		{
			List<UnshippedRequest> result = new ArrayList<UnshippedRequest>();
			// select * returns columns in CREATE TABLE order, which the COLUMN_NUM_ positions read
			// below rely on.
			String query = "select * from " + _UnshippedRequestsTableScheme.TABLE_NAME;
			SQLiteDatabase db = null;

			// the write lock: onCreate takes it on a fresh install, and a held read lock can't be upgraded
			_writeLock.lock();
			try
			{
				db = getReadableDatabase();
				Cursor cursor = db.rawQuery(query, null);

				while (cursor.moveToNext())
				{
					UnshippedRequest request = new UnshippedRequest();
					request._id = cursor.getLong(_UnshippedRequestsTableScheme.COLUMN_NUM__id);
					request.URL = cursor.getString(_UnshippedRequestsTableScheme.COLUMN_NUM_URL);
					request.Method = HTTPMethod.values()[cursor.getInt(_UnshippedRequestsTableScheme.COLUMN_NUM_Method)];
					request.Body = cursor.getBlob(_UnshippedRequestsTableScheme.COLUMN_NUM_Body);

					// A NULL column and an empty string both leave Headers null.
					if (!cursor.isNull(_UnshippedRequestsTableScheme.COLUMN_NUM_Headers))
					{
						String headersString = cursor.getString(_UnshippedRequestsTableScheme.COLUMN_NUM_Headers);

						if (headersString != null && headersString.length() > 0)
						{
							String[] headersStrings = StringUtils.split(headersString, HEADERS_DELIMITER);
							request.Headers = headersFromStrings(headersStrings);
						}
					}

					result.add(request);
				}

				cursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				_writeLock.unlock();
			}

			return result;
		}

		private String[] headersToStrings(HTTPHeader[] headers)
		{
			String[] result = new String[headers.length];

			for (int i = 0; i < headers.length; i++)
			{
				result[i] = headers[i].Name + SINGLE_HEADER_DELIMITER + headers[i].Value;
			}

			return result;
		}

		/**
		 * Reverses headersToStrings: each newline-separated line is split at its tab into name and
		 * value.
		 */
		private HTTPHeader[] headersFromStrings(String[] headersStrings)
		{
			HTTPHeader[] result = new HTTPHeader[headersStrings.length];

			for (int i = 0; i < result.length; i++)
			{
				String[] h = StringUtils.split(headersStrings[i], SINGLE_HEADER_DELIMITER);
				result[i] = new HTTPHeader(h[_HeaderStringScheme.COLUMN_NUM_Name], h[_HeaderStringScheme.COLUMN_NUM_Value]);
			}

			return result;
		}

		private static final class _HeaderStringScheme
		{
			private static final int COLUMN_NUM_Name = 0;
			private static final int COLUMN_NUM_Value = 1;
		}

		/**
		 * The COLUMN_NUM_ values must match the column order in
		 * Scripts.CREATE_TABLE_UNSHIPPEDREQUESTS, since reads use positions, not names.
		 */
		private static final class _UnshippedRequestsTableScheme
		{
			private static final String TABLE_NAME = "UnshippedRequests";
			private static final String _id = "_id";
			private static final int COLUMN_NUM__id = 0;
			private static final String URL = "URL";
			private static final int COLUMN_NUM_URL = 1;
			private static final String Method = "Method";
			private static final int COLUMN_NUM_Method = 2;
			private static final String Body = "Body";
			private static final int COLUMN_NUM_Body = 3;
			private static final String Headers = "Headers";
			private static final int COLUMN_NUM_Headers = 4;
		}
	}

	private class Scripts
	{
		private static final String DROP_TABLE_UNSHIPPEDREQUESTS = "DROP TABLE IF EXISTS UnshippedRequests";
		/**
		 * Autoincrement gives every queued request its own id for deletion; Body and Headers may
		 * be NULL, URL and Method may not.
		 */
		private static final String CREATE_TABLE_UNSHIPPEDREQUESTS =
			"CREATE TABLE UnshippedRequests (_id integer primary key autoincrement, "
				+ "URL text not null, Method integer not null, Body BLOB, Headers text);";
	}
}
