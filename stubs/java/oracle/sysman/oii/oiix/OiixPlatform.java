// Stands in for the Oracle Universal Installer's OiixPlatform: the installer's id of this platform.
// Only Linux on x86 or Arm is mapped, to 46; any other system gives -1.
package oracle.sysman.oii.oiix;

public class OiixPlatform
{
	public int getCurrentPlatform()
	{
		String arch = System.getProperty("os.arch") ;
		if(System.getProperty("os.name").equals("Linux") && arch.matches("amd64|x86_64|x86|i[3-6]86|aarch64|arm.*"))
			return 46 ;
		return -1 ;
	}
}
