/*
 * Japanese variant of LocalStrings for ja locales, with its text stored as Unicode characters in
 * the source, so the compiler's source encoding must match the file's.
 */
package oracle.jsp.provider;

import java.util.ListResourceBundle;

public class LocalStrings_ja extends ListResourceBundle
{
	public Object[][] getContents() {return contents;}
	/**
	 * Keys and placeholders match the base bundle.
	 */
	static final Object[][] contents =
	{
		{"no_ctx_path", "サーブレット・コンテキストからのコンテキスト・パスを確認できません。"},
		{"bad_root", "{0}が{1}に含まれていません。"},
		{"null_provider", "プロバイダ・パス情報はNULLにできません。"},
		{"no_encoding", "予期しないJSP I/Oエラー: UnsupportedEncodingExceptionが見つかりましたが、エンコーディングが指定されていません。"},
		{"bad_session", "セッション: {0}は無効です。"},
		{"bad_request", "無効な要求オブジェクトです。要求されたJSP {0}にディスパッチできません。"},
		{"no_jspservlet", "JspServletの位置を特定できません。要求されたJSP {0}にディスパッチできません。"},
		{"no_real_path", "サーブレット・コンテキストからのリアル・パスを確認できません。"},
	};
}
