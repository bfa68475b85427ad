/*
 * Supplies French texts for the JSP runtime's messages, which java.util.ResourceBundle returns for
 * a French locale. Callers fetch a text by its key, for example no_read. When the text has {0} or
 * {1}, they format it with java.text.MessageFormat. ListResourceBundle fills its lookup map from
 * getContents, so all of this bundle's texts come from the contents array.
 */
package oracle.jsp.app;

import java.util.ListResourceBundle;

/**
 * The _fr suffix makes ResourceBundle.getBundle use this class for French locales that have no
 * more specific bundle. Keys absent here are resolved by the base bundle.
 */
public class LocalStrings_fr extends ListResourceBundle {

    /**
     * ListResourceBundle calls this once, on first use, and keeps the pairs in its own map.
     */
    public Object[][] getContents() {
        // Returns the shared static array directly on each call.
        return contents;
    }

    /**
     * Each row is {key, text}, and a null key or null text makes ListResourceBundle throw
     * NullPointerException while loading. In the placeholder patterns, apostrophes are written as
     * '' because MessageFormat treats a single quote as the start of quoted text. For example,
     * bad_file with the argument "x" formats to "L'objet x n'est pas une instance "File" valide".
     * The timeout_* texts end in a space so that an application name can be appended.
     */
    static final Object[][] contents = {
        {"racp_not_impl","AddClassPath basé sur le référentiel non encore implémenté"},
    { "bad_string","L''objet {0} n''est pas une instance \"String\" valide" },
    { "not_sync","Erreur de la page JSP inattendue -- entrée non synchronisée." },
    {"pcp_not_impl","AddClassPath basé sur le fournisseur non encore implémenté"},
    {"compile_error_hdr","Erreurs de compilation :"},
    {"no_files_rep","Le référentiel n'est pas en mesure de fournir les fichiers."},
    { "no_read", "Vous n''avez pas accès en lecture au fichier {0}" },
    {"no_param","Absence du paramètre de configuration {0} requis" },
    {"no_path_root","Impossible de déterminer la racine du chemin correspondant à l'alias"},
    {"cannot_create_class","Impossible d''instancier la classe {0}" },
    {"jsp_precompile_success","a été compilé avec succès."},
    {"invalid_request",
     "Demande non valide. Non-concordance entre la mise en majuscules du nom de la cible et le nom du référentiel. Le nom de la cible est {0}, tandis que celui du référentiel est {1}"},
    {"bad_lang","Langage de script non valide pour le compilateur configuré."},
    {"jsp_msg_hdr","Message d'exécution de la page JSP"},
    {"no_clspath","La variable d'environnement ClassPath est vide."},
    {"bad_jar","{0} n''est pas un répertoire ni un fichier zip/jar, ou le fichier zip/jar est endommagé."},
    {"cannot_load_class","Impossible de charger la classe {0}" },
    {"bad_encoding","Impossible de traduire {0} car l''encodage {1} n''est pas pris en charge dans ce JDK"},
    {"bad_sqlj","La page JSP requiert une version invariante de SQLJ"},
    {"no_server_root","Impossible de déterminer la racine des documents du serveur"},
    {"invalid_jsp_precompile_value","Valeur du paramètre jsp_precompile non valide"},
    {"bad_rep", "Le référentiel {0} n''existe pas."},
    {"sqlj_error","Erreur de compilation SQLJ"},
    { "bad_file","L''objet {0} n''est pas une instance \"File\" valide" },
    { "timeout_reflection","Erreur de réflexion liée au thread de temporisation de l'application " },
    { "timeout_fatal","Erreur grave liée au thread de temporisation de l'application " }
    };
 

}
