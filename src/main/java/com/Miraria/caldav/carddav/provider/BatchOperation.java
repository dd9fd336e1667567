package com.Miraria.caldav.carddav.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects ContentProviderOperations for the contacts provider and applies them in one batch.
 * size() is the index the next operation gets, which ContactOperations uses as back reference.
 */
public class BatchOperation {
	private static final String TAG = "BatchOperation";

	private final ContentResolver resolver;
	private final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

	public BatchOperation(Context context, ContentResolver resolver) {
		this.resolver = resolver;
	}

	public int size() {
		return operations.size();
	}

	public void add(ContentProviderOperation operation) {
		operations.add(operation);
	}

	/**
	 * Applies the collected operations and clears the batch. Returns the Uris of the results; an
	 * empty list when there was nothing to do or the batch failed.
	 */
	public List<Uri> execute() {
		List<Uri> uris = new ArrayList<Uri>();
		if (operations.isEmpty()) {
			return uris;
		}
		try {
			ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, operations);
			if (results != null) {
				for (ContentProviderResult result : results) {
					uris.add(result.uri);
				}
			}
		} catch (OperationApplicationException e) {
			Log.e(TAG, "storing contacts failed", e);
		} catch (RemoteException e) {
			Log.e(TAG, "storing contacts failed", e);
		}
		operations.clear();
		return uris;
	}
}
