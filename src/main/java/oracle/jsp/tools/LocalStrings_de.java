/*
 * German counterpart of LocalStrings. ResourceBundle.getBundle chooses it when the requested or
 * default locale has language "de", including region forms such as de_AT, whose candidate list
 * falls back to de before the base name. getBundle makes LocalStrings its parent, so a key this
 * table lacks returns the English text instead of raising MissingResourceException. A translation
 * must use the same {n} numbers as its English entry so that a caller's MessageFormat arguments
 * fill the right places whichever bundle is picked.
 */
package oracle.jsp.tools;

import java.util.ListResourceBundle;

/**
 * getBundle matches the _de suffix of the class name against the locale. As with the English
 * table, the class must stay public with its implicit no-argument constructor so getBundle can
 * instantiate it.
 */
public class LocalStrings_de extends ListResourceBundle 
{
     /**
      * The returned static array is read once by ListResourceBundle, on the first lookup, to build
      * its key map. Translations may order words differently from the English text because
      * MessageFormat places arguments by index. For example, "no_outdir" with "/tmp/out" gives
      * "Ausgabeverzeichnis: /tmp/out konnte nicht erstellt werden.", where the path sits
      * mid-sentence rather than at the end.
      */
     public Object[][] getContents() 
     {
         return contents;
     }

	/**
	 * The umlauts and ß are literal characters, so the source must be compiled with the encoding
	 * it is saved in, or getString returns garbled text. Number arguments still follow the default
	 * locale, not this bundle's locale, in the static MessageFormat.format: "jsp_translate" with
	 * 1200 reads "1.200 JSP-Datei(en)..." only when the default locale is German.
	 * "error_translating" with "a.jsp" and 5 yields "Fehler beim Übersetzen von a.jsp: Fehler 5".
	 */
	static final Object[][] contents =
	{
		{ "javac_msg", "Kompilieren von Java-Datei: {0}"},
		{ "schema", "Schema, in das der übersetzte Code geladen wird"},
		{ "sqlj_msg", "SQLJ: Verarbeiten von Datei: {0}"},
		{ "loadjava_exception", "LoadJava-Exception:"},
		{ "extend", "Klasse erweitert"},
		{ "file_path", "Dateipfad ist: {0} "},
		{ "file_io_err", "E/A-Fehler für Datei {0}:"},
		{ "readonly_file", "Fehler: Nur-Lese-Zugriff für {0}"},
		{ "not_consistent_encoding", "Nicht alle JSP-Dateien befinden sich im gleichen Codierungsschema."},
		{ "options", "wobei <Optionen> einbezieht: "},
		{ "no_file", "Datei nicht gefunden: {0}"},
		{ "print_version", "Oracle JSP Translator "},
		{ "create_dir", "Erstellen von Verzeichnis: {0}"},
		{ "app_root_undefined", "Wenn JSP-Dateien im absoluten Pfad angegeben sind, muss appRoot angegeben werden."},
		{ "batchmask", "Die Dateierweiterungen in der Quell-Container-Datei, die wie ein Quellcode behandelt werden."},
		{ "no_res_provider", "Erstellen von Ressourcen-Provider nicht möglich."},
		{ "publishing", "Veröffentlichung erfolgt..."},
		{ "bad_option", "Fehler: Unbekannte Option: {0}"},
		{ "dir_not_exist", "Fehler: Kein Verzeichnis: {0}"},
		{ "deleteSource", "Quellcode-Dateien in generiertem Container auslassen."},
		{ "print_desc", "Veröffentlicht eine JSP nach dem Namen im Kontext:"},
		{ "option_error", "Fehler beim Verarbeiten von Option:"},
		{ "output", "Name der generierten Container-Datei, wenn diese sich von der Eingabedatei unterscheidet."},
		{ "print_usage", "Diese Verwendungsinformationen drucken"},
		{ "error", "Fehler:"},
		{ "file_msg", "Übersetzen von Datei: {0} "},
		{ "implement", "Schnittstelle implementiert"},
		{ "publish_param", "Parameter veröffentlichen:"},
		{ "encoding", "Codieren von Quelldateien"},
		{ "approot", "Pfad, der den relativen Anwendungsdateien in include-Anweisungen vorangestellt wird"},
		{ "package", "Package-Name für generierte JSP-Seite"},
		{ "print_unpublish_desc", "JSP aus dem NameSpace entfernen:"},
		{ "nothing_to_unpublish", "Es ist nichts zum Aufheben der Veröffentlichung vorhanden."},
		{ "parse_error", "Parsing-Fehler in {0}:"},
		{ "bad_approot_notexist", "Ungültige Anwendungs-Root: {0} ist nicht vorhanden!"},
		{ "classpath", "Weiterer Klassenpfad für javac"},
		{ "usage", "Verwendung:"},
		{ "no_outdir", "Ausgabeverzeichnis: {0} konnte nicht erstellt werden."},
		{ "version", "Oracle JSP-Versionsnummer"},
		{ "invalid_resolver", "Ungültiger Resolver:"},
		{ "no_classloader", "Kein Class Loader für Schema:"},
		{ "bad_approot_notdir", "Ungültige Anwendungs-Root: {0} ist kein Verzeichnis!"},
		{ "unpublish_error", "Fehler beim Aufheben der JSP-Veröffentlichung:"},
		{ "verbose", "Übersetzungsschritte drucken"},
		{ "nothing_to_translate", "Es ist nichts zum Übersetzen vorhanden."},
		{ "publish_succeeded", "Veröffentlichung erfolgreich ausgeführt."},
		{ "src_directory", "wo Java- oder SQLJ-Quelldateien generiert werden sollen."},
		{ "context", "Web-Domänenkontext für veröffentlichtes Servlet"},
		{ "hotload", "Hotload des statischen Textes aus  JSP in aurora vm"},
		{ "directory", "wo die generierten Binärdaten abgelegt werden sollen."},
		{ "invalid_schema", "Ungültiges Schema:"},
		{ "jsp_translate", "{0} JSP-Datei(en) wurde(n) erfolgreich übersetzt."},
		{ "db_conn_error", "Fehler bei Datenbankverbindung:"},
		{ "stateless", "JSP als stateless für mod8i-Optimierung kennzeichnen"},
		{ "sqlj_option", "SQLJ-Option angeben"},
		{ "help", "Geben Sie \"ojspc -help\" für verfügbare Optionen ein."},
		{ "calling_loadjava_file", "Aufrufen von LoadJava in load-Datei:  "},
		{ "many_globals", "Fehler: Nur eine globals.jsa pro Übersetzung zulässig!"},
		{ "nocompile", "Die generierte Java-Quelle nicht kompilieren"},
		{ "servletname", "Name des JSP-Servlets unter named_servlets "},
		{ "debug", "Zeilenzuordnung für Debugging generieren"},
		{ "bad_opt_list", "Ungültige oder unvollständige Optionsliste"},
		{ "cannot_find_jsp_b", "in Schema "},
		{ "cannot_find_jsp_a", "JSP-Ressource nicht gefunden: "},
		{ "no_jspfiles", "Keine JSP-Dateien gefunden!"},
		{ "virtualpath", "Virtueller Pfad für veröffentlichtes Servlet"},
		{ "calling_loadjava", "Aufrufen von LoadJava zum Kompilieren und Auflösen ..."},
		{ "bad_outdir", "Ungültiger Ausgabespeicherort: {0} ist kein Verzeichnis!"},
		{ "unpublish_param", "Veröffentlichung von Parametern aufheben:"},
		{ "hotloaded", "wurde mit Hotload geladen."},
		{ "publish_error", "Fehler beim Veröffentlichen von Servlet:"},
		{ "extres", "Externe Resource-Dateien für statische Texte generieren"},
		{ "no_sqlj", "SQLJ-Übersetzer-Klasse nicht gefunden:"},
		{ "bad_file", "Ungültige Eingabedatei \"{0}\": Kann nicht gelesen werden oder ist nicht vorhanden!"},
		{ "bad_container_file", "Fehler: \"{0}\" ist eine ungültige Archivdatei."},
		{ "multiple_encoding", "Doppelte page charset-Anweisungen in {0}."},
		{ "start_translation_batch", "Beginn der Übersetzung bei {0} Dateien..."},
		{ "start_translation", "Beginn der Übersetzung bei {0}"},
		{ "error_translating", "Fehler beim Übersetzen von {0}: Fehler {1}"},
		{ "done_translating", "Übersetzen bei {0} beendet."},
		{ "bad_compiler", "Fehler: Ungültiger Compiler {0} angegeben."},
		{ "too_many_compilers", "Es darf nur ein Compiler angegeben werden."},
		{ "null_resource", "Ungültiger Pfad oder Null-Ressource"},
		{ "resource_not_found", "Ermitteln von Ressource {0} nicht möglich."},
		{ "oldIncludeFromTop", "Anweisung relativ zur JSP der obersten Ebene einbeziehen (alt, vor JSP 1.2)"},
		{ "reqTimeIntrospection", "Introspektion für Anforderungszeit bei Beans und Objekten aktivieren"},
		{ "forgiveDupDirAttr", "Doppelte Anweisungsattribute zulassen"},
		{ "reduceTagCode", "Größe des für benutzerdefinierte Tags generierten Codes verringern"},
		{ "noTldXmlValidate", "TLD-XML-Dateien nicht validieren"},
		{ "xmlValidate", "Andere XML-Dateien, beispielsweise web.xml-Dateien, validieren"},
		{ "extraImports", "Durch Leerzeichen getrennte Liste in Anführungszeichen von zusätzlich zu importierenden Packages"},
		{ "container_detected", "Archiv wurde ermittelt. Der Inhalt von {0} wird jetzt verarbeitet..."},
		{ "making_sandbox", "Temporärer Bereich wird eingerichtet..."},
		{ "removing_sandbox", "Temporärer Bereich wird entfernt..."},
		{ "expanding_container", "Archiv im temporären Bereich wird erweitert..."},
		{ "extracting_entry_from_container", "{0} wird erweitert..."},
		{ "invalid_container_args", "Fehler: Für die Verarbeitung einer Archivdatei können -dir, -extend, -implement und -srcDir nicht verwendet werden."},
		{ "will_precompile", "{0} wird prekompiliert"},
		{ "creating_container", "{0} wird erstellt..."},
		{ "adding_to_container", "Hinzufügen von: {0}"},
		{ "adding_to_nested_container", "Hinzufügen von: {0}"},
	};
}
