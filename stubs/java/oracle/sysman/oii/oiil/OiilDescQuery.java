// Stands in for the Oracle Universal Installer's OiilDescQuery: a query with a description.
package oracle.sysman.oii.oiil;

import java.util.Vector;

public interface OiilDescQuery extends OiilQuery
{
	String getDescription(Vector inputs) ;
}
