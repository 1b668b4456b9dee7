/*
 * A thread that reads one process stream line by line into a Vector, then copies the lines into a
 * String array on the parent RunLocalUnixCommand. A type of "OUTPUT" sets outStore and "ERROR"
 * sets errStore; any other type stores nothing. A read error marks the parent as failed, but the
 * lines read up to that point are still stored.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

class StreamGobbler extends Thread
{
	InputStream is ;
	RunLocalUnixCommand parent= null ;
	String type ;
	Vector store = new Vector() ;
	
	StreamGobbler(InputStream is, RunLocalUnixCommand parent , String type)
	{
	        this.is = is ;
		this.parent=parent ;
		this.type = type ;

	}
	
	public void run()
	{
	    try
	    {
      	        InputStreamReader isr = new InputStreamReader (is) ;
		BufferedReader br = new BufferedReader (isr) ;
		String line = null ;

		while( (line=br.readLine())!=null)
		{
			store.addElement(line) ;

		}
		
	    }
	    catch(IOException ioe)
	    {	
			parent.setErrorOccured(true) ;
	    }
		
	int size = store.size() ;
	String[] localStore = new String[size] ;
	for(int j=0;j<size;j++)
	{
	   localStore[j] = (String) store.elementAt(j) ;

 	}
	if(type.equals("OUTPUT"))
	   parent.outStore = localStore ;
	else if(type.equals("ERROR"))
	   parent.errStore = localStore ;
  
	}
	
}
