/*
 * Gives the Brazilian Portuguese text for the oracle.jsp.app.LocalStrings messages.
 * ResourceBundle.getBundle tries the most specific candidate first, so a pt_BR locale resolves to
 * this class. Other Portuguese locales such as pt_PT do not match its country suffix and fall back
 * along the chain. The rows in contents map each shared message key to its translation, with {0}
 * and {1} standing for arguments the caller fills in.
 */
package oracle.jsp.app;

import java.util.ListResourceBundle;

/**
 * getContents is the one method ListResourceBundle requires, and lookups, key enumeration and
 * parent fallback all come from the superclass.
 */
public class LocalStrings_pt_BR extends ListResourceBundle
{
  /**
   * Get the contents of the Resource.
   * @return The contents of the Resource.
   */  
  public Object[][] getContents() 
  {
    // Returns the same static array on every call. A row with a null key or value would make
    // ListResourceBundle throw when it builds its lookup.
    return contents;
  }

  /**
   * Local Message strings
   */
  static final Object[][] contents =
  {
    {"racp_not_impl",
     "Comando addClassPath baseado em repositório ainda não implementado"},
    {"bad_string", "Objeto {0} não é uma instância de \"String\" válida"},
    {"not_sync", "Erro de Jsp inesperado -- entrada não sincronizada."},
    {"pcp_not_impl", "Comando addClassPath baseado em provedor ainda não implementado"},
    {"compile_error_hdr", "Erros ao compilar:"},
    {"no_files_rep", "Repositório não é capaz de fornecer arquivos."},
    {"no_read", "Não há acesso de leitura para o arquivo {0}"},
    {"no_param", "Parâmetro de configuração necessário não encontrado {0}"},
    {"no_path_root", "Não foi possível determinar a raiz do caminho utilizada no apelido"},
    {"cannot_create_class", "Não é possível instanciar a classe {0}"},
    {"jsp_precompile_success", "foi compilado com sucesso."},
    {"invalid_request",
      "Resposta inválida. Incompatibilidade entre capitalização do destino e nome do repositório. O nome do destino é: {0}, enquanto o nome do repositório é: {1}"},
    {"bad_lang", "Linguagem de script inválida para o compilador configurado."},
    {"jsp_msg_hdr", "Mensagem em Tempo de Execução de JSP"},
    {"no_clspath", "ClassPath está vazio."},
    {"bad_jar",
     "{0} não é um diretório ou arquivo zip/jar; se for um arquivo zip/jar, está danificado."},
    {"cannot_load_class", "Não é possível carregar a classe {0}"},
    {"bad_encoding",
     "Não é possível traduzir {0} porque a codificação de {1} não é suportada neste JDK"},
    { "bad_sqlj", "JSP requer a versão reentrante de SQLJ" },
    { "no_server_root", "Não é possível determinar a raiz de documento do servidor" },
    { "invalid_jsp_precompile_value", "Valor do parâmetro jsp_precompile inválido" },
    { "bad_rep", "Repositório {0} não existe!" },
    { "sqlj_error", "Erro de compilação SQLJ" },
    { "bad_file", "Objeto {0} não é uma instância de \"Arquivo\" válida" },
    { "timeout_reflection", "Erro de reflexão com thread de timeout para a aplicação" },
    { "timeout_fatal", "Erro fatal com thread de timeout para a aplicação " }
  };

}
