/*
 * Binds a native method that takes process names and returns strings, loading its shared library
 * from the oracle.installer.NatLibDir directory when the class initializes. Platform ID 2 loads
 * the HPUX library; every other ID loads the HPIA64 one. main prints each returned entry for the
 * names given as arguments.
 */
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiix.OiixPlatform;

public class ssgetRunningProcessHPUX
{
	static
	{	
		OiixPlatform op = new OiixPlatform() ;
		int platID = op.getCurrentPlatform() ;

		String toLoad =null;
		if(platID==2)
		{
			toLoad = new String	(System.getProperty("oracle.installer.NatLibDir")+"ssgetRunningProcessHPUX.sl") ;
		}
		else
		{
			toLoad = new String     (System.getProperty("oracle.installer.NatLibDir")+"ssgetRunningProcessHPIA64.sl") ;
                }
		System.load(toLoad) ;
	}
	
	public native String[] ssgetRunningProcess(String[] processNames) throws OiilNativeException ;
	public static  void  main(String[] args)
	{
		ssgetRunningProcessHPUX qc = new ssgetRunningProcessHPUX() ;
		try
		{
		String[] runningPid = qc.ssgetRunningProcess(args) ;
		for(int i=0;i<runningPid.length;i++ )
			System.out.println(runningPid[i]) ; 
		
		}
		catch(OiilNativeException e)
		{
			e.printStackTrace() ;
		}
	}
}
