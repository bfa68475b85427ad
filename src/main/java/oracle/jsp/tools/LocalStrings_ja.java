/*
 * Japanese-language message table for a JSP translation and publishing command-line tool, supplied
 * through the standard java.util.ResourceBundle mechanism. The class name ends in _ja, so
 * ResourceBundle.getBundle selects it for a Japanese locale by naming convention.
 * ListResourceBundle calls getContents once and builds a lookup table from the key and text pairs
 * in the static array. Any key missing here falls back to a less specific bundle of the same
 * family, if one exists.
 */
package oracle.jsp.tools;

import java.util.ListResourceBundle;

/**
 * Lookups go through the inherited getString or getObject, which search the table built from
 * getContents and never a subclass override.
 */
public class LocalStrings_ja extends ListResourceBundle {
    /**
     * Each row is a key then its localized text; ListResourceBundle rejects a null key or value
     * with NullPointerException, and a repeated key would silently replace the earlier row.
     * Markers such as {0} and {1} use java.text.MessageFormat syntax and are filled by the caller:
     * for example, formatting file_msg with the argument index.jsp gives "ファイル:
     * index.jspを変換しています". error_translating takes two arguments, the file at {0} and the error at
     * {1}. Because MessageFormat treats a single quote as an escape, adding an apostrophe to any
     * text would change its output. Entries such as print_version and cannot_find_jsp_a end in a
     * space or a colon so that further text can follow them.
     */
    static final Object[][] contents = {
        {"javac_msg", "Javaファイル: {0}をコンパイルしています。"},
        {"schema", "変換したコードをロードするスキーマ"},
        {"sqlj_msg", "SQLJ: ファイルを処理しています: {0}"},
        {"loadjava_exception", "LoadJava例外:"},
        {"extend", "拡張するクラス"},
        {"file_path", "ファイル・パス: {0}"},
        {"file_io_err", "ファイル: {0}のI/Oエラー:"},
        {"readonly_file", "Error: {0}に読取り専用の権限が見つかりました"},
        {"not_consistent_encoding", "すべてのJSPファイルが同一のコード体系にあるわけではありません。"},
        {"options", "<options>に含まれる内容: "},
        {"no_file", "ファイルが見つかりません: {0}"},
        {"print_version", "Oracle JSP Translator "},
        {"create_dir", "ディレクトリ: {0}を作成しています。"},
        {"app_root_undefined", "絶対パスにJSPファイルを指定したときは、appRootの指定が必要です。"},
        {"batchmask", "ソース・コードとして扱われるソース・コンテナ・ファイル内のファイル名拡張子。"},
        {"no_res_provider", "リソース・プロバイダを作成できません。"},
        {"publishing", "公開中です..."},
        {"bad_option", "エラー: 不明なオプション: {0}"},
        {"dir_not_exist", "エラー: そのようなディレクトリはありません: {0}"},
        {"deleteSource", "生成されたコンテナ内で除外されたソース・コード・ファイル。"},
        {"print_desc", "コンテキスト名による公開したJSP:"},
        {"option_error", "オプションの処理エラー:"},
        {"output", "入力ファイルと異なる場合、生成されたコンテナ・ファイルの名前。"},
        {"print_usage", "この使用情報を出力します。"},
        {"error", "エラー:"},
        {"file_msg", "ファイル: {0}を変換しています"},
        {"implement", "実装するインタフェース"},
        {"publish_param", "公開パラメータ:"},
        {"encoding", "ソース・ファイルのコード化"},
        {"approot", "インクルード・ディレクティブ内のアプリケーション相対ファイルに付加するパス"},
        {"package", "生成されたJSPページのパッケージ名"},
        {"print_unpublish_desc", "ネームスペースからJSPを削除:"},
        {"nothing_to_unpublish", "非公開とするものはありません。"},
        {"parse_error", "{0}の解析エラー:"},
        {"bad_approot_notexist", "アプリケーション・ルートが無効です: {0}が存在しません。"},
        {"classpath", "javacのための追加クラスパス"},
        {"usage", "使用方法:"},
        {"no_outdir", "出力ディレクトリを作成できません: {0}"},
        {"version", "Oracle JSPバージョン番号"},
        {"invalid_resolver", "リゾルバが無効です:"},
        {"no_classloader", "スキーマのクラス・ローダーがありません:"},
        {"bad_approot_notdir", "アプリケーション・ルートが無効です: {0}はディレクトリではありません。"},
        {"unpublish_error", "JSP非公開エラー:"},
        {"verbose", "トランザクション・ステップを表示します。"},
        {"nothing_to_translate", "変換するものはありません。"},
        {"publish_succeeded", "公開に成功しました。"},
        {"src_directory", "JavaまたはSQLJソース・ファイルを生成する場所"},
        {"context", "公開したサーブレットのWebドメイン・コンテキスト"},
        {"hotload", "JSPのスタティック・テキストをaurora vmにホットロードします。"},
        {"directory", "生成されたバイナリを格納する場所"},
        {"invalid_schema", "スキーマが無効です:"},
        {"jsp_translate", "{0} JSPファイルが正常に変換されました。"},
        {"db_conn_error", "データベース接続エラー:"},
        {"stateless", "mod8i最適化のためのステートレスによるJSPマーク"},
        {"sqlj_option", "SQLJオプションを指定します。"},
        {"help", "使用可能なオプションを表示するには\"ojspc -help\"と入力してください。"},
        {"calling_loadjava_file", "ファイルをロードするためにLoadJavaをコール中:"},
        {"many_globals", "エラー: globals.jsaは、各トランザクションに1つのみです。"},
        {"nocompile", "生成されたJavaソースをコンパイルしない"},
        {"servletname", "named_servletsのJSPサーブレット名"},
        {"debug", "デバッグ用の行マップを生成"},
        {"bad_opt_list", "オプション・リストが無効または不完全です。"},
        {"cannot_find_jsp_b", "スキーマ内"},
        {"cannot_find_jsp_a", "JSPリソースが検索できません: "},
        {"no_jspfiles", "JSPファイルが見つかりません。"},
        {"virtualpath", "公開したサーブレットの仮想パス"},
        {"calling_loadjava", "コンパイルおよび解決のためにLoadJavaをコール中..."},
        {"bad_outdir", "無効な出力位置: {0}はディレクトリではありません。"},
        {"unpublish_param", "非公開パラメータ:"},
        {"hotloaded", "ホットロードされました。"},
        {"publish_error", "サーブレットの公開エラー:"},
        {"extres", "静的テキストの外部リソース・ファイルを生成"},
        {"no_sqlj", "SQLJトランスレータ・クラスが見つかりません:"},
        {"bad_file", "無効な入力ファイル\"{0}\": 読込み不可または存在しません。"},
        {"bad_container_file", "エラー: \"{0}\"は無効なアーカイブ・ファイルです。"},
        {"multiple_encoding", "{0}内でページ・キャラクタ・セット・ディレクティブが重複しています"},
        {"start_translation_batch", "{0}ファイルで翻訳を開始しています..."},
        {"start_translation", "{0}で翻訳を開始しています"},
        {"error_translating", "{0}の翻訳中にエラーが発生しました: エラー{1}"},
        {"done_translating", "{0}での翻訳が終了しました"},
        {"bad_compiler", "エラー: 無効なコンパイラ{0}が指定されました。"},
        {"too_many_compilers", "1つのコンパイラしか指定できません。"},
        {"null_resource", "無効なパスまたはNULLリソースが見つかりました"},
        {"resource_not_found", "リソース{0}の位置を特定できません"},
        {"oldIncludeFromTop", "トップ・レベルJSP(旧バージョン、JSP 1.2より前)に関連するインクルード・ディレクティブ"},
        {"reqTimeIntrospection", "Beanおよびオブジェクトでの要求時間イントロスペクションを使用可能にします"},
        {"forgiveDupDirAttr", "ディレクティブ属性の重複を許可"},
        {"reduceTagCode", "カスタム・タグ用に生成されたコードのサイズを減らします"},
        {"noTldXmlValidate", "TLD XMLファイルは検証しません"},
        {"xmlValidate", "web.xmlなどの他のXMLファイルを検証します"},
        {"extraImports", "インポートする追加パッケージの引用符付きスペースで区切られたリスト"},
        {"container_detected", "見つかったアーカイブ、{0}の内容を処理しています..."},
        {"making_sandbox", "一時領域を設定しています..."},
        {"removing_sandbox", "一時領域を削除しています..."},
        {"expanding_container", "一時領域でアーカイブを拡張しています..."},
        {"extracting_entry_from_container", "{0}を拡張しています..."},
        {"invalid_container_args", "エラー: アーカイブ・ファイルの実行中は-dir、-extend、-implementまたは-srcDirを使用できません。"},
        {"will_precompile", "{0}をプリコンパイルします"},
        {"creating_container", "{0}を作成しています..."},
        {"adding_to_container", "{0}を追加しています"},
        {"adding_to_nested_container", "{0}を追加しています"}
    };

    /**
     * Returns the static array itself rather than a copy. ListResourceBundle reads it lazily on
     * the first lookup, so every instance of this class shares the same rows.
     */
    public Object[][] getContents() {
        return contents;
    }
}
