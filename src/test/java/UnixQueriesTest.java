import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQueryException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnixQueriesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder() ;
	File held, free ;
	Process tail ;

	static Vector inputs(String name, String... files)
	{
		Vector inputs = new Vector() ;
		inputs.addElement(new OiilActionInputElement(name, files)) ;
		return inputs ;
	}

	@Before
	public void holdFile() throws Exception
	{
		held = tmp.newFile("held") ;
		free = tmp.newFile("free") ;
		Files.writeString(held.toPath(), "ready\n") ;
		tail = new ProcessBuilder("tail", "-f", held.getPath()).start() ;
		new BufferedReader(new InputStreamReader(tail.getInputStream())).readLine() ; // tail has the file open
	}

	@After
	public void endHolder() throws Exception
	{
		tail.destroy() ;
		tail.waitFor() ;
	}

	@Test
	public void getRunningProcessNamesTheProcessThatHoldsAFile() throws Exception
	{
		try
		{
			new getRunningProcess().performQuery(inputs("multiParamName", held.getPath(), free.getPath())) ;
			fail("no RunningProcessException") ;
		}
		catch(OiilQueryException e)
		{
			assertEquals(OiQueryFileRes.getString("RunningProcessException_desc") + "\n tail", e.getMessage()) ;
		}
	}

	@Test
	public void getRunningProcessGivesEmptyWhenNothingHoldsTheFilesOrNoneAreGiven() throws Exception
	{
		assertEquals("", new getRunningProcess().performQuery(inputs("multiParamName", free.getPath()))) ;
		assertEquals("", new getRunningProcess().performQuery(inputs("multiParamName"))) ;
	}

	@Test
	public void runningProcessExistsTellsWhetherAFileIsHeld() throws Exception
	{
		assertEquals(Boolean.TRUE, new runningProcessExists().performQuery(inputs("fileNames", held.getPath()))) ;
		assertEquals(Boolean.FALSE, new runningProcessExists().performQuery(inputs("fileNames", free.getPath()))) ;
	}
}
