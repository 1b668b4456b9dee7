// Stands in for the Oracle Universal Installer's OiilQuery: the query the installer calls.
package oracle.sysman.oii.oiil;

import java.util.Vector;

public interface OiilQuery
{
	Object performQuery(Vector inputs) throws OiilQueryException ;
}
