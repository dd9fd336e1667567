/*
 * Runs the JSON request through the parent worker, then stores the parsed WhiteListModel in the
 * local mail table and returns it. When a result comes back, the stored rows are cleared first.
 */
package com.Miraria.GlobalGroupware.mail;

import android.content.Context;

import com.Miraria.GlobalGroupware.database.MailItemsAdapter;
import com.Miraria.GlobalGroupware.mail.models.WhiteListModel;
import com.Miraria.GlobalGroupware.service.JsonRequestWorker;
import com.Miraria.GlobalGroupware.service.Request;

import org.apache.http.client.HttpClient;

public class WhiteListWorker extends JsonRequestWorker {
	private Context context;

	public WhiteListWorker(HttpClient client, Context context) {
		super(client, context);
		this.context = context;
	}

	@Override
	public Object doWork(Request request) {
		// The parent fetches and parses the response, and the result must be a WhiteListModel for
		// this cast to succeed.
		WhiteListModel result = (WhiteListModel) super.doWork(request);
		// Each call opens its own adapter.
		MailItemsAdapter dbAdapter = new MailItemsAdapter(context);
		dbAdapter.open();
		// A fresh list replaces the stored one.
		if (result != null)
			dbAdapter.deleteAll();
		dbAdapter.insert(result);
		return result;
	}
}
