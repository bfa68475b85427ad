/*
 * Runs an external command and waits for it. Everything the process writes to standard output and
 * standard error is copied into one caller-supplied stream by two reader threads. executeWmsg
 * returns the exit code. It returns -1 when the wait is interrupted, or when starting the process
 * throws an IOException; in that case the exception text is written to the same stream.
 */
package oracle.jsp.app;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ResourceBundle;

public class JspExecUtil
{   
    private static final String MESSAGE_FILE = "oracle.jsp.app.LocalStrings";
    private static ResourceBundle msgs = ResourceBundle.getBundle( MESSAGE_FILE );
    private static Runtime runtime          = Runtime.getRuntime();

    /**
     * Joins the command and arguments with single spaces; Runtime.exec splits the line again on
     * whitespace, so an argument containing spaces ends up as several.
     */
    public static int executeWmsg(String command, String[] argv, String [] envp,
				      OutputStream err)
    {
	String cmdline = command;
	for( int i=0; i < argv.length; i++ )
        {
            cmdline += " " + argv[i];
	}
	return executeWmsg( cmdline, envp, err );
    }

    public static int executeWmsg( String cmdline, String[] envp, OutputStream err )
    {
	InputReader rin = null;        // thread
	InputReader rerr = null;
	Process p = null;
	int c;
	
	InputStream is = null, es = null;
	OutputStream os;
        try {
	    p = runtime.exec( cmdline, envp );
	    
	    is = p.getInputStream();
	    es = p.getErrorStream();
	    os = p.getOutputStream();

	    // Both streams are drained in parallel so the child cannot stall on a full pipe while
	    // waitFor is pending.
	    rin = new InputReader( "input", is, err );
	    rerr = new InputReader( "error", es, err );
	    rin.start();
	    rerr.start();
	
	    try 
	    {
		try
		{
		    c = p.waitFor();
		}
		catch (InterruptedException e)
		{
		    c  =  -1;
		}
		rin.waitToDie();
		rerr.waitToDie();
	    }
	    finally
	    {
		try {
		    if ( is != null )
			is.close();
		}
		catch( IOException io )
		{
		}
		try {
		    if ( es != null )
			es.close();
		}
		catch( IOException io )
		{
		}
		try {
		    if ( os != null )
			os.close();
		}
		catch( IOException io )
		{
		}
	    }
	} 
	catch (IOException ioe)
	{
	    try
	    {
	        err.write( ioe.toString().getBytes() );
	    }
	    catch( IOException io )
	    {
	    }
	    c = -1;
	}
        return c;
    }

    private static class InputReader extends Thread
	{
	    String mName;
	    InputStream mIn;
	    OutputStream mErrorOutput;
	    boolean mDone = false;

	    public InputReader(String ty, InputStream i, OutputStream err)
	    {
		mName = ty;
		mIn   = i;
		mErrorOutput = err;
	    }

	    /**
	     * run holds the monitor while copying and calls notify at the end, so this returns once
	     * the reader has finished or immediately if it already has.
	     */
	    public synchronized void waitToDie()
	    {
		if (mDone)
		    return;
		try
		{
		    wait();
		}
		catch (InterruptedException e) {}
	    }

	    /**
	     * Copies in 1024-byte chunks until end of stream; a read error just ends the copy, and the
	     * input is closed in finally.
	     */
	    public synchronized void run()
	    {
		byte[] buff = new byte[1024];
		int len;

		try 
		{
  		    while( (len = mIn.read(buff, 0, buff.length)) >= 0 )
		    {
			mErrorOutput.write(buff, 0, len);
		    }
		}
		catch( IOException e )
		{
		} 
		finally
		{
		    try 
		    {
			if ( mIn != null )
			    mIn.close();
		    }
		    catch( IOException ioe )
		    {
		    }
		    notify();
		    mDone = true;
		}
	    }
	}
}
