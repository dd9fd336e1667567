/*
 * Holder pairing a file key and mode with a status and error message.
 */
package talmelio.globalgroupware.com.vn.hp.xmlparser;

public class XMLReponseObj {
	public String fileKey;
	
	public String mode;
	
	public String msgErr;
	
	public int status;
}
