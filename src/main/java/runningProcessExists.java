/*
 * Answers whether any process holds one of the given files open, returning Boolean true or false.
 * On platform ID 453 it runs fuser itself on the existing files and returns true when the first
 * stdout line holds at least one token. On every other ID it passes the "fileNames" input to
 * getRunningProcess under "multiParamName" and turns that query's found-process exception into
 * true. Failures to run or read surface as OiilQueryException named RuntimeException.
 */
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class runningProcessExists implements OiilQuery
{
	/**
	 * Never reassigned here, unlike the field of the same name in getRunningProcess.
	 */
	public static String  fusercmd = "/usr/sbin/fuser" ;

	public Object performQuery(Vector inputs) throws OiilQueryException
	{	

		OiixPlatform op = new OiixPlatform() ;
		int platID = op.getCurrentPlatform() ;	
	
		if(platID==453)
		{
	
		String[] files = (String[]) retItem(inputs,"fileNames") ;
		Process fusr = null ;
		byte[] fusrOut = null ;
		Vector fuserArgs= new Vector();

		// A missing or empty file list means no process is found.
		if(files==null)
			return new Boolean(false) ;
		if(files.length < 1)
			return new Boolean(false) ;

			
		for(int f=0;f<files.length;f++)
		{
			File checkFile = new File(files[f]);
			if(checkFile.exists())
			{
				fuserArgs.addElement(files[f]);
			}
		}
		try
		{
			// Same argument layout as getRunningProcess: the command, split on spaces, goes in
			// front of the existing file names.
			fuserArgs.addAll(0, Arrays.asList(fusercmd.split(" "))) ;
			// stderr is dropped, and stdout is drained completely before waitFor.
			fusr = new ProcessBuilder(fuserArgs).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			fusrOut = fusr.getInputStream().readAllBytes() ;

		}
		catch(IOException ioex)
		{
			String ioName = "RuntimeException" ;
			String ioString = OiQueryFileRes.getString("RuntimeException_desc") ;
			throw new OiilQueryException (ioName,ioString) ;
		

		}
		InputStreamReader fusrIs = new InputStreamReader(new ByteArrayInputStream(fusrOut));
		BufferedReader fusrBr = new BufferedReader(fusrIs);

		try
		{
			fusr.waitFor() ;

		}
		catch(InterruptedException itse)
		{
			String ioName = "RuntimeException" ;
			String ioString = OiQueryFileRes.getString("RuntimeException_desc") ;
			throw new OiilQueryException (ioName,ioString) ;
		
		}
		String[] runningPid;

		try
		{	
				// Only the first stdout line is examined; no output at all means no process.
				String fline = fusrBr.readLine();
				if(fline==null)
				{
					return new Boolean(false) ;
				}
				StringTokenizer pidstrtok = new StringTokenizer(fline," ");
				int i=0;
				runningPid = new String[pidstrtok.countTokens()] ;
				while(pidstrtok.hasMoreTokens())
				{
					runningPid[i] =  pidstrtok.nextToken(); 
					i++;
				}
			// A first line made only of spaces yields zero tokens and counts as no process.
			if(runningPid.length <= 0)
			{
				return new Boolean(false) ;
			}

			
			
		}
		catch(IOException ioe)
		{
			String ioName = "RuntimeException" ;
			String ioString = OiQueryFileRes.getString("RuntimeException_desc") ;
			throw new OiilQueryException (ioName,ioString) ;
		
		}
			
		return new Boolean(true) ;
		}


	String []files = (String []) retItem(inputs,"fileNames");

	getRunningProcess gp = new getRunningProcess();

	Vector gpInputs = new Vector() ;
	String gpRet = null ;
	gpInputs.addElement(new OiilActionInputElement("multiParamName",files)) ;
	// getRunningProcess signals found processes by throwing. The message is searched for the
	// localized description to tell that case apart from real failures, which are rethrown.
	try
	{
		gpRet = (String)gp.performQuery(gpInputs);
	}
	catch(OiilQueryException q)
	{
		String msg = q.getMessage() ;
		String ioString = OiQueryFileRes.getString("RunningProcessException_desc") ;
		if(msg.indexOf(ioString)!=-1)
		{
			return new Boolean(true) ;		
					
		}
		else
			throw q;
	}
	
	// A normal return carries a string; a blank one means nothing was found.
	if(gpRet.trim().equals(""))
		return new Boolean(false);
	else
		return new Boolean(true) ;
}

	
	
	public Object retItem(Vector inputs ,String param)
	{
		int pos = OiixVectorOps.vectIndexOf(inputs,param) ;
		if(pos==-1)
			return null ;
		else
		{
			OiilActionInputElement aie = (OiilActionInputElement) inputs.elementAt(pos);
			return aie.getObject() ;
		}

	}
	

	/**
	 * On ID 453 this checks a fixed sample path; elsewhere it sets the native library directory
	 * property and checks the arguments.
	 */
	public static void main(String []args)
	{
			runningProcessExists gp = new runningProcessExists() ;
			Vector inputs = new Vector() ;
			String []filenames = new String[1] ;
			filenames[0]=new String("/home/sample_user/oraclehomes/oms91/bin/dbsnmp") ;
			OiixPlatform op = new OiixPlatform() ;
		int platID = op.getCurrentPlatform() ;
	
			if(platID==453)
				inputs.addElement(new OiilActionInputElement("fileNames",filenames)) ;
			else
			{
				System.setProperty("oracle.installer.NatLibDir","/project/qa/smp/pv1/install/libraries/queries/runningprocesses/") ;
				inputs.addElement(new OiilActionInputElement("fileNames",args)) ;
			}

			try
			{
				Boolean retVal = (Boolean)  gp.performQuery(inputs) ;
				System.out.println("Returned value : " + retVal) ;
			
			}
			catch(OiilQueryException q)
			{
				System.out.println(q.getMessage()) ;
			}

	}
	
}
