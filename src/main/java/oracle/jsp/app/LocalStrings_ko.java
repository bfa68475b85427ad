/*
 * Holds the Korean messages of the oracle.jsp.app.LocalStrings family, which
 * ResourceBundle.getBundle finds through the _ko class-name suffix when the locale's language is
 * Korean. ListResourceBundle turns the key and text rows of contents into its lookup. The keys
 * must keep matching the ones callers use, such as timeout_reflection and timeout_fatal in
 * TimeoutThread.
 */
package oracle.jsp.app;

import java.util.ListResourceBundle;

/**
 * Renaming a key here breaks only the Korean lookups: getString then falls back to the parent
 * bundle, or throws MissingResourceException if no bundle in the chain has the key.
 */
public class LocalStrings_ko extends ListResourceBundle
{
  /**
   * Get the contents of the Resource.
   * @return The contents of the Resource.
   */  
  public Object[][] getContents() 
  {
    // Returns the static table directly.
    return contents;
  }

  /**
   * Local Message strings
   */
  static final Object[][] contents =
  {
    {"racp_not_impl",
     "addClassPath 기반의 저장소가 아직 구현되지 않음"},
    {"bad_string", "{0} 객체는 적합한 \"문자열\" 인스턴스가 아님"},
    {"not_sync", "예상치 않은 Jsp 오류 -- 항목이 동기화되지 않았습니다."},
    {"pcp_not_impl", "addClassPath 기반의 제공자가 구현되지 않음"},
    {"compile_error_hdr", "컴파일 오류:"},
    {"no_files_rep", "저장소가 파일을 제공할 수 없습니다."},
    {"no_read", "{0} 파일에 대한 읽기 권한이 없음"},
    {"no_param", "필수 구성 매개변수 {0} 누락"},
    {"no_path_root", "별칭 경로 루트를 확인할 수 없음"},
    {"cannot_create_class", "{0} 클래스를 인스턴스화할 수 없음"},
    {"jsp_precompile_success", "은(는) 성공적으로 컴파일되었습니다."},
    {"invalid_request",
     "부적합한 요청. 대상 이름의 대문자가 저장소 이름과 일치하지 않습니다.  대상 이름: {0}, 저장소 이름: {1}"},
    {"bad_lang", "구성된 컴파일러에 대해 부적합한 스크립트 언어입니다."},
    {"jsp_msg_hdr", "JSP Runtime 메시지"},
    {"no_clspath", "ClassPath가 비어 있습니다."},
    {"bad_jar",
     "{0}은(는) 디렉토리나 zip/jar 파일이 아니거나 zip/jar 파일일 경우 파일이 손상되었습니다."},
    {"cannot_load_class", "{0} 클래스를 로드할 수 없음"},
    {"bad_encoding",
     "이 JDK에서 {1} 암호화를 지원하지 않기 때문에 {0}을(를) 변환할 수 없음"},
    { "bad_sqlj", "JSP는 SQLJ의 재진입 버전을 필요로 함" },
    { "no_server_root", "서버의 문서 루트를 확인할 수 없음" },
    { "invalid_jsp_precompile_value", "부적합한 jsp_precompile 매개변수 값" },
    { "bad_rep", "{0} 저장소가 존재하지 않습니다!" },
    { "sqlj_error", "SQLJ 컴파일 오류" },
    { "bad_file", "{0} 객체는 적합한 \"파일\" 인스턴스가 아님" },
    { "timeout_reflection",
      "응용 프로그램에 대한 시간 초과 스레드에 적용 오류 발생" },
    { "timeout_fatal",
      "응용 프로그램에 대한 시간 초과 스레드에 치명적인 오류 발생" }
  };

}
