/*
 * Gives the Italian message texts of the JSP runtime through a ListResourceBundle, which
 * ResourceBundle.getBundle selects for the it locale. The base class calls getContents when a key
 * is first requested and copies the rows into a lookup table. It then serves getString and
 * getObject from that table.
 */
package oracle.jsp.runtime;

import java.util.ListResourceBundle;

public class LocalStrings_it extends ListResourceBundle
{
  /**
   * No copy is made: the same static array backs every instance of this bundle, and the base class
   * only reads it.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  
  /**
   * Row order does not matter for lookup because the rows go into a hash map; if a key appeared
   * twice, the later row would win. Values with {0}, such as bad_include_url, hold one placeholder
   * for an argument.
   */
  static final Object[][] contents = {
    { "bad_flush", "Aggiornamento non consentito, JspWriter \u00E8 stato chiuso." },
    { "buffer_over", "Overflow del buffer di JspWriter" },
    { "exception_hdr", "Eccezione:" },
    { "buffer_written", "Impossibile cancellare il buffer di JspWriter; i dati sono gi\u00E0 stati scritti nel flusso." },
    { "no_response", "JspWriter non ha rilevato l'oggetto di risposta richiesto." },
    { "bad_include_url", "Include {0} non riuscito: \u00E8 possibile includere solo una pagina JSP o HTML." },
    { "write_failed", "JspWriter.write non riuscito, JspWriter \u00E8 stato chiuso in precedenza." },
    { "forward_failed", "Forward {0} non riuscito: forward non supportato in ambienti precedenti a servlet versione 2.1" },
    { "bad_forward_mime", "Forward {0} non riuscito: impossibile eseguire il forward a questo tipo mime." },
    { "bad_forward_url", "Forward {0} non riuscito: \u00E8 possibile eseguire il forward solo a una pagina JSP o HTML." },
    { "print_failed", "JspWriter.print non riuscito, JspWriter \u00E8 stato chiuso in precedenza." },
    { "no_page_path", "Impossibile determinare il percorso della pagina." },
    { "bad_include_mime", "Include {0} non riuscito: include non supportato per questo tipo mime." },
    { "include_failed", "Include {0} non riuscito: include non supportato in ambienti precedenti a servlet versione 2.1" },
    { "no_events", "Impossibile eseguire le applicazioni JSP con eventi di script in questo ambiente poich\u00E9 il motore di esecuzione del servlet non supporta interfacce servlet versione 2.1." },
    { "headers_not_allowed", "Impossibile modificare le intestazioni HTTP in questa risposta" },

    { "writer_obtained", "L'operazione ha restituito un Writer" },
    { "outputstream_obtained", "L'operazione ha restituito OutputStream" },

    { "not_bean", "{0} non \u00E8 un bean definito." },

    };
}
