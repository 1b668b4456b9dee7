/**
 * Loads psapi.dll from the oracle.installer.NatLibDir directory once, when the class initializes.
 */
public class ssloadPsapiClassW32
{
	static
	{
		String toLoad = new String	(System.getProperty("oracle.installer.NatLibDir")+"psapi.dll") ;
		System.load(toLoad) ;
	}
	
}
