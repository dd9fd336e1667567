/*
 * Empty abstract base that gives subclasses serialization with a fixed version ID.
 */
package talmelio.globalgroupware.com.vn.hp.pref;

import java.io.Serializable;

public abstract class SerializeModel implements Serializable
{
	private static final long serialVersionUID = 1L;
}
