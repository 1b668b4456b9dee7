// Stands in for the Oracle Universal Installer's OiilNativeException, thrown by native code.
package oracle.sysman.oii.oiil;

public class OiilNativeException extends Exception
{
	public OiilNativeException(String exceptionString)
	{
		super(exceptionString) ;
	}

	public String getExceptionString()
	{
		return getMessage() ;
	}
}
