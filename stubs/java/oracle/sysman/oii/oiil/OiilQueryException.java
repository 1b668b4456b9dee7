// Stands in for the Oracle Universal Installer's OiilQueryException: its message is the description.
package oracle.sysman.oii.oiil;

public class OiilQueryException extends Exception
{
	public OiilQueryException(String name, String description)
	{
		super(description) ;
	}
}
