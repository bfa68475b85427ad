/*
 * Supplies Brazilian Portuguese texts for the JSP runtime's messages as a ListResourceBundle,
 * which ResourceBundle.getBundle finds for locale pt_BR through its class-name suffix. getContents
 * hands the key/value rows to the base class. The base class indexes them on first use, so
 * getString can map a key such as write_failed to its sentence.
 */
package oracle.jsp.runtime;

import java.util.ListResourceBundle;

/**
 * Must keep the implicit public no-argument constructor, since getBundle instantiates bundle
 * classes reflectively.
 */
public class LocalStrings_pt_BR extends ListResourceBundle
{
  public Object[][] getContents()
  {
    // The static array is returned directly; the base class copies it into its lookup map the
    // first time a key is requested.
    return contents;
  }
  
  static final Object[][] contents = {
    { "bad_flush", "Descarga n\u00E3o permitida; JspWriter foi fechado." },
    { "buffer_over", "Overflow de Buffer do JspWriter" },
    { "exception_hdr", "Exce\u00E7\u00E3o:" },
    { "buffer_written", "N\u00E3o \u00E9 poss\u00EDvel limpar o buffer do JspWriter; os dados j\u00E1 foram gravados no fluxo." },
    { "no_response", "JspWriter n\u00E3o tem o objeto de resposta necess\u00E1rio" },
    { "bad_include_url", "Inclus\u00E3o de {0} falhou: s\u00F3 \u00E9 poss\u00EDvel incluir uma p\u00E1gina JSP ou HTML." },
    { "write_failed", "JspWriter.write falhou; JspWriter foi fechado anteriormente" },
    { "forward_failed", "Encaminhamento de {0} falhou: opera\u00E7\u00F5es de encaminhamento n\u00E3o s\u00E3o suportadas em ambientes anteriores ao servlet 2.1" },
    { "bad_forward_mime", "Encaminhamento de {0} falhou: n\u00E3o \u00E9 poss\u00EDvel encaminhar para este tipo de mime." },
    { "bad_forward_url", "Encaminhamento de {0} falhou: s\u00F3 \u00E9 poss\u00EDvel encaminhar para uma p\u00E1gina JSP ou HTML." },
    { "print_failed", "JspWriter.print falhou; JspWriter foi fechado anteriormente." },
    { "no_page_path", "N\u00E3o \u00E9 poss\u00EDvel determinar o caminho da p\u00E1gina." },
    { "bad_include_mime", "Inclus\u00E3o de {0} falhou: inclus\u00E3o n\u00E3o suportada para este tipo de mime." },
    { "include_failed", "Inclus\u00E3o de {0} falhou: inclus\u00E3o n\u00E3o suportada em ambientes anteriores ao servlet  2.1" },
    { "no_events", "N\u00E3o \u00E9 poss\u00EDvel executar aplica\u00E7\u00F5es JSP com eventos de script neste ambiente porque o executor do servlet n\u00E3o suporta interfaces de servlet 2.1." },
    { "headers_not_allowed", "Cabe\u00E7alhos de HTTP n\u00E3o podem ser alterados nesta resposta" },

    { "writer_obtained", "Gravador foi obtido" },
    { "outputstream_obtained", "OutputStream foi obtido" },

    { "not_bean", "{0} n\u00E3o \u00E9 um bean definido." },

    };
}
