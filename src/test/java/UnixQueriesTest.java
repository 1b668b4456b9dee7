/*
 * Exercises getRunningProcess and runningProcessExists against real processes on Linux. Before
 * each test, two temporary files are made and tail -f is started on one of them, so held has a
 * known holder while free has none. After each test, tail is ended. The static helper inputs, also
 * used by NativeQueriesTest, builds the single named input each query takes. assertRunning expects
 * the RunningProcessException message that lists the holders. One test swaps the static
 * getRunningProcess.linuxCommand and restores it in a finally block.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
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
	/**
	 * tail keeps held open for the whole test, while no process keeps free open.
	 */
	File held, free ;
	Process tail ;

	/**
	 * Wraps all the paths as one array under the given input name. With no paths, the array is
	 * empty.
	 */
	static Vector inputs(String name, String... files)
	{
		Vector inputs = new Vector() ;
		inputs.addElement(new OiilActionInputElement(name, files)) ;
		return inputs ;
	}

	static void assertRunning(String names, String... files) throws Exception
	{
		try
		{
			new getRunningProcess().performQuery(inputs("multiParamName", files)) ;
			fail("no RunningProcessException") ;
		}
		catch(OiilQueryException e)
		{
			// The exact message is the bundle description, a newline, a space, then the names, for
			// example description + "\n tail".
			assertEquals(OiQueryFileRes.getString("RunningProcessException_desc") + "\n " + names, e.getMessage()) ;
		}
	}

	@Before
	public void holdFile() throws Exception
	{
		// The space in this name makes each query handle a path that contains a space.
		held = tmp.newFile("held file") ;
		free = tmp.newFile("free") ;
		Files.writeString(held.toPath(), "ready\n") ;
		tail = new ProcessBuilder("tail", "-f", held.getPath()).start() ;
		// tail prints the line ready only after opening the file, so blocking on that line keeps
		// the tests from racing tail's start.
		new BufferedReader(new InputStreamReader(tail.getInputStream())).readLine() ; // tail has the file open
	}

	@After
	public void endHolder() throws Exception
	{
		tail.destroy() ;
		// Waiting for exit means tail no longer holds the file when the temporary folder is
		// deleted after this method.
		tail.waitFor() ;
	}

	@Test
	public void getRunningProcessNamesTheProcessThatHoldsAFile() throws Exception
	{
		// free is passed too but has no holder, so the message names only tail.
		assertRunning("tail", held.getPath(), free.getPath()) ;
	}

	@Test
	public void getRunningProcessGivesEmptyWhenNothingHoldsTheFilesOrNoneAreGiven() throws Exception
	{
		assertEquals("", new getRunningProcess().performQuery(inputs("multiParamName", free.getPath()))) ;
		// Passing no paths at all also yields an empty string, not an exception.
		assertEquals("", new getRunningProcess().performQuery(inputs("multiParamName"))) ;
	}

	@Test
	public void getRunningProcessMatchesFuserPidsToTheirOwnPsLines() throws Exception
	{
		Path comm = Path.of("/proc/self/comm") ;
		// The JVM's own process name is saved so the finally block can put it back for later
		// tests.
		String name = Files.readString(comm).trim() ;
		// Renaming this JVM to x plus tail's PID puts that PID's digits inside another ps line.
		// The expected result still names only tail, so PIDs must be matched against the PID
		// column, not found anywhere in a line.
		Files.writeString(comm, "x" + tail.pid()) ; // an earlier ps line holds tail's PID in its name
		try
		{
			assertRunning("tail", held.getPath()) ;
		}
		finally
		{
			Files.writeString(comm, name) ;
		}
		String ps = getRunningProcess.linuxCommand ;
		// With a ps that lists only this JVM, the PID reported for tail has no line to match, so
		// the result must be empty. The static is restored in finally because every instance
		// shares it.
		getRunningProcess.linuxCommand = "ps -o pid,comm -p " + ProcessHandle.current().pid() ; // tail ended before ps ran
		try
		{
			assertEquals("", new getRunningProcess().performQuery(inputs("multiParamName", held.getPath()))) ;
		}
		finally
		{
			getRunningProcess.linuxCommand = ps ;
		}
	}

	/**
	 * 400 paths of more than 200 characters each exceed the usual 64 KiB pipe capacity on Linux,
	 * and the timeout turns a hang on an undrained pipe into a failure.
	 */
	@Test(timeout = 60000)
	public void getRunningProcessReadsFuserOutputLargerThanAPipe() throws Exception
	{
		String[] files = new String[400] ;
		FileInputStream[] open = new FileInputStream[files.length] ;
		for(int i = 0 ; i < files.length ; i++)
		{
			files[i] = tmp.newFile(i + "x".repeat(200)).getPath() ;
			// Each stream keeps its file open in this JVM, so the expected holder name is the
			// basename of this JVM's executable.
			open[i] = new FileInputStream(files[i]) ;
		}
		try
		{
			assertRunning(new File(ProcessHandle.current().info().command().get()).getName(), files) ;
		}
		finally
		{
			// Closing in finally releases all 400 descriptors even when the assertion fails.
			for(FileInputStream in : open)
				in.close() ;
		}
	}

	@Test
	public void runningProcessExistsTellsWhetherAFileIsHeld() throws Exception
	{
		assertEquals(Boolean.TRUE, new runningProcessExists().performQuery(inputs("fileNames", held.getPath()))) ;
		assertEquals(Boolean.FALSE, new runningProcessExists().performQuery(inputs("fileNames", free.getPath()))) ;
	}
}
