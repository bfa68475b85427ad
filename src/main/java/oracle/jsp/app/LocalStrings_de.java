/*
 * Supplies German texts for the JSP runtime's messages as key/text pairs, which
 * java.util.ResourceBundle returns when a German locale is requested. A caller looks up a key such
 * as bad_rep and gets the German sentence. Texts containing {0} or {1} are patterns that
 * java.text.MessageFormat fills with arguments. ListResourceBundle builds its lookup table from
 * getContents, so the contents array is where these texts live.
 */
package oracle.jsp.app;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle matches the _de suffix against the requested locale; a key missing here
 * is looked up in the parent bundle for the same base name.
 */
public class LocalStrings_de extends ListResourceBundle {

    /**
     * ListResourceBundle reads this array the first time a key is needed and then answers later
     * lookups from its own map.
     */
    public Object[][] getContents() {
        // Returns the same static array on every call, not a copy.
        return contents;
    }

    /**
     * Each row is {key, text}, and a null key or null text makes ListResourceBundle throw
     * NullPointerException while loading. For example, bad_encoding with the arguments "a.jsp" and
     * "X" formats to "Übersetzen von a.jsp nicht möglich, weil die X-Codierung ...". The timeout_*
     * texts end in a space and have no placeholder, so a caller can append the application name
     * directly.
     */
    static final Object[][] contents = {
        {"racp_not_impl",  "Repository-basierter addClassPath noch nicht implementiert."},
    { "bad_string","Objekt {0} ist keine gültige \"String\"-Instanz" },
    { "not_sync","Unerwarteter JSP-Fehler - Eintrag ist nicht synchronisiert." },
    {"pcp_not_impl",  "Provider-basierter addClassPath noch nicht implementiert."},
    {"compile_error_hdr", "Fehler beim Kompilieren:"},
    {"no_files_rep",  "Repository kann keine Dateien zur Verfügung stellen."},
    { "no_read", "Kein Lesezugriff für Datei {0}" },
    { "no_param","Fehlender erforderlicher Konfigurationsparameter {0}" },
    {"no_path_root",  "Bestimmen des mit Alias versehenen Pfad-Roots nicht möglich."},
    {"cannot_create_class", "Instantiieren von Klasse {0} nicht möglich." },
    {"jsp_precompile_success", "wurde erfolgreich kompiliert."},
    {"invalid_request",
     "Ungültige Anforderung. Keine Übereinstimmung zwischen der Groß-/Kleinschreibung des Ziels und dem Repository-Namen. Zielname ist: {0}, Repository-Name ist: {1}"},
    {"bad_lang",  "Ungültige Skriptsprache für konfigurierten Compiler."},
    {"jsp_msg_hdr", "JSP Runtime-Meldung"},
    { "no_clspath", "ClassPath ist leer." },
    {"bad_jar", "{0} ist kein Verzeichnis bzw. keine ZIP-/JAR-Datei. Wenn es sich um eine ZIP-/JAR-Datei handelt, ist diese fehlerhaft."},
    {"cannot_load_class",  "Laden von Klasse {0} nicht möglich." },
    {"bad_encoding", "Übersetzen von {0} nicht möglich, weil die {1}-Codierung in diesem JDK nicht unterstützt wird." },
    {"bad_sqlj",  "JSP erfordert eine Re-Entrant-Version von SQLJ."},
    {"no_server_root", "Bestimmen von Dokument-Root des Servers nicht möglich."},
    {"invalid_jsp_precompile_value",  "Ungültiger jsp_precompile-Parameterwert."},
    {"bad_rep", "Repository {0} ist nicht vorhanden!"},
    {"sqlj_error", "SQLJ-Kompilierungsfehler"},
    { "bad_file","Objekt {0} ist keine gültige \"File\"-Instanz" },
    { "timeout_reflection","REFLECTION-Fehler mit Timeout-Thread für Anwendung " },
    { "timeout_fatal","Abbruchfehler mit Timeout-Thread für Anwendung " }
    };
 

}
