/*
 * Korean messages, picked when the default locale's language is ko, covering all nine keys of the
 * default bundle.
 */
package oracle.jsp;

import java.util.ListResourceBundle;

//----------------------------------------------------------------------
// LocalStrings_ko - Korean
//----------------------------------------------------------------------
/**
 *
 * <p>Overview: a selection of localized messages for the JSP servlet package.
 *
 */
//----------------------------------------------------------------------

public class LocalStrings_ko extends ListResourceBundle
{
  /**
   * As in other languages, bad_page_encoding places {1} ahead of {0}; MessageFormat fills slots by
   * their index, not their position in the text.
   */
  public Object[][] 
  getContents() 
  {
    // The one static array serves every call and must stay unchanged.
    return contents; 
  }

  //----------------------------------------------------------------------

  static final Object[][] contents = { 
    {"cannot_reload_page", "<br>" +
      "최상위 레벨이 아니기 때문에 {0} 페이지를 재로드할 수 없습니다.<br> 요청을 다시 보내십시오."},
    {"exception_hdr", "예외 사항:"},
    {"requestURI_hdr",  "요청 URI:"},
    {"cannot_dispatch_page", "JspServlet: 요청된 다음 페이지에 할당 불가: "},
    {"bad_encoding", "부적합한 암호화가 지정되었습니다. {0}이(가) 와야 하나 {1}이(가) 사용되었습니다."},
    {"jspError_hdr","JSP 오류:"},
    {"file_not_found_exception", "OracleJSP: java.io.FileNotFoundException:<p>초기 매개변수 <code>debug_mode</code>를 \"true\"로 설정하여 전체 예외 사항 메시지를 확인하십시오."},
    {"timeout_fatal","JspTimeoutThread에서 치명적인 오류 발생"},
    {"bad_page_encoding","{1} 페이지에 대한 잘못된 인코딩 {0}"},
  };
}
