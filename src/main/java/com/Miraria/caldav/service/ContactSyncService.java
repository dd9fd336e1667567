/*
 * Pulls an account's contacts from a CardDAV server into the Android contacts provider through the
 * sync framework. onSync lists the server's cards with a PROPFIND for etags and fetches the listed
 * cards with a REPORT. It then turns each vCard into a RawContact, which addOrUpdateContact writes
 * in its own batch. Afterwards, local contacts whose UID no longer appears on the server are
 * queued for deletion in a second batch that runs at the end. Connectivity is checked before the
 * run and before each card, and losing it mid-run stops before any deletion.
 */
package com.Miraria.caldav.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import com.Miraria.caldav.carddav.provider.BatchOperation;
import com.Miraria.caldav.carddav.provider.ContactManager;
import com.Miraria.caldav.carddav.provider.RawContact;
import com.Miraria.caldav.carddav.provider.RawContactsManager;
import com.Miraria.caldav.carddav.provider.ServerContact;
import com.Miraria.caldav.carddav.provider.ServerUid;
import com.Miraria.caldav.helper.Requestor;
import com.Miraria.caldav.infastructure.CaldavGlobalVar;
import com.Miraria.caldav.infastructure.CarddavGlobalVar;
import com.Miraria.caldav.model.AddressModel;
import com.Miraria.caldav.model.AnniversaryModel;
import com.Miraria.caldav.model.EmailModel;
import com.Miraria.caldav.model.PhoneModel;
import com.Miraria.caldav.model.WebsiteModel;

import ezvcard.VCard;
import ezvcard.parameter.AddressType;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Birthday;
import ezvcard.property.Email;
import ezvcard.property.Note;
import ezvcard.property.Photo;
import ezvcard.property.RawProperty;
import ezvcard.property.Telephone;
import ezvcard.property.Title;
import ezvcard.property.Url;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import net.fortuna.ical4j.data.ParserException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class ContactSyncService extends Service {
	/**
	 * Static, so every service instance binds the same adapter; it is created on the first
	 * onCreate.
	 */
	private static SyncAdapterImpl sSyncAdapter = null;

	public static class SyncAdapterImpl extends AbstractThreadedSyncAdapter {
		Context context;
		ContentResolver resolver;
		/**
		 * Group the synced contacts are put in; set on each onSync call.
		 */
		long groupId;
		Requestor requestor;

		public SyncAdapterImpl(Context context) {
			super(context, true);
			this.context = context;
			resolver = context.getContentResolver();
		}

		@Override
		public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
				SyncResult syncResult) {
			try {
				// Offline, the run does nothing and counts no error.
				if (CaldavGlobalVar.isConnectedToInternet(context)) {
					onSync(account);

				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				syncResult.stats.numParseExceptions++;
			} catch (DOMException e) {
				e.printStackTrace();
				syncResult.stats.numParseExceptions++;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				syncResult.stats.numParseExceptions++;
			} catch (SAXException e) {
				e.printStackTrace();
				syncResult.stats.numParseExceptions++;
			} catch (IOException e) {
				e.printStackTrace();
				syncResult.stats.numIoExceptions++;
			} catch (ParserException e) {
				e.printStackTrace();
				syncResult.stats.numParseExceptions++;
			} catch (ParseException e) {
				e.printStackTrace();
				syncResult.stats.numParseExceptions++;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				syncResult.stats.numParseExceptions++;
			} catch (RuntimeException e) {
				// Other runtime failures are also counted as parse errors; this catch must stay
				// after the more specific runtime catches above.
				e.printStackTrace();
				syncResult.stats.numParseExceptions++;
			}

		}

		private Context getApplicationContext() {
			return context.getApplicationContext();
		}

		public void onSync(Account account) throws ParserConfigurationException, SAXException, IOException,
				NumberFormatException, DOMException, ParserException, ParseException {

			ContactManager.setAccountContactsVisibility(getApplicationContext(), account, true);

			AccountManager accountManger = AccountManager.get(context);
			requestor = new Requestor(account.name, accountManger.getPassword(account), context);

			// Asks only for each card's etag; the reply is read into the ServerUid, whose UIDs
			// both build the REPORT body and later decide which local contacts to delete.
			requestor.doRequest(
					"PROPFIND",
					"/caldav/card/",
					CarddavGlobalVar.pPathHeaders,
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?><A:propfind xmlns:A=\"DAV:\"><A:prop><A:getetag/></A:prop></A:propfind>");

			InputStream is = requestor.getInputStream();
			// no reply at all (the server was not reached) is a failed run, not an empty book
			if (is == null)
				throw new IOException("no reply to the contact listing");
			ServerUid server = requestor.getListContactId(is);
			String data = CarddavGlobalVar.getXMLReportRequest(server.getUuid_request());
			requestor.doRequest("REPORT", "/caldav/card/", CarddavGlobalVar.pPathHeaders, data);
			ArrayList<ServerContact> listContact = requestor.ParseContact(requestor.getInputStream());
			groupId = ContactManager.ensureSampleGroupExists(getApplicationContext(), account);
			// This batch only collects deletions and runs after the loop; each card's insert or
			// update uses its own batch instead.
			BatchOperation batchOperation = new BatchOperation(getApplicationContext(), getApplicationContext()
					.getContentResolver());
			RawContactsManager.getAllUUID(getApplicationContext(), account.name);

			for (ServerContact serverContact : listContact) {
				if (CaldavGlobalVar.isConnectedToInternet(context)) {
					try {
						// Each card gets its own batch, executed right after the card is mapped,
						// so a card that throws is skipped without holding back the others.
						BatchOperation batchOperation2 = new BatchOperation(getApplicationContext(),
								getApplicationContext().getContentResolver());
						RawContact contact = new RawContact();
						VCard vcard = serverContact.getCard();
						List<RawProperty> listX_ABLabel = vcard.getExtendedProperties("X-ABLabel");
						// Local raw contact found by the card's UID; it is handed to
						// addOrUpdateContact together with the new data.
						long contactId = RawContactsManager.getRawContactbyUID(getApplicationContext(), account.name,
								vcard.getUid().getValue());
						contact.setEtag(serverContact.getEtag());
						// setting given name
						contact.setmGivenName(vcard.getStructuredName().getGiven());
						if (vcard.getOrganization() != null) {
							// Only the first two organization values are used: for example ["Org",
							// "Sales", "East"] sets company Org and department Sales and drops
							// East.
							for (int i = 0; i < vcard.getOrganization().getValues().size(); i++) {
								if (i == 0) {
									contact.setmConpany(vcard.getOrganization().getValues().get(i));
								}
								if (i == 1) {
									contact.setmDept(vcard.getOrganization().getValues().get(i));
								}
							}

						}

						// Setting title
						for (Title t : vcard.getTitles()) {
							// With several titles the last one is kept; the same holds for photos
							// and notes below.
							contact.setmTitle(t.getValue());
						}
						// setting photo
						for (Photo photo : vcard.getPhotos()) {
							contact.setmPhoto(photo.getData());
						}
						// setting UUID
						contact.setmUid(vcard.getUid().getValue());
						// setting note
						for (Note note : vcard.getNotes()) {
							contact.setmMemo(note.getValue());
						}
						// Setting address
						for (Address addr : serverContact.getCard().getAddresses()) {
							AddressModel addressModel = new AddressModel(addr.getStreetAddress());
							// The code treats an empty result as no custom label; then the address
							// types are joined, each followed by ';', so home and work give
							// "home;work;".
							String cusLabel = CarddavGlobalVar.hasCustomLabel(listX_ABLabel, addr.getGroup());
							if (!cusLabel.equals("")) {
								// A custom label replaces the type: the type is set empty and the
								// label carries the name.
								addressModel.setAddressType("");
								addressModel.setLabel(cusLabel);
							} else {
								StringBuilder builder = new StringBuilder();
								for (AddressType data2 : addr.getTypes()) {
									builder.append(data2.getValue());
									builder.append(";");
								}
								addressModel.setAddressType(builder.toString());
							}
							contact.addAddress(addressModel);

						}
						// setting for url
						for (Url url : serverContact.getCard().getUrls()) {
							WebsiteModel websiteModel = new WebsiteModel(url.getValue());
							// A grouped URL takes its group name as type and the label found for
							// that group; an ungrouped one keeps the URL's own type.
							if (url.getGroup() != null) {
								String group = url.getGroup();
								websiteModel.setWebsiteType(group);
								websiteModel.setLabel(CarddavGlobalVar.hasCustomLabel(listX_ABLabel, group));

							} else {
								websiteModel.setWebsiteType(url.getType());
							}
							contact.addWebsite(websiteModel);

						}
						// setting for telephone
						for (Telephone telephone : serverContact.getCard().getTelephoneNumbers()) {
							PhoneModel phoneModel = new PhoneModel(telephone.getText());
							// Phones follow the same rule: the group name and its label when
							// grouped, else the joined types each followed by ';', for example
							// "cell;voice;".
							if (telephone.getGroup() != null) {
								String group = telephone.getGroup();
								phoneModel.setPhoneType(group);
								phoneModel.setLabel(CarddavGlobalVar.hasCustomLabel(listX_ABLabel, group));
							} else {
								StringBuilder builder = new StringBuilder();
								for (TelephoneType type : telephone.getTypes()) {
									builder.append(type.getValue());
									builder.append(";");
								}
								phoneModel.setPhoneType(builder.toString());
							}

							contact.addPhone(phoneModel);
						}

						// setting for email
						for (Email email : serverContact.getCard().getEmails()) {
							EmailModel emailModel = new EmailModel(email.getValue());
							// Emails use the group rule too; when ungrouped, their types are
							// appended in order.
							if (email.getGroup() != null) {
								String group = email.getGroup();
								emailModel.setEmailType(group);
								emailModel.setLabel(CarddavGlobalVar.hasCustomLabel(listX_ABLabel, group));
							} else {
								StringBuilder builder = new StringBuilder();
								for (EmailType emailType : email.getTypes()) {
									builder.append(emailType.getValue());
								}
								emailModel.setEmailType(builder.toString());
							}

							contact.addEmail(emailModel);
						}
						// Anniversaries come from the raw card text; each birthday is appended to
						// the same list as type 3 with label Birthday, so both reach the contact
						// together.
						ArrayList<AnniversaryModel> anniversarys = CarddavGlobalVar.extractAnniversary(serverContact
								.getRawData());

						for (Birthday birthday : serverContact.getCard().getBirthdays()) {
							AnniversaryModel anniversaryModel = new AnniversaryModel(birthday.getDate().toString(),
									3, "Birthday");
							anniversarys.add(anniversaryModel);

						}

						contact.setListAnniversary(anniversarys);
						for (AnniversaryModel anniversaryModel : anniversarys) {
						}

						ContactManager.addOrUpdateContact(getApplicationContext(), account.name, contact, groupId,
								true, batchOperation2, contactId);
						batchOperation2.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Offline mid-run, the remaining cards are skipped, and so are the deletion
					// pass and the execution of batchOperation.
					return;
				}
			}
			// Local UIDs minus server UIDs leaves the local contacts gone from the server: local
			// [a, b, c] against server [a, c] deletes b.
			ArrayList<String> list_android = RawContactsManager.getAllUUID(getApplicationContext(), account.name);
			String[] list_server = server.getAll_uuid_from_server();
			ArrayList<String> listKey_server = CarddavGlobalVar.convertServerUuid(list_server);
			// A null or empty server list deletes nothing, so a listing that yields no UIDs cannot
			// wipe the local contacts.
			if (listKey_server != null && listKey_server.size() > 0) {
				list_android.removeAll(listKey_server);
				if (list_android.size() > 0) {
					if (CaldavGlobalVar.isConnectedToInternet(context)) {
						for (String string : list_android) {
							// Each leftover UID is mapped back to its raw contact id, and its
							// deletion is queued in batchOperation.
							long i = RawContactsManager.getRawContactbyUID(getApplicationContext(), account.name,
									string);
							ContactManager.deleteContact(i, batchOperation);
						}

					}
				}
			}

			// Runs the queued deletions; updates were already applied card by card.
			batchOperation.execute();

		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (sSyncAdapter == null)
			sSyncAdapter = new SyncAdapterImpl(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// onCreate always runs before onBind, so the shared adapter exists here.
		return sSyncAdapter.getSyncAdapterBinder();
	}

}
