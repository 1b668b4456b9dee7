/*
 * Loads Win32RunProcesses.dll and then psapi.dll from the oracle.installer.NatLibDir directory
 * when the class initializes. The property value is prefixed directly to each file name. Exposes
 * the native lookup that takes file names and the psapi.dll path.
 */
import oracle.sysman.oii.oiil.OiilNativeException;

public class ssgetRunningProcessClassW32
{
	static
	{
		String toLoad = new String	(System.getProperty("oracle.installer.NatLibDir")+"Win32RunProcesses.dll") ;
		System.load(toLoad) ;
		toLoad = new String	(System.getProperty("oracle.installer.NatLibDir")+"psapi.dll") ;
		System.load(toLoad) ;
	}
	public static native String[]  ssgetRunningProcessW32(String[] oracleFiles,String psapiLocation)throws OiilNativeException ;
}
