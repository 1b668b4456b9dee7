/*
 * Finds the running processes that hold any of the given files open and reports their command
 * names. performQuery reads the file list from the "multiParamName" input and runs fuser on the
 * files that exist to collect PIDs. It then runs ps through RunLocalUnixCommand to map PIDs to
 * commands and matches the two. The fuser path, fuser flags, output parsing and ps command are
 * chosen by platform ID. A hit is reported by throwing an OiilQueryException named
 * RunningProcessException that lists the commands; an empty string means nothing was found.
 */
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class getRunningProcess implements OiilQuery
{
	/**
	 * Used as is on most IDs; performQuery overwrites this static with linuxCommand on IDs 46, 211
	 * and 110, and the change lasts for later calls in the same JVM.
	 */
	public static String command = "/bin/ps -ef -o pid -o comm" ;
	/**
	 * Static and reassigned by performQuery on some IDs, so the last path chosen carries over into
	 * later calls.
	 */
	public static  String fusercmd = "/usr/sbin/fuser" ;
	public static String suseFile = "/etc/SuSE-release";
	public static String redhatFile = "/etc/redhat-release";
	public static String linuxCommand = "ps -eo pid,comm";

	
	public Object performQuery(Vector inputs) throws OiilQueryException
	{	
		OiixPlatform op = new OiixPlatform() ;
		int platID = op.getCurrentPlatform() ;
	
		Vector allProcesses = new Vector() ;
	
		String[] files = (String[]) retItem(inputs,"multiParamName") ;
		String retVal="";
		Process fusr = null ;
		byte[] fusrOut = null ;
		Vector fuserArgs = new Vector();
		// A missing or empty file list returns the empty string, which reads as no process found.
		if(files==null||files.length < 1)
			return retVal ;
                // On these IDs the fuser location depends on which release file is present; the
                // Red Hat case and the fallback both use /sbin/fuser.
                if(platID==46||platID==211||platID==110)
		{		
			File suseFileName = new File(suseFile) ;
			File redhatFileName = new File(redhatFile) ;
			if(suseFileName.exists())
			{
				fusercmd = "/bin/fuser" ;
			}
			else if(redhatFileName.exists())
			{
				fusercmd = "/sbin/fuser" ;
			}
			else
				fusercmd = "/sbin/fuser" ;
		}

		// These flags go ahead of the file names, and the command itself is inserted in front of
		// both further down.
		if(platID == 610)
			fuserArgs.addAll(Arrays.asList("-f", "-x")) ;

                if(platID==30)
			fusercmd="/bin/fuser";

			
		// Only paths that exist are passed to fuser.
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
			// Splitting on spaces lets fusercmd carry its own options; inserting at index 0 gives,
			// with the default path on ID 610, [/usr/sbin/fuser, -f, -x, /a/file].
			fuserArgs.addAll(0, Arrays.asList(fusercmd.split(" "))) ;
			// stderr is discarded, so only fuser's stdout is parsed as PIDs, and stdout is read to
			// the end before waitFor so the child cannot stall on a full pipe.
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
		Vector sortedRunningPid ;
		String[] runningPid;
		int sortlistsize;

		try
		{	StringTokenizer pidstrtok = null ;
		      // On these IDs every token of every output line is taken as a PID; elsewhere only
		      // the first line is read, split on tabs for ID 87 and on spaces otherwise.
		      if((platID==46)||(platID==211)||(platID==110))
			{
				Vector store = new Vector() ;
				String fline = null ;
				while((fline=fusrBr.readLine())!=null)
				{
					 pidstrtok = new StringTokenizer(fline," ");
					while(pidstrtok.hasMoreTokens())
					{
						String tempStore = pidstrtok.nextToken();
						tempStore = tempStore.trim();
						store.addElement(tempStore);
					}
				}
				runningPid = new String[store.size()];
				for(int i=0;i<runningPid.length;i++)
				{
					runningPid[i] = (String) store.elementAt(i);
				}
			}
			else
			{
				String fline = fusrBr.readLine();
				if(fline==null)
				{
					return retVal ;
				}
				
			if(platID == 87) {
				pidstrtok = new StringTokenizer(fline,"\t");	
			}
			else {
				pidstrtok = new StringTokenizer(fline," ");
			}

				 runningPid = new String[pidstrtok.countTokens()]; 
				int i=0;
				while(pidstrtok.hasMoreTokens())
				{
					runningPid[i] =  pidstrtok.nextToken();
					runningPid[i]=runningPid[i].trim();
					i++ ;
				}
			}
			if(runningPid.length <=0)
			{
				return retVal ;
			}
			// Example: PIDs ["45", "123", "45"] become ["123", "45"], ordered as strings rather
			// than numbers.
			sortedRunningPid = (Vector) sortUnique(runningPid);
			sortlistsize = sortedRunningPid.size();
			
		}
		catch(IOException ioe)
		{
			String ioName = "RuntimeException" ;
			String ioString = OiQueryFileRes.getString("RuntimeException_desc") ;
			throw new OiilQueryException (ioName,ioString) ;
		
		}

		
		RunLocalUnixCommand commandObject = null ;
	        // IDs 2 and 197 run the fixed ps command with UNIX95=1 as the only environment
	        // variable. Other IDs pass an empty array, not null, so ps starts with no environment
	        // variables.
	        if((platID==2)||(platID==197))
		{
			String envp []={"UNIX95=1"};
			commandObject = new RunLocalUnixCommand(command,envp); 
			
		}
		else
		{
			if(platID==46||platID==211||platID==110) 
			{
				command =linuxCommand;
			}

			String envp []= new String[0];
			commandObject = new RunLocalUnixCommand(command,envp);
		}
		
		// outStore is filled by the output gobbler thread, which the constructor has already
		// joined.
		String []lines = commandObject.outStore ;
		for( int lineIdx = 0 ; lineIdx < lines.length ;lineIdx++)
			allProcesses.addElement(lines[lineIdx]) ;
	
		String[] runProcesses = new String[sortlistsize] ;
		String prostr = "" ;
		String expstr = "" ;
		// For each PID, the first trimmed ps line that starts with the PID plus a space is taken;
		// the space keeps PID 12 from matching a line for 123.
		for(int j=0;j<sortlistsize;j++)
		{
			for(int all=0;all<allProcesses.size();all++)
			{
				prostr = (String) allProcesses.elementAt(all) ;
			        prostr = prostr.trim() ;
				if(!prostr.startsWith(sortedRunningPid.elementAt(j) + " "))
					continue;
				else
				{
					// IDs 2 and 197 keep the whole line; others drop the PID, so "123 java"
					// becomes "java".
					if((platID==2)||(platID==197))
						runProcesses[j] = prostr.trim() ;
					else
						runProcesses[j] = prostr.substring( prostr.indexOf(" ")).trim() ;

					break ;

				}

			}
		
		}
		// PIDs with no matching ps line leave null slots, which are removed here before sorting.
		runProcesses = Arrays.stream(runProcesses).filter(Objects::nonNull).toArray(String[]::new) ;
		if(runProcesses.length <= 0)
			return retVal ;
		Vector  sortRunProcesses = (Vector) sortUnique(runProcesses);

		for(int j=0;j<sortRunProcesses.size();j++)
		{
			// Each name gets a leading space, so the names java and sshd give " java sshd".
			expstr += " "+ sortRunProcesses.elementAt(j);
			
		}
		
	
		// A found process is reported by throwing rather than returning; runningProcessExists
		// recognises this case by the description text in the message.
		String ioName = "RunningProcessException" ;
		String ioString = OiQueryFileRes.getString("RunningProcessException_desc") + "\n"+ expstr;
		throw new OiilQueryException (ioName,ioString) ;
		
	}

	/**
	 * Returns the object of the input element at the index that vectIndexOf reports for param, or
	 * null when that index is -1.
	 */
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
	 * Sorts the array in place with a pairwise exchange sort, then keeps each value that differs
	 * from its next neighbour, plus the last value. Example: [b, a, b] sorts to [a, b, b]; a is
	 * added, the first b is skipped because it equals the next, and the final b is added, giving
	 * [a, b]. The caller's array is left reordered.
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

	/**
	 * Uses the command-line arguments as the file list and prints the message of any query
	 * exception, including the found-process report.
	 */
	public static void main(String []args)
	{
			getRunningProcess gp = new getRunningProcess() ;
			Vector inputs = new Vector() ;
			
			inputs.addElement(new OiilActionInputElement("multiParamName",args)) ;

			try
			{
				gp.performQuery(inputs) ;
			
			}
			catch(OiilQueryException q)
			{
				System.out.println(q.getMessage()) ;
			}

	}
}
