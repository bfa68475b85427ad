/*
 * Provides the Japanese message table of the oracle.jsp.app.LocalStrings bundle family, and
 * ResourceBundle.getBundle picks this class by its _ja suffix for Japanese locales. Each row pairs
 * a message key with its text, and the keys are shared with the other locale tables. In the text,
 * {0} and {1} mark positional arguments.
 */
package oracle.jsp.app;

import java.util.ListResourceBundle;

/**
 * A key absent from this table is looked up in the parent bundle of the ResourceBundle chain, so a
 * row can be missing here without breaking the lookup.
 */
public class LocalStrings_ja extends ListResourceBundle
{
  /**
   * Get the contents of the Resource.
   * @return The contents of the Resource.
   */  
  public Object[][] getContents() 
  {
    // Hands back the static array itself, not a copy.
    return contents;
  }

  /**
   * Local Message strings
   */
  static final Object[][] contents =
  {
    {"racp_not_impl",
     "リポジトリ・ベースのaddClassPathが実装されていません。"},
    {"bad_string", "オブジェクト: {0}は無効な\"文字列\"インスタンスです。"},
    {"not_sync", "予期しないJSPエラー -- エントリが同期化されていません。"},
    {"pcp_not_impl", "プロバイダ・ベースのaddClassPathが実装されていません。"},
    {"compile_error_hdr", "コンパイル・エラー:"},
    {"no_files_rep", "リポジトリはファイルを提供できません。"},
    {"no_read", "ファイル: {0}に対する読取りアクセス権がありません。"},
    {"no_param", "必須構成パラメータ: {0}が欠落しています。"},
    {"no_path_root", "別名のパス・ルートを判断ができません。"},
    {"cannot_create_class", "クラス: {0}をインスタンス化できません。"},
    {"jsp_precompile_success", "正常にコンパイルされました。"},
    {"invalid_request",
     "無効な要求です。大文字のターゲットとリポジトリ名が一致していません。ターゲット名: {0}、リポジトリ名: {1}"},
    {"bad_lang", "構成されたコンパイラに対して無効なスクリプト言語です。"},
    {"jsp_msg_hdr", "JSPランタイム・メッセージ"},
    {"no_clspath", "CLASSPATHが空です。"},
    {"bad_jar",
     "{0}が、ディレクトリまたはzip/jarファイルではないか、zip/jarファイルである場合はファイルが破損しています。"},
    {"cannot_load_class", "クラス: {0}をロードできません。"},
    {"bad_encoding",
     "{1}エンコーディングはこのJDKでサポートされていないため、{0}を変換できません。"},
    {"bad_sqlj", "JSPにはSQLJのリエントラント・バージョンが必要です。"},
    {"no_server_root", "サーバーのドキュメント・ルートを判断できません。"},
    {"invalid_jsp_precompile_value", "jsp_precompileパラメータの値が無効です。"},
    {"bad_rep", "リポジトリ: {0}は存在しません。"},
    {"sqlj_error", "SQLJコンパイル・エラー"},
    {"bad_file", "オブジェクト: {0}は無効な\"ファイル\"インスタンスです。"},
    {"timeout_reflection",
     "アプリケーションのタイムアウト・スレッドにより反映エラーが発生しました。"},
    {"timeout_fatal",
     "アプリケーションのタイムアウト・スレッドにより致命的エラーが発生しました。"},
  };

}
