/*
 * Holds the French message texts of the JSP runtime in a ListResourceBundle, which
 * ResourceBundle.getBundle chooses for a fr locale that has no more specific class. The lookup
 * calls getContents, stores the key/value rows and answers getString with the text for a key. A
 * key not found here is looked up in the parent bundle.
 */
package oracle.jsp.runtime;

import java.util.ListResourceBundle;

/**
 * getBundle creates the bundle by reflection, which relies on the implicit public no-argument
 * constructor.
 */
public class LocalStrings_fr extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }
  
  static final Object[][] contents = {
    { "bad_flush", "Purge non autoris\u00E9e. JspWriter a \u00E9t\u00E9 ferm\u00E9." },
    { "buffer_over", "D\u00E9bordement du tampon de JspWriter" },
    { "exception_hdr", "Exception :" },
    { "buffer_written", "Impossible d'effacer le tampon de JspWriter. Les donn\u00E9es sont d\u00E9j\u00E0 \u00E9crites dans le flux de donn\u00E9es." },
    { "no_response", "Absence de l'objet response requis dans JspWriter." },
    { "bad_include_url", "Echec de Include {0} : seule une page JSP ou HTML peut \u00EAtre incluse." },
    { "write_failed", "Echec de JspWriter.write. JspWriter a \u00E9t\u00E9 pr\u00E9c\u00E9demment ferm\u00E9." },
    { "forward_failed", "Echec de Forward {0} : op\u00E9ration Forward non prise en charge dans les environnements de servlets ant\u00E9rieurs \u00E0 la version 2.1" },
    { "bad_forward_mime", "Echec de Forward {0} : op\u00E9ration Forward impossible vers ce type MIME." },
    { "bad_forward_url", "Echec de Forward {0} : op\u00E9ration Forward vers une page JSP ou HTML uniquement." },
    { "print_failed", "Echec de JspWriter.print. JspWriter a \u00E9t\u00E9 pr\u00E9c\u00E9demment ferm\u00E9." },
    { "no_page_path", "Impossible de d\u00E9terminer le chemin de la page." },
    { "bad_include_mime", "Echec de Include {0} : include non pris en charge pour ce type MIME." },
    { "include_failed", "Echec de Include {0} : include non pris en charge dans les environnements de servlets ant\u00E9rieurs \u00E0 la version 2.1" },
    { "no_events", "Impossible d''ex\u00E9cuter des applications JSP avec des \u00E9v\u00E9nements associ\u00E9s \u00E0 des script dans cet environnement car l'utilitaire d'ex\u00E9cution de servlets ne prend pas en charge les interfaces de servlet 2.1." },
    { "headers_not_allowed", "Impossible de modifier les en-t\u00EAtes HTTP dans cette r\u00E9ponse" },

    { "writer_obtained", "Processus d'\u00E9criture obtenu" },
    { "outputstream_obtained", "OutputStream obtenu" },

    { "not_bean", "{0} n''est pas un bean d\u00E9fini." },

    };
}
