package talmelio.globalgroupware.com.vn.hp.custom.fileexplorer.utils;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.Miraria.GlobalGroupware.explorer.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides logic for referencing and retrieving file ext.
 */
public class MimeTypes
{
	/**
	 * Mappings between file extensions and MIME types.
	 */
	private Map<String, String> mMimeTypes = new HashMap<>();

	/**
	 * @param aExtension
	 *            - File extension.
	 * @param aMimeType
	 *            - MIME type corresponding to the ext.
	 */
	public void put(final String aExtension, final String aMimeType)
	{
		// Only the MIME type is lowercased. getMimeType looks up the lowercased extension
		// including its dot, so keys must be stored that way, for example ".pdf".
		mMimeTypes.put(aExtension, aMimeType.toLowerCase());
	}

	/**
	 * @return MIME type corresponding to the specified ext. If the ext
	 *         was not found the MIME type will be "*&#47;*".
	 */
	public String getMimeType(final String aFilePath)
	{
		final String fileExtension = FileUtils.getExtension(aFilePath);
		// The platform map is tried first, with the leading dot stripped; for example, "a.pdf"
		// looks up "pdf". The own map is only a fallback.
		if (fileExtension.length() > 0)
		{
			final String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.substring(1));
			if (mimeTypeFromExtension != null)
			{
				return mimeTypeFromExtension;
			}
		}
		final String lowerCaseExt = fileExtension.toLowerCase();
		final String mimeType = mMimeTypes.get(lowerCaseExt);
		return mimeType == null ? "*/*" : mimeType;
	}

	/**
	 * @return MIME type corresponding to the specified ext. If the ext
	 *         was not found the MIME type will be "*&#47;*".
	 */
	public String getMimeType(final Uri aUri)
	{
		// Only the file name is used; the rest of the path is ignored.
		final String filePath = FileUtils.getFile(aUri).getName();
		return getMimeType(filePath);
	}


	
}
