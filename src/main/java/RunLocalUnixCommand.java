/*
 * Runs one external command to completion and collects its stdout and stderr as arrays of lines.
 * The constructor starts the process and hands each stream to a StreamGobbler thread, which writes
 * the lines back into outStore or errStore. It then waits for the process and both threads. A
 * start failure, an interruption, or a read error reported by a gobbler becomes an
 * OiilQueryException named RuntimeException.
 */
import java.io.IOException;

import oracle.sysman.oii.oiil.OiilQueryException;

class RunLocalUnixCommand   
{
	public String [] outStore = null ;
	public String [] errStore = null ;
	boolean errorOccured = false ;

	void setErrorOccured(boolean val)
	{
		errorOccured = val ;
	}
		
	RunLocalUnixCommand(String command , String envp [])  throws OiilQueryException
	{
		Process process = null ;
	
		try
		{
			
			// exec splits the command string on whitespace and runs it directly, without a shell.
			process = Runtime.getRuntime().exec(command,envp) ;
		}
		catch(IOException ioex)
		{
			String ioName = "RuntimeException" ;
			String ioString = OiQueryFileRes.getString("RuntimeException_desc") ;
			throw new OiilQueryException (ioName,ioString) ;
		
		}

	
		StreamGobbler outputGobbler = 
			new StreamGobbler(process.getInputStream(),this,"OUTPUT");

		outputGobbler.start() ;
		StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(),this,"ERROR");
		errorGobbler.start() ;
		
		try 
		{
			process.waitFor() ;
	
			// Joining both gobblers ensures that outStore and errStore are set before the
			// constructor returns.
			outputGobbler.join() ;
			errorGobbler.join() ;
	
		}
		catch(InterruptedException itse)
		{
			String ioName = "RuntimeException" ;
			String ioString = OiQueryFileRes.getString("RuntimeException_desc") ;
			throw new OiilQueryException (ioName,ioString) ;
		}
		

		if(errorOccured)
		{
				String ioName = "RuntimeException" ;
				String ioString = OiQueryFileRes.getString("RuntimeException_desc") ;
				throw new OiilQueryException (ioName,ioString) ;
		}
	}

}
