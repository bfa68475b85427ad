/*
 * Buffers JSP page output in a char array and sends it to a Writer that is obtained lazily, either
 * from the servlet response or, for 2.0-style includes, from a supplied writer. Every print and
 * println overload ends in write(char[],int,int), mostly through print(String). That method copies
 * into the buffer, empties the buffer to the target when it fills under autoflush, and throws when
 * it fills without autoflush. A writer built with only a size is buffer-only: it never touches a
 * response, grows its buffer as needed, and its contents are read back through getString,
 * getReader or writeOut. The static acquire methods choose between response.getWriter() and an
 * OutputStreamWriter built for a resolved charset.
 */
package oracle.jsp.runtime;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ResourceBundle;

import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspWriter;

import oracle.jsp.util.JspUtil;

public class OracleJspWriter extends JspWriter
{

 ////////////////////////////////////////////////////////////////////////////
 // Constants

  public static String THAI_CHARSET_IANA = "TIS-620";
  /**
   * Java encoding name used as a retry when OutputStreamWriter rejects the IANA name TIS-620.
   */
  public static String THAI_CHARSET_JAVA = "TIS620";

 ////////////////////////////////////////////////////////////////////////////
 // Locals
  
 private static final String MESSAGE_FILE = "oracle.jsp.runtime.LocalStrings";
 /**
  * Loaded once when the class initializes, for the default locale. Every error message in this
  * class is looked up here by key.
  */
 private static ResourceBundle msgs = ResourceBundle.getBundle(MESSAGE_FILE);

 /**
  * Upper limit for bufferSize: 1024 * 1024 = 1,048,576 chars. init caps any larger request at this
  * value.
  */
 static final int MAX_BUFFER_SIZE = (1024 * 1024);

 ////////////////////////////////////////////////////////////////////////////
 // Instance variables

 private ServletResponse response;
 /**
  * Stays null until the first write or flush that needs the real target; acquireResponseStream
  * then fills it and it is reused afterwards.
  */
 private Writer out;

 private String lineSep;
 private char[] buffer;           // Buffer
 /**
  * Despite the name, this counts chars, not bytes.
  */
 private int bytesInBuf;          // Number of chars valid in buffer.
 /**
  * Set once buffered data has actually reached out. After that, clear() refuses to discard
  * content.
  */
 private boolean bytesAlreadyWritten;
 private boolean closed;
 /**
  * True only for the size-only constructor. Such a writer never resolves out, and its buffer grows
  * instead of overflowing.
  */
 private boolean bufferOnly;
 private boolean includeBuffer20Style;
 private JspWriter includeBufferBasedWriter;
 /**
  * Charset that overrides the response encoding when the writer is acquired.
  */
 private String explicitCharSet;

  
 public OracleJspWriter(int sz)
 {
  // Passes autoFlush true and a null response. bufferOnly must be set after this call because init
  // resets it to false.
  this(null, sz, true, true, null);
  bufferOnly = true;
 }

 public OracleJspWriter(ServletResponse response, 
                        int sz, boolean autoFlush, boolean includeBuffer20Style,
                        JspWriter includeBufferBasedWriter)
 {
  super(sz, autoFlush);
  init(response, sz, autoFlush, includeBuffer20Style, includeBufferBasedWriter);
 }

 /**
  * Resets every field, so an instance can be reinitialized for reuse. Buffer size examples:
  * DEFAULT_BUFFER gives 8192; 2,000,000 is capped to 1,048,576; 0 means no buffer, so writes go
  * straight to out; any other negative value gives 8192.
  */
 protected void init(ServletResponse response, int sz, 
                         boolean autoFlush, boolean includeBuffer20Style,
                         JspWriter includeBufferBasedWriter)
 {
  this.bufferOnly = false;
  this.out = null;
  this.response = response;
  this.autoFlush = autoFlush;
  this.includeBuffer20Style = includeBuffer20Style;
  this.includeBufferBasedWriter = includeBufferBasedWriter;
  this.bytesInBuf = 0;
  this.explicitCharSet = null;

  if (sz == JspWriter.DEFAULT_BUFFER)
    bufferSize = 8192;
  else if ((sz == 0) || (sz > 0))
   {
    if (sz > MAX_BUFFER_SIZE)
      bufferSize = MAX_BUFFER_SIZE;
    else
      bufferSize = sz;
   }
  else
    bufferSize = 8192;
   
  lineSep = System.getProperty("line.separator");
  if (lineSep == null)
    lineSep = "\n";

  // The existing array is kept only when its length equals the requested sz. Otherwise a new array
  // of bufferSize chars is made, or none when bufferSize is 0.
  if ((buffer == null) || (buffer.length != sz))
   {
    if (bufferSize > 0)
      buffer = new char[bufferSize];
    else
      buffer = null;
   }

  bytesAlreadyWritten = false;
  closed = false;
 }

 /**
  * Returns an empty string when there is no buffer or it holds nothing. Reading does not consume
  * the contents.
  */
 public String getBufferAsString()
 {
   if ((buffer == null) || (bytesInBuf == 0))
     return new String();
   else
     return new String(buffer, 0, bytesInBuf);
 }

 /**
  * Returns null rather than an empty reader when nothing is buffered, so callers must check. The
  * reader views the live array without copying it.
  */
 public Reader getReader()
 {
   if ((buffer == null) || (bytesInBuf == 0))
     return null;
   else
     {
       Reader r = (Reader)
         (new CharArrayReader(buffer, 0, bytesInBuf));
       return r;
     }
 }

 public String getString()
 {
   return getBufferAsString();
 }

 /**
  * Copies the buffered chars to the given writer but leaves bytesInBuf unchanged.
  */
 public void writeOut(Writer writer)
   throws IOException
 {
   if ((buffer == null) || (bytesInBuf == 0))
     return;
   else
     writer.write(buffer, 0, bytesInBuf);
 }
    
 public void newLine() throws IOException
 {
  print(lineSep);
 }

 public void print(boolean x) throws IOException
 {
  print(String.valueOf(x));
 }

 public void print(char x) throws IOException
 {
  // Wrapped in a one-element array so the char takes the same write path as char arrays.
  char[] tmp = new char[1];
  tmp[0] = x;
  print(tmp);
 }

 public void print(int x) throws IOException
 {
  print(String.valueOf(x));
 }

 public void print(long x) throws IOException
 {
  print(String.valueOf(x));
 }

 public void print(float x) throws IOException
 {
  print(String.valueOf(x));
 }

 public void print(double x) throws IOException
 {
  print(String.valueOf(x));
 }

 public void print(char x[]) throws IOException
 {
  write(x);
 }

 public void print(String x) throws IOException
 {
  if (closed == true)
   throw new IOException(msgs.getString("print_failed"));

  // A null string prints as the four characters "null", matching String.valueOf.
  if (x == null)
   x = "null";
  
  write(x);
 }

 public void print(Object x) throws IOException
 {
  print(String.valueOf(x));
 }

 public void println() throws IOException
 {
  print(lineSep);
 }

 public void println(boolean x) throws IOException
 {
  print(x);
  print(lineSep);
 }

 public void println(char x) throws IOException
 {
  print(x);
  print(lineSep);
 }

 public void println(int x) throws IOException
 {
  print(x);
  print(lineSep);
 }

 public void println(long x) throws IOException
 {
  print(x);
  print(lineSep);
 }

 public void println(float x) throws IOException
 {
  print(x);
  print(lineSep);
 }

 public void println(double x) throws IOException
 {
  print(x);
  print(lineSep);
 }

 public void println(char x[]) throws IOException
 {
  print(x);
  print(lineSep);
 }

 public void println(String x) throws IOException
 {
  print(x);
  print(lineSep);
 }

 public void println(Object x) throws IOException
 {
  print(x);
  print(lineSep);
 }

 public void clear() throws IOException
 {
  // Clearing is only allowed while nothing has been flushed to out. clearBuffer below discards the
  // buffer in every case.
  if (bytesAlreadyWritten == true)
   throw new IOException(msgs.getString("buffer_written"));

  bytesInBuf = 0;
 }

 public void clearBuffer() throws IOException
 {
  bytesInBuf = 0;
 }

 public void flush() throws IOException
 {
  // Pushes the buffered chars and marks them as written, then flushes the underlying writer so
  // they leave the process.
  writeBufferAction(true);
  if (out != null)
    out.flush();
 }

 /**
  * Writes the buffer out without setting bytesAlreadyWritten.
  */
 protected void writeBuffer() throws IOException
 {
  writeBufferAction(false);
 }

 private void writeBufferAction(boolean flush) throws IOException
 {
  if (closed == true)
   throw new IOException(msgs.getString("bad_flush"));

  // A buffer-only writer keeps its data in the buffer; flushing does nothing for it.
  if (bufferOnly == true)
    return;

  if (out == null) acquireResponseStream();

  if (bytesInBuf > 0)
   {
    out.write(buffer, 0, bytesInBuf);

    if (flush == true)
      bytesAlreadyWritten = true;

    bytesInBuf = 0;
   }
 }

 public void close() throws IOException
 {
  // A second close does nothing. A non-buffer-only writer resolves out first so that flush has a
  // target. The underlying writer is flushed but not closed here.
  if (closed == false)
   {
    if (bufferOnly == true)
      closed = true;
    else
     {
      if (out == null) acquireResponseStream();
      flush();
      closed = true;
     }
   }
 }

 public int getRemaining()
 {
  return (bufferSize - bytesInBuf);
 }


 /**
  * Example with bufferSize 8192, 8000 chars buffered and autoflush on. Writing 500 chars (8500 >=
  * 8192) sends the 8000 to out, empties the buffer, then stores the 500. Writing 10000 chars
  * instead sends the 8000 and then the 10000 directly. Reaching exactly 8192 also triggers the
  * flush, because the test is >=.
  */
 public void write(char cbuf[], int off, int len) throws IOException
 {
  if (closed)
   {
    throw new IOException(msgs.getString("write_failed"));
   }
   
  if (buffer != null)
   {
    int remaining = len;

    if ((bytesInBuf + remaining) >= bufferSize)
     {
      if ((isAutoFlush() == false) || (bufferOnly == true))
       {
        // A buffer-only writer grows instead of overflowing
        if (bufferOnly == true)
         {
          // Doubles and retries until the data fits. For example, 8000 buffered plus 20000 new
          // grows 8192 to 16384 and then to 32768.
          char[] newBuffer = new char[2 * bufferSize];
          System.arraycopy(buffer,0,newBuffer,0,bytesInBuf);
          buffer = newBuffer;
          bufferSize = 2 * bufferSize;
          write(cbuf, off, len);
          return;
         }
        else
          throw new IOException(msgs.getString("buffer_over"));
       }
      else
       {
        if (out == null) acquireResponseStream();
       
        if (bytesInBuf > 0)
         {
          out.write(buffer, 0, bytesInBuf);
          bytesAlreadyWritten = true;
         }

        bytesInBuf = 0;

        if (remaining >= bufferSize)
         {
          out.write(cbuf, off, len);
          bytesAlreadyWritten = true;
          return;
         }
       }
     }

   System.arraycopy(cbuf, off, buffer, bytesInBuf, len);
   bytesInBuf += len;

   }
  else
   {
    // When bufferSize was 0 there is no array, and every write goes straight to the target.
    if (out == null) acquireResponseStream();

    out.write(cbuf, off, len);
    bytesAlreadyWritten = true;
   }
 }

 private void acquireResponseStream() throws IOException
 {
   if (out == null)
     {
       // In 2.0-style include mode with a supplied writer, output goes to that writer instead of
       // the response.
       if (includeBuffer20Style && includeBufferBasedWriter != null)
         {
           this.out = includeBufferBasedWriter;
         }
       else
         out = acquireWriter(this.response, this);
     }
 }
  
 /**
  * Takes effect only before out is resolved, because out is cached after the first acquisition.
  */
 public void setExplicitCharSet(String charset)
 {
   this.explicitCharSet = charset;
 }

 ////////////////////////////////////////////////////////////////////////////
 // Static methods

 public static PrintWriter acquireWriter(ServletResponse response, 
                                         OracleJspWriter jspWriter)
   throws IOException
 {
   // Resolution order: first the Orion check, then an explicit charset, then response.getWriter().
   // IllegalStateException (the output stream was already obtained) or an unsupported encoding
   // falls back to a stream-based writer.
   if (JspUtil.isInOrion(response))
     return acquireWriterOrion(response, jspWriter);

   if ((jspWriter!=null) && (jspWriter.explicitCharSet != null))
     return acquireWriterIANA(response, jspWriter);

   PrintWriter retval = null;

   if (response == null)
     throw new IOException(msgs.getString("no_response"));

   try
     {
       retval = response.getWriter();
     }
   catch(IllegalStateException e)
     {
       retval = acquireWriterIANA(response, jspWriter);
     }
   catch(UnsupportedEncodingException e)
     {
       retval = acquireWriterIANA(response, jspWriter);
     }

   return retval;
 }

 public static PrintWriter acquireWriterIANA(ServletResponse response, OracleJspWriter jspWriter)
   throws IOException
 {
   // Charset priority is the writer's explicit charset, then the response encoding. A null charset
   // uses the platform default.
   PrintWriter retval = null;

   // An explicit charset of the writer takes precedence over the response encoding
   String ctype = (jspWriter==null) ? response.getCharacterEncoding() : 
                                     (jspWriter.explicitCharSet==null)? response.getCharacterEncoding() :
                                                                         jspWriter.explicitCharSet;
   String javaChar = ctype;
   
   try
   {
     if (ctype != null)
       {
         // Map the IANA name to a Java encoding name
         javaChar = JspUtil.convIANAtoJavaEncoding(ctype, false);

         if (javaChar == null)
           javaChar = ctype;

         
         retval = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), 
                                                         javaChar));
       }
     else
       {
         retval = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
       }
   }
   catch(UnsupportedEncodingException e)
     {
       // Fall back to the Java name of the Thai charset
       if (javaChar.equalsIgnoreCase(THAI_CHARSET_IANA))
         retval = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), 
                                                         THAI_CHARSET_JAVA));
       else
         throw e;
     }
   catch(IllegalStateException e)
     {
       throw e;
     }
   
   return retval;
 }

 public static PrintWriter acquireWriterOrion(ServletResponse response, OracleJspWriter jspWriter)
   throws IOException
 {
   PrintWriter retval = null;

   if (response == null)
     throw new IOException(msgs.getString("no_response"));
   
   try
     {
       // Calls getOutputStream first to see whether the stream is still available. If getWriter
       // was already used, this throws IllegalStateException and the existing writer is taken
       // instead.
       response.getOutputStream();
       retval = acquireWriterIANA(response, jspWriter);
     }
   catch(UnsupportedEncodingException e)
     {
       retval = acquireWriterIANA(response, jspWriter);
     }
   catch(IllegalStateException e)
     {
       retval = response.getWriter();
     }
   
   return retval; 
  }
 
 public static PrintWriter acquireHTMLReportWriter(ServletResponse response)
   throws IOException
 {
   // Same as the two-argument form with no explicit charset.
   return acquireHTMLReportWriter(response, null);
 }

 public static PrintWriter acquireHTMLReportWriter(ServletResponse response,
                                                   OracleJspWriter jspWriter) 
   throws IOException
 {
   PrintWriter pw;

   String origType = response.getCharacterEncoding();

   try
     {
       try
         {
           // Makes the response HTML while keeping its current encoding, for example
           // text/html;charset=UTF-8. A failure to set the type is ignored.
           response.setContentType("text/html;" + "charset=" + origType);
         }
       catch (Exception e)
         {
           // Ignored.
         }

       pw = acquireWriter(response, jspWriter);
       return pw;
     }
   catch (Exception e)
     {
       try
         {
           // If acquiring the writer failed, switches the type to HTML in ISO-8859-1 and tries
           // once more. An error from this second attempt reaches the caller.
           response.setContentType("text/html;charset=ISO-8859-1");
         }
       catch(Exception e2)
         {
           // Ignored.
         }

       pw = acquireWriter(response, jspWriter);
       return pw;
     }
 }
}
