/*
 * Windows counterpart of runningProcessExists: it calls the same native lookup as
 * ssgetRunningProcessW32 on the "fileNames" input and returns Boolean true when the lookup reports
 * processes.
 */
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilDescQuery;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class ssrunningProcessExistsW32 implements OiilDescQuery
{
	public String getDescription(Vector inputs)
	{
		String descStr = OiQueryFileRes.getString("ssrunningProcessExistsW32_desc") ;
		return descStr ;
	}
		
	public Object performQuery(Vector inputs)throws OiilQueryException
	{
		Boolean retVal = new Boolean(false) ;
		Object[] retServices = null ;
		String[] files = (String[]) retItem(inputs,"fileNames") ;


		String psapiLocation = new String (System.getProperty("oracle.installer.NatLibDir")+"psapi.dll") ;
		// Missing or empty input returns false before the native class is touched, so its
		// libraries are not loaded on this path.
		if(files==null)
		{
			return retVal ;
		}
		if(files.length==0)
		{
			return retVal ;
		}

		try
		{
			retServices = ssgetRunningProcessClassW32.ssgetRunningProcessW32(files,psapiLocation) ;
		}
		catch(OiilNativeException ne)
		{
			// A native failure is counted as a found process and returns true instead of throwing.
			return new Boolean(true) ;
		}
		// Only a null result gives false; any non-null array, even an empty one, gives true.
		if(retServices == null)
		{
			return retVal ;
		}
		return new Boolean(true) ;
	}
	

	Object retItem(Vector inputs,String param)
	{
		int pos = OiixVectorOps.vectIndexOf(inputs,param) ;
		if(pos==-1)
		{
			return null ;
		}
		else
		{
			OiilActionInputElement aie = (OiilActionInputElement) inputs.elementAt(pos);
			return aie.getObject() ;
		}
	}
	
	public static void main(String []args)
	{

		ssrunningProcessExistsW32 srp = new  ssrunningProcessExistsW32() ;
		Vector inputs = new Vector() ;

		inputs.addElement(new OiilActionInputElement("fileNames",args));
		try
		{
			Boolean retVal = (Boolean) srp.performQuery(inputs) ;
			System.out.println("Return Valuse : "+ retVal);

		}
		catch(OiilQueryException q)
		{
			System.out.println(q.getMessage()) ;
		}
	}

	
	
}
