/*
 * Resolves paths against the inherited physicalRoot to list the .jsp and .sqljsp names in one
 * directory, create missing directories and rename resources, printing progress from the
 * oracle.jsp.tools.LocalStrings bundle only when verbose is set.
 */
package oracle.jsp.tools;

import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.jsp.provider.JspFilesystemResource;

public class JspcFilesystemResource extends JspFilesystemResource 
{
    private boolean verbose = false;
    private final static String MSG_FILE = "oracle.jsp.tools.LocalStrings";
	private static ResourceBundle msgs =  ResourceBundle.getBundle(MSG_FILE);

	public JspcFilesystemResource(boolean verbose)
    {
        super();
        this.verbose = verbose;
    }

	public String[] listJspFiles(String schema)
    {
		File dir;
		// A leading slash is dropped, so "/a/b" and "a/b" both become physicalRoot plus "a/b" with
		// platform separators; an empty schema throws StringIndexOutOfBoundsException at
		// charAt(0).
		if (schema.charAt(0)=='/')
			dir=new File(physicalRoot + schema.replace('/',File.separatorChar).substring(1));
		else
			dir=new File(physicalRoot + schema.replace('/',File.separatorChar));

        if (verbose) System.out.println(MessageFormat.format(msgs.getString ("file_path"), dir));

        String[] jsps = dir.list();

        if (jsps == null)
        {
            if (verbose) System.out.println(msgs.getString ("no_jspfiles"));
            return null;
        }

        // compact the .jsp and .sqljsp entries to the front of the array
        int i, j;
        // Kept names are copied forward in place, with j counting them: for
        // {"a.jsp","b.txt","c.sqljsp"} j ends at 2 and res is {"a.jsp","c.sqljsp"}.
        for (i = 0, j = 0; i < jsps.length; i ++)
        {
            if (jsps[i].endsWith (".jsp") || jsps[i].endsWith (".sqljsp"))
                jsps[j++] = jsps[i];
        }
            
        String[] res = new String[j];
        for (i = 0; i < j; i ++)
            res[i] = jsps[i];

        return res;
	}
    
	protected void createDir (String directory)
    {
        File dir = new File (physicalRoot + directory);
        if (dir.exists())
            return;

        if (verbose) System.out.println(MessageFormat.format(msgs.getString ("create_dir"), (physicalRoot + directory)));
        dir.mkdirs();
    }

	public void rename(String oldname, String newname) {
		(new File(translateToAbsolutePath(oldname))).renameTo(new File(translateToAbsolutePath(newname)));
	}


}
