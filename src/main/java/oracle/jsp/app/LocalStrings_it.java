/*
 * Supplies Italian texts for the JSP runtime's messages, which java.util.ResourceBundle returns
 * for an Italian locale. A caller fetches a sentence by its key, such as cannot_load_class. Where
 * the sentence contains {0} or {1}, it is formatted with java.text.MessageFormat.
 * ListResourceBundle obtains all pairs from getContents, so the contents array is where these
 * texts are defined.
 */
package oracle.jsp.app;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle chooses this class through its _it suffix. Keys not found here are
 * answered by the base bundle for the same base name.
 */
public class LocalStrings_it extends ListResourceBundle {

    /**
     * ListResourceBundle calls this once, lazily, and answers later lookups from its own map.
     */
    public Object[][] getContents() {
        // Returns the shared static array itself, not a copy.
        return contents;
    }

    /**
     * Rows are {key, text}, and a null key or null text makes ListResourceBundle throw
     * NullPointerException when loading. Under MessageFormat, '' yields one apostrophe. For
     * example, cannot_create_class with the argument "Foo" gives "Impossibile creare un'istanza
     * della classe Foo". The timeout_* texts have no placeholder, so any application name has to
     * be added by the caller.
     */
    static final Object[][] contents = {
        {"racp_not_impl","addClassPath basato sul repository non ancora implementato"},
    { "bad_string","L''oggetto {0} non è un''istanza \"Stringa\" valida" },
    { "not_sync","Errore Jsp imprevisto: voce non sincronizzata." },
    {"pcp_not_impl","addClassPath basato sul provider non ancora implementato"},
    {"compile_error_hdr","Errori di compilazione:"},
    {"no_files_rep","Il repository non è in grado di fornire i file."},
    { "no_read", "Non si dispone dell''accesso in lettura al file {0}" },
    {"no_param","Parametro di configurazione richiesto {0} mancante" },
    {"no_path_root","Impossibile determinare la radice del percorso di alias"},
    {"cannot_create_class","Impossibile creare un''istanza della classe {0}" },
    {"jsp_precompile_success","compilato correttamente."},
    {"invalid_request",
     "Richiesta non valida. Mancata corrispondenza tra i caratteri maiuscoli del nome della destinazione e quelli del nome del repository. Il nome della destinazione è: {0}; il nome del repository è: {1}"},
    {"bad_lang","Linguaggio script non valido per il compilatore configurato."},
    {"jsp_msg_hdr","Messaggio runtime JSP"},
    {"no_clspath","ClassPath vuoto."},
    {"bad_jar","{0} non è una directory o un file zip/jar oppure è un file zip/jar danneggiato."},
    {"cannot_load_class", "Impossibile caricare la classe {0}" },
    {"bad_encoding","Impossibile convertire {0} poiché la codifica {1} non è supportata in questo JDK"},
    {"bad_sqlj","JSP richiede una versione rientrante di SQLJ"},
    {"no_server_root","Impossibile determinare la radice del documento del server"},
    {"invalid_jsp_precompile_value","Valore del parametro jsp_precompile non valido"},
    {"bad_rep", "Il repository {0} non esiste."},
    {"sqlj_error","Errore di compilazione SQLJ"},
    { "bad_file","L''oggetto {0} non è un''istanza \"File\" valida" },
    { "timeout_reflection","Errore di riflessione del thread di timeout per l'applicazione" },
    { "timeout_fatal","Errore irreversibile del thread di timeout per l'applicazione" }
    };
 

}
