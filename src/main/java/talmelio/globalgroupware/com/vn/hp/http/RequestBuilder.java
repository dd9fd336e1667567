/*
 * Builds the server endpoint urls and the request text for each server command by filling
 * String.format templates. Every command template except login gets the static session token set
 * through setToken. Values passed through escapeXml have & < > " ' replaced by entities, and all
 * other values go in as given. Most builders also log their result through Log.v. Templates with
 * %d use Locale.US so digits stay ASCII.
 */
package talmelio.globalgroupware.com.vn.hp.http;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import talmelio.globalgroupware.com.vn.hp.Constant;
import talmelio.globalgroupware.com.vn.hp.log.Log;
import talmelio.globalgroupware.com.vn.hp.sharefolder.model.BaseContact;
import talmelio.globalgroupware.com.vn.hp.sharefolder.model.Group;
import talmelio.globalgroupware.com.vn.hp.sharefolder.model.User;

/**
 * RequestBuilder : builds the request urls and XML request bodies
 */
public class RequestBuilder {

	/**
	 * #USERDOMAIN# is a placeholder that getURL and getURLHttp replace with the caller's domain.
	 */
	private final static String SERVER_URL = "https://#USERDOMAIN#/cgi-bin/cloudXml.cgi";

	private final static String SERVER_URL_HTTP = "http://#USERDOMAIN#/cgi-bin/cloudXml.cgi";

	/**
	 * Shared by every builder. Until setToken is called it is null, and String.format then writes
	 * the text "null" into SESSION.
	 */
	private static String session;

	public static void setToken(String token) {
		session = token;
	}

	/**
	 * String.valueOf turns null into "null" before escaping. Example: a<b & "c" becomes a&lt;b
	 * &amp; &quot;c&quot;.
	 */
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&apos;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * getURL : get url from domain
	 * 
	 * @param domain
	 * @return
	 */
	public static String getURL(String domain) {
		String result = "";
		// Replaces every occurrence of the placeholder; a null domain makes replace throw.
		result = SERVER_URL.replace("#USERDOMAIN#", domain);
		return result;
	}

	/**
	 * getURLHttp : get http url from domain
	 * 
	 * @param domain
	 * @return
	 */
	public static String getURLHttp(String domain) {
		String result = "";
		result = SERVER_URL_HTTP.replace("#USERDOMAIN#", domain);
		return result;
	}

	/**
	 * createPostLogin
	 * 
	 * @param id
	 * @param password
	 * @return
	 */
	public static String createPostLogin(String id, String password,
			String DeviceId, String gcmId) {
		String result = "";
		// The password is base64-encoded from its platform-default-charset bytes. Android's
		// Base64.DEFAULT wraps its output with line breaks, so the value carries a trailing
		// newline. VER and CLIENT are fixed values.
		String strTmp = "<XML><LOGIN ID=\"%s\" PASSWORD=\"%s\" ENCODE=\"base64\" DEVICEID=\"%s\" TOKEN=\"%s\" VER=\"%s\" PCNAME=\"%s\" CLIENT=\"%s\" ></LOGIN></XML>";

		// Only the id is escaped; the device id and token are inserted as given.
		result = String.format(strTmp, escapeXml(id),
				Base64.encodeToString(password.getBytes(), Base64.DEFAULT), DeviceId, gcmId,
				"20130128", Constant.DEVICE_PHONE_MODEL, "ANDROID");

		return result;
	}

	/**
	 * createPostFileList
	 * 
	 * @param language
	 * @return
	 */
	public static String createPostFileList(String language, String key,
			String path, int offset, int limit, String sortKind,
			String sortOrderType, String sortOrderName) {
		String result = "";
		String strTmp = "<XML><LIST SESSION =\"%s\" LANGUAGE=\"%s\"><DIRKEY OFFSET=\"%d\" LIMIT=\"%d\">%s</DIRKEY>#SORTTYPE#</LIST></XML>";
		// #SORTTYPE# contains no format specifier, so it survives String.format and is replaced
		// afterwards.
		result = String.format(Locale.US, strTmp, session, language, offset, limit, key);

		String sort = "";
		// The first non-empty argument wins: sortKind sorts by type, sortOrderType by name,
		// sortOrderName by time. Example: ("", "ASC", "DESC") gives <SORT ORDER="ASC">name</SORT>.
		// All empty removes the placeholder, and a null argument throws.
		if (!sortKind.equals("")) {
			sort = "<SORT ORDER=\"" + sortKind + "\">type</SORT>";
		} else if (!sortOrderType.equals("")) {
			sort = "<SORT ORDER=\"" + sortOrderType + "\">name</SORT>";
		} else if (!sortOrderName.equals("")) {
			sort = "<SORT ORDER=\"" + sortOrderName + "\">time</SORT>";
		}
		result = result.replace("#SORTTYPE#", sort);

		Log.v(result);
		return result;
	}

	public static String createPostThumnail(String key) {
		String result = "";
		String strTmp = "<XML><THUMBNAIL SESSION =\"%s\" ><KEY>%s</KEY></THUMBNAIL></XML>";
		result = String.format(strTmp, session, key);
		Log.v(result);
		return result;
	}

	/**
	 * createPostDelete
	 * 
	 * @param list
	 * @return
	 */
	public static String createPostDelete(Vector<String> list, String permanent) {
		String result = "";
		StringBuffer buff = new StringBuffer();
		// Each key gets its own KEY element in list order; an empty list yields an empty DEL
		// element.
		for (int i = 0; i < list.size(); i++) {
			buff.append("<KEY>" + list.get(i) + "</KEY>");
		}

		String strTmp = "<XML><DEL SESSION =\"%s\" PERMANENT=\"%s\">%s</DEL></XML>";
		result = String.format(strTmp, session, permanent, buff.toString());

		Log.v(result);
		return result;
	}

	/**
	 * createPostFavorite
	 * 
	 * @param listKeys
	 * @param isAdd
	 * @return
	 */
	public static String createPostFavorite(Vector<String> listKeys,
			String isAdd) {
		String result = "";
		StringBuffer keysBuffered = new StringBuffer();
		// Same key wrapping as delete; isAdd goes into MODE as given.
		for (int i = 0; i < listKeys.size(); i++) {
			keysBuffered.append("<KEY>" + listKeys.get(i) + "</KEY>");
		}

		String strTmp = "<XML><FAVORITE SESSION=\"%s\" MODE=\"%s\">%s</FAVORITE></XML>";
		result = String.format(strTmp, session, isAdd,
				keysBuffered.toString());

		Log.v(result);
		return result;
	}

	/**
	 * createPostNewFolder
	 * 
	 * @param nameNewFolder
	 * @param currentKey
	 * @return
	 */
	public static String createPostNewFolder(String nameNewFolder,
			String currentKey) {
		String result = "";
		String strTmp = "<XML><PUT SESSION =\"%s\"><DIR NAME=\"%s\"  PKEY=\"%s\"></DIR></PUT></XML>";
		// The folder name is escaped; the parent key is inserted as given.
		result = String.format(strTmp, session, escapeXml(nameNewFolder),
				currentKey);
		Log.v(result);
		return result;
	}

	/**
	 * createPostEmptyTrash
	 * 
	 * @return
	 */
	public static String createPostEmptyTrash() {
		String result = "";
		String strTmp = "<XML><EMPTYTRASH SESSION =\"%s\"></EMPTYTRASH></XML>";
		result = String.format(strTmp, session);
		Log.v(result);
		return result;
	}

	/**
	 * createPostRecoverTrash
	 * 
	 * @param targetKeys
	 * @return
	 */
	public static String createPostRecoverTrash(String destinationKey,
			String targetKeys) {
		String result = "";
		// PCNAME is the device model; targetKeys is inserted as one string, so several keys must
		// already be joined by the caller.
		String strTmp = "<XML><RESTORE SESSION =\"%s\" PCNAME=\"%s\"><KEY DSTKEY=\"%s\">%s</KEY></RESTORE></XML>";
		result = String.format(strTmp, session, Constant.DEVICE_PHONE_MODEL,
				destinationKey, targetKeys);
		Log.v(result);
		return result;
	}

	/**
	 * createPostRename
	 * 
	 * @param targetKeys
	 * @return
	 */
	public static String createPostRename(String nameTarget, String targetKeys) {
		String result = "";
		String strTmp = "<XML><RENAME SESSION =\"%s\"><KEY NAME=\"%s\">%s</KEY></RENAME></XML>";
		result = String.format(strTmp, session, escapeXml(nameTarget),
				targetKeys);
		Log.v(result);
		return result;
	}

	public static String createPostSearch(String keyword, String key,
			String range) {
		String result = "";
		String strTmp = "<XML><FIND SESSION=\"%s\" PKEY=\"%s\" KEYWORD=\"%s\" RANGE=\"%s\"></FIND></XML>";
		// Argument order differs from the template's: key fills PKEY and keyword fills KEYWORD.
		result = String.format(strTmp, session, key, escapeXml(keyword),
				range);

		Log.v(result);
		return result;
	}

	public static String createPostDownload(String key, int offset) {
		String result = "";

		// This builds a query string starting with "?", not an XML body.
		String strTmp = "?do=download&session=%s&key=%s&offset=%d";
		result = String.format(Locale.US, strTmp, session, key, offset);

		Log.v(result);
		return result;
	}

	public static String createPostFileInfo(String key, String language) {
		String result = "";
		String strTmp = "<XML><INFO SESSION=\"%s\" LANGUAGE =\"%s\"><KEY>%s</KEY></INFO></XML>";
		result = String.format(strTmp, session, language, key);

		Log.v(result);
		return result;
	}

	public static String createPostGetFileKey(String nameTarget,
			String sizeTarget, String destinationKey) {
		String result = "";
		// The escaped name appears twice, as the NAME attribute and as the element text.
		String strTmp = "<XML><PUT SESSION =\"%s\"><FILE NAME=\"%s\" SIZE=\"%s\" PKEY=\"%s\">%s</FILE></PUT></XML>";
		result = String.format(strTmp, session, escapeXml(nameTarget),
				sizeTarget, destinationKey, escapeXml(nameTarget));

		Log.v(result);
		return result;
	}

	public static String createPostUpload(String key, int offset) {
		String result = "";

		// Same query-string shape as download, with do=upload.
		String strTmp = "?do=upload&session=%s&key=%s&offset=%d";
		result = String.format(Locale.US, strTmp, session, key, offset);

		Log.v(result);
		return result;
	}

	public static String createPostWriteMemo(String key, String content) {
		String result = "";

		// The memo text is escaped because it becomes element content.
		String strTmp = "<XML><MEMOWRITE SESSION=\"%s\" KEY=\"%s\">%s</MEMOWRITE ></XML>";
		result = String.format(strTmp, session, key, escapeXml(content));

		Log.v(result);
		return result;
	}

	public static String createPostRemoveMemo(String key) {
		String result = "";

		String strTmp = "<XML><MEMODEL SESSION=\"%s\" KEY=\"%s\"></MEMODEL></XML>";
		result = String.format(strTmp, session, key);

		Log.v(result);
		return result;
	}

	public static String createPostListMemo(String key, int id, int limit) {
		String result = "";

		String strTmp = "<XML><MEMO SESSION=\"%s\" KEY=\"%s\" ID=\"%d\" LIMIT=\"%d\"></MEMO></XML>";
		// Both id and limit use %d, hence Locale.US.
		result = String.format(Locale.US, strTmp, session, key, id, limit);

		Log.v(result);
		return result;
	}

	public static String createPostListHistoryFile(String key, int id,
			int limit, String language) {
		String result = "";

		// TYPE is sent empty, so only KEY selects the file.
		String strTmp = "<XML><LOG SESSION=\"%s\" KEY=\"%s\" TYPE=\"\" LANGUAGE=\"%s\" ID=\"%d\" LIMIT=\"%d\"></LOG></XML>";
		result = String.format(Locale.US, strTmp, session, key, language, id, limit);

		Log.v(result);
		return result;
	}

	public static String createPostListAllHistoryFile(String type, int id,
			int limit, String language) {
		String result = "";

		String strTmp = "<XML><LOG SESSION=\"%s\" TYPE=\"%s\" LANGUAGE=\"%s\" ID=\"%d\" KEYWORD=\"\" LIMIT=\"%d\"></LOG></XML>";
		result = String.format(Locale.US, strTmp, session, type, language, id, limit);

		Log.v(result);
		return result;
	}

	public static String createPostListAllHistoryForWidget(String language) {
		String result = "";

		// Unlike most builders, this one does not log its result.
		String strTmp = "<XML><LOGRECENT SESSION=\"%s\" LANGUAGE=\"%s\"/></XML>";
		result = String.format(strTmp, session, language);

		return result;
	}

	public static String createPostCopyFile(Vector<String> listKeys,
			String copyKey) {
		String result = "";

		StringBuffer keysBuffered = new StringBuffer();
		for (int i = 0; i < listKeys.size(); i++) {
			// One KEY element per source key, all with the same DEST and FORCE fixed at 2.
			// Example: keys [a, b] and destination d give two elements, SRC="a" and SRC="b", both
			// with DEST="d".
			String temp = "<KEY DEST=\"%s\" SRC=\"%s\" FORCE=\"2\"></KEY>";
			keysBuffered.append(String.format(temp, copyKey, listKeys.get(i)));
		}
		String strTmp = "<XML><COPY SESSION =\"%s\">%s</COPY></XML>";
		result = String.format(strTmp, session, keysBuffered.toString());

		Log.v(result);
		return result;
	}

	public static String createPostMoveFile(Vector<String> listKeys,
			String moveKey) {
		String result = "";

		StringBuffer keysBuffered = new StringBuffer();
		for (int i = 0; i < listKeys.size(); i++) {
			// Same element shape as copy, wrapped in MOVE instead of COPY.
			String temp = "<KEY DEST=\"%s\" SRC=\"%s\" FORCE=\"2\"></KEY>";
			keysBuffered.append(String.format(temp, moveKey, listKeys.get(i)));
		}
		String strTmp = "<XML><MOVE SESSION =\"%s\">%s</MOVE></XML>";
		result = String.format(strTmp, session, keysBuffered.toString());

		Log.v(result);
		return result;
	}

	public static String createPostCameraUpload(String pcName, String name,
			String size, String imageData) {
		String result = "";
		// The template puts literal quote characters around imageData inside FILE; pcName and name
		// are escaped, size and data are not.
		String strTmp = "<XML><PUT SESSION =\"%s\" PCNAME=\"%s\" ><FILE NAME=\"%s\" SIZE=\"%s\" KIND=\"SYNC\">\"%s\"</FILE></PUT></XML>";
		result = String.format(strTmp, session, escapeXml(pcName),
				escapeXml(name), size, imageData);
		Log.v(result);
		return result;
	}

	public static String createPostShareFolderContact(String folder) {
		String result = "";
		String strTmp = "<XML><SHAREGET SESSION =\"%s\" FOLDER=\"%s\" ></SHAREGET></XML>";
		result = String.format(strTmp, session, folder);
		Log.v(result);
		return result;
	}

	public static String createPostToGetContact(String folder) {
		String result = "";
		// TYPE is the fixed string ALL|GROUP|USER, and folder fills ID.
		String strTmp = "<XML><ORG SESSION =\"%s\" TYPE =\"ALL|GROUP|USER\" ID =\"%s\"></ORG></XML>";
		result = String.format(strTmp, session, folder);
		Log.v(result);
		return result;
	}

	/**
	 * Elements for listAdd come first, all carrying the single privilege argument, followed by
	 * listInit entries with their own mPriv. Only User and Group contacts produce elements; other
	 * BaseContact types are skipped. A null listAdd throws, and a null listInit is skipped.
	 */
	public static String createPostToSubmitPermission(
			ArrayList<BaseContact> listAdd, String privilege,
			String folderKey, ArrayList<BaseContact> listInit) {
		String result = "";
		String strTmp = "<XML><SHARESET SESSION   =\"%s\" FOLDER =\"%s\">%s</SHARESET></XML>";

		StringBuilder builder = new StringBuilder();
		for (BaseContact contact : listAdd) {
			if (contact instanceof User) {
				String userStr = "<USER ID =\"%s\" NAME =\"%s\" PRIV  =\"%s\"></USER>";
				builder.append(String.format(userStr, escapeXml(contact.id),
						escapeXml(contact.name), escapeXml(privilege)));
			} else if (contact instanceof Group) {
				String groupStr = "<GROUP ID =\"%s\" NAME =\"%s\" SUB =\"%s\" PRIV  =\"%s\"></GROUP>";
				// Groups carry their sub value as SUB, which users lack.
				builder.append(String.format(groupStr, escapeXml(contact.id),
						escapeXml(contact.name),
						escapeXml(((Group) contact).sub), escapeXml(privilege)));
			}
		}

		// add the existing contacts with their own privileges
		if (listInit != null) {
			for (BaseContact contact : listInit) {
				if (contact instanceof User) {
					String userStr = "<USER ID =\"%s\" NAME =\"%s\" PRIV  =\"%s\"></USER>";
					builder.append(String.format(userStr,
							escapeXml(contact.id), escapeXml(contact.name),
							escapeXml(contact.mPriv)));
				} else if (contact instanceof Group) {
					String groupStr = "<GROUP ID =\"%s\" NAME =\"%s\" SUB =\"%s\" PRIV  =\"%s\"></GROUP>";
					builder.append(String.format(groupStr,
							escapeXml(contact.id), escapeXml(contact.name),
							escapeXml(((Group) contact).sub),
							escapeXml(contact.mPriv)));
				}
			}
		}

		// The folder key is inserted as given; contact values were escaped above.
		result = String.format(strTmp, session, folderKey, builder.toString());
		Log.v(result);
		return result;
	}

	public static String createPostGetEmailContacts() {
		String result = "";
		String strTmp = "<XML><RECENTMAIL SESSION=\"%s\"></RECENTMAIL></XML>";
		result = String.format(strTmp, session);
		Log.v(result);
		return result;
	}

	public static String createPostSendEmail(String subject, String listKey,
			String listEmail, String bodyRevision, String expired, String message) {

		// The message is escaped and wrapped in literal quotes as element text. Subject and
		// addresses are escaped; the file keys, COUNT and EXPIRE values go in as given.
		String strTmp = "<XML><MAIL SESSION=\"%s\" TITLE=\"%s\" FILEKEY=\"%s\" ADDRESS=\"%s\" COUNT=\"%s\" EXPIRE=\"%s\">\"%s\"</MAIL></XML>";
		String result = String.format(strTmp, session, escapeXml(subject),
				listKey, escapeXml(listEmail), bodyRevision, expired,
				escapeXml(message));
		Log.v(result);
		return result;
	}

	public static String postListAllHistory(String type, int id, int limit,
			String language) {
		String result = "";

		String strTmp = "<XML><LOG SESSION=\"%s\" TYPE=\"%s\" LANGUAGE=\"%s\" ID=\"%d\" KEYWORD=\"\" LIMIT=\"%d\"></LOG></XML>";
		// Gives the same text as createPostListAllHistoryFile for the same arguments.
		result = String.format(Locale.US, strTmp, session, type, language, id, limit);

		Log.v(result);
		return result;
	}

	public static String createPostSetNofication(String key, int status) {
		String result = "";

		String strTmp = "<XML><SETNOTIFICATION SESSION=\"%s\" KEY=\"%s\">%s</SETNOTIFICATION ></XML>";
		// The int status fills a %s slot, so it is written as its plain decimal string.
		result = String.format(strTmp, session, key, status);

		Log.v(result);
		return result;
	}

	public static String createPostLoadNofication(String startDate,
			String entDate, String language, int offSet, int limit) {
		String result = "";
		// offset and limit fill %s slots, so they are written with Integer.toString whatever the
		// locale.
		String strTmp = "<XML><LOG SESSION=\"%s\" STARTTIME=\"%s\" ENDTIME=\"%s\" OFFSET=\"%s\" LIMIT=\"%s\" REVTYPE=\"DATE\" LANGUAGE=\"%s\" COUNT=\"N\" TYPE=\"\" KEYWORD=\"\" NOTI=\"Y\"></LOG></XML>";
		result = String.format(strTmp, session, startDate, entDate, offSet,
				limit, language);
		Log.v(result);
		return result;
	}

	public static String createPostSendFileAttachment(ArrayList<String> keys) {
		String result = "";
		String strTmp = "<XML><LINK SESSION=\"%s\" MODE=\"%s\">%s</LINK ></XML>";
		StringBuilder builder = new StringBuilder();
		// Each key becomes a FILE element followed by a newline; MODE is always ATTACH.
		for (String key : keys) {
			String fileTag = "<FILE KEY=\"%s\"></FILE>";
			builder.append(String.format(fileTag, key));
			builder.append("\n");
		}
		result = String.format(strTmp, session, "ATTACH", builder);
		Log.v(result);
		return result;
	}

}
