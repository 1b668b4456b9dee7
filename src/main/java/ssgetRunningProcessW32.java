/*
 * Windows query that reports which of the given files are in use by running processes.
 * performQuery reads "multiParamName" and calls the native lookup in ssgetRunningProcessClassW32
 * with the psapi.dll path under oracle.installer.NatLibDir. It then sorts and deduplicates the
 * results. As in getRunningProcess, a hit is raised as an OiilQueryException, here named
 * RunningServiceException, and an empty string means nothing was found.
 */
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilDescQuery;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class ssgetRunningProcessW32 implements OiilDescQuery
{
	public String getDescription(Vector inputs)
	{
		String descStr = OiQueryFileRes.getString("ssgetRunningProcessW32_desc") ;
		return descStr ;
	}
		
	public Object performQuery(Vector inputs)throws OiilQueryException
	{
		String retVal = "" ;
		String[] retServices = null ;
		String[] files = (String[]) retItem(inputs,"multiParamName") ;

		String psapiLocation = new String (System.getProperty("oracle.installer.NatLibDir")+"psapi.dll") ;
		if(files==null||files.length==0)
		{
			return retVal ;
		}

		try
		{
			retServices = ssgetRunningProcessClassW32.ssgetRunningProcessW32(files,psapiLocation) ;
		}
		catch(OiilNativeException ne)
		{
			// The native exception's string becomes the query exception name and, with "_desc"
			// appended, the resource key for its message.
			throw new OiilQueryException(ne.getExceptionString(),OiQueryFileRes.getString(ne.getExceptionString() + "_desc")) ;
		}
		// A null result from the native call means nothing was found.
		if(retServices == null)
		{
			return retVal ;
		}

		Vector sortRetServices =(Vector) sortUnique(retServices) ;
		int retSize = sortRetServices.size() ;
		String expstr = "" ;
		for(int i=0; i<retSize ; i++)
		{
			// Entries are joined one per line, each followed by a newline.
			expstr += sortRetServices.elementAt(i) +"\n" ;

		}
		String ioName = "RunningServiceException" ;
		String ioString = OiQueryFileRes.getString("RunningServiceException_desc") + "\n"+ expstr;
		throw new OiilQueryException (ioName,ioString) ;
		
	}
	
	/**
	 * Same in-place sort and adjacent-duplicate removal as getRunningProcess.sortUnique; [b, a, b]
	 * gives [a, b], and the caller's array is reordered.
	 */
	public  Object sortUnique(String []sortarr)
	{
		Vector sorted = new Vector() ;
		for(int i = 0 ; i< sortarr.length-1;i++)
		{
			for(int j=i+1;j<sortarr.length;j++)
			{
				if((sortarr[i].compareTo(sortarr[j]))>0)
				{
					String temp = sortarr[i] ;
					sortarr[i] = sortarr[j] ;
					sortarr[j] = temp ;
				}
			}
		}
		for(int i = 0 ; i<sortarr.length-1;i++)
		{
			if(!sortarr[i].equals(sortarr[i+1]))
				sorted.addElement(sortarr[i]) ;

		}
		sorted.addElement(sortarr[sortarr.length-1]) ;

		return sorted ;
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

		ssgetRunningProcessW32 srp = new  ssgetRunningProcessW32() ;
		Vector inputs = new Vector() ;

		inputs.addElement(new OiilActionInputElement("multiParamName",args));
		try
		{
			srp.performQuery(inputs) ;

		}
		catch(OiilQueryException q)
		{
			System.out.println(q.getMessage()) ;
		}
	}

	
	
}
