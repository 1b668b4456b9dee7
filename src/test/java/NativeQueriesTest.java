/*
 * Checks the W32-named queries and ssgetRunningProcessHPUX against this JVM on Linux. The server
 * libjvm.so, which the running JVM has loaded, serves as a file known to be in use, and new
 * temporary files serve as files no process holds. Inputs are built with UnixQueriesTest.inputs,
 * and the expected texts are looked up in OiQueryFileRes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilQueryException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NativeQueriesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder() ;

	static String libjvm() throws Exception
	{
		// The canonical path resolves any symlinks under java.home, so the path names the real
		// file the JVM loaded.
		return new File(System.getProperty("java.home"), "lib/server/libjvm.so").getCanonicalPath() ;
	}

	@Test
	public void ssgetRunningProcessW32NamesTheProcessesThatLoadedAFile() throws Exception
	{
		try
		{
			new ssgetRunningProcessW32().performQuery(UnixQueriesTest.inputs("multiParamName", libjvm())) ;
			fail("no RunningServiceException") ;
		}
		catch(OiilQueryException e)
		{
			// A loaded file makes the query throw, with a message that is the bundle's
			// RunningServiceException description, a newline, then the process names, java among
			// them on a line of its own.
			assertTrue(e.getMessage().startsWith(OiQueryFileRes.getString("RunningServiceException_desc") + "\n")) ;
			assertTrue(e.getMessage().contains("\njava\n")) ;
		}
		// A new empty temporary file has no holder, so the result is an empty string rather than
		// an exception.
		assertEquals("", new ssgetRunningProcessW32().performQuery(UnixQueriesTest.inputs("multiParamName", tmp.newFile().getPath()))) ;
	}

	@Test
	public void ssrunningProcessExistsW32TellsWhetherAFileIsLoaded() throws Exception
	{
		ssrunningProcessExistsW32 query = new ssrunningProcessExistsW32() ;
		assertEquals(Boolean.TRUE, query.performQuery(UnixQueriesTest.inputs("fileNames", libjvm()))) ;
		assertEquals(Boolean.FALSE, query.performQuery(UnixQueriesTest.inputs("fileNames", tmp.newFile().getPath()))) ;
		// The same loaded file given under multiParamName yields FALSE, since only the fileNames
		// input is expected to be read.
		assertEquals(Boolean.FALSE, query.performQuery(UnixQueriesTest.inputs("multiParamName", libjvm()))) ;
	}

	@Test
	public void ssloadPsapiW32LoadsPsapi() throws Exception
	{
		// An empty input Vector is enough, and an empty string marks success.
		assertEquals("", new ssloadPsapiW32().performQuery(new Vector())) ;
	}

	@Test
	public void descriptionsComeFromTheBundle()
	{
		// Each description is the class name plus _desc looked up in the bundle, whatever the
		// inputs.
		assertEquals(OiQueryFileRes.getString("ssgetRunningProcessW32_desc"), new ssgetRunningProcessW32().getDescription(new Vector())) ;
		assertEquals(OiQueryFileRes.getString("ssrunningProcessExistsW32_desc"), new ssrunningProcessExistsW32().getDescription(new Vector())) ;
		assertEquals(OiQueryFileRes.getString("ssloadPsapiW32_desc"), new ssloadPsapiW32().getDescription(new Vector())) ;
	}

	@Test
	public void ssgetRunningProcessHPUXFindsThePidsOfProcessesByName() throws Exception
	{
		// This is the basename of this JVM's executable, so a command ending in bin/java gives
		// java, and this process must be among the PIDs found.
		String name = new File(ProcessHandle.current().info().command().get()).getName() ;
		String[] pids = new ssgetRunningProcessHPUX().ssgetRunningProcess(new String[] { name }) ;
		assertTrue(Arrays.asList(pids).contains(String.valueOf(ProcessHandle.current().pid()))) ;
		// An unmatched name gives a zero-length array, not null.
		assertArrayEquals(new String[0], new ssgetRunningProcessHPUX().ssgetRunningProcess(new String[] { "no-such-process" })) ;
	}
}
