/*
 * Holds the page runtime's default messages as key and text pairs. ResourceBundle.getBundle falls
 * back to it, and code reads a text with getString on its key, as Servlet20InclRespGenerator does
 * with writer_obtained and outputstream_obtained.
 */
package oracle.jsp.runtime;

import java.util.ListResourceBundle;

/**
 * Default (English) messages of the page runtime, used when no LocalStrings_xx bundle matches the
 * locale. Messages with {0} are formatted with java.text.MessageFormat.
 */
public class LocalStrings extends ListResourceBundle
{
  public Object[][] getContents()
  {
    // Returns the shared array itself; ListResourceBundle reads it once to build its lookup table.
    return contents;
  }

  /**
   * Neither keys nor texts may be null, or ListResourceBundle throws NullPointerException when
   * loading. Texts with {0} go through MessageFormat, where a single quote starts quoted text, so
   * a literal quote must be written as two.
   */
  static final Object[][] contents = {
    { "bad_flush", "Illegal flush, JspWriter has been closed." },
    { "buffer_over", "JspWriter buffer overflow" },
    { "exception_hdr", "Exception:" },
    { "buffer_written", "Cannot clear the JspWriter buffer, data has already been written to the stream." },
    { "no_response", "JspWriter is missing the required response object." },
    { "bad_include_url", "Include {0} failed: only a JSP or HTML page can be included." },
    { "write_failed", "JspWriter.write failed, JspWriter was previously closed." },
    { "forward_failed", "Forward {0} failed: forward is not supported in servlet environments before version 2.1" },
    { "bad_forward_mime", "Forward {0} failed: cannot forward to this mime type." },
    { "bad_forward_url", "Forward {0} failed: can only forward to a JSP or HTML page." },
    { "print_failed", "JspWriter.print failed, JspWriter was previously closed." },
    { "no_page_path", "Unable to determine the page path." },
    { "bad_include_mime", "Include {0} failed: include is not supported for this mime type." },
    { "include_failed", "Include {0} failed: include is not supported in servlet environments before version 2.1" },
    { "no_events", "Cannot run JSP applications with script events in this environment because the servlet engine does not support the servlet 2.1 interfaces." },
    { "headers_not_allowed", "HTTP headers cannot be modified in this response" },

    { "writer_obtained", "A Writer has been obtained" },
    { "outputstream_obtained", "An OutputStream has been obtained" },

    { "not_bean", "{0} is not a defined bean." },

    };
}
