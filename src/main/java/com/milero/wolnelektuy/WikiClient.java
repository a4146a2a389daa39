/*
 * Sends GET requests to a language edition of the Wikipedia API through one shared asynchronous
 * HTTP client, and turns wikitext into plain text.
 */
package com.milero.wolnelektuy;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

public class WikiClient {

  private static final String BASE_URL_1 = "http://";
  private static final String BASE_URL_2 = ".wikipedia.org/w/api.php";

  private static AsyncHttpClient client = new AsyncHttpClient();

  public static void get(String base, String url, RequestParams params, TextHttpResponseHandler responseHandler) {
      client.get(getAbsoluteUrl(base, url), params, responseHandler);
  }

  private static String getAbsoluteUrl(String baseurl, String relativeUrl) {
      return BASE_URL_1+baseurl+BASE_URL_2 + relativeUrl;
  }
  // wikitext
  public static String decodeText(String s) {
		  
	  if ( s.length() >= 1) {
		  String x =""; 
		  // usuń szablony
		  while (s.contains("{{") && s.indexOf("}}", s.indexOf("{{")) >= 0) {
			 // Cuts from the first "{{" to the next "}}": "A{{cite}}B" becomes "AB", and "A{{x}}",
			 // where the braces end the string, becomes "A".
			 x = s.substring(0, s.indexOf("{{"));
			 s = s.substring(s.indexOf("{{")+2);
			 if (s.indexOf("}}")+2 < s.length()) s = x+s.substring(s.indexOf("}}")+2);
			 else s = x;
		  }
		  // Removes from "<ref" through the next "/ref>", so "T<ref>src</ref>." becomes "T.".
		  while (s.contains("<ref") && s.indexOf("/ref>", s.indexOf("<ref")) >= 0) {
				 x = s.substring(0, s.indexOf("<ref"));
				 s = s.substring(s.indexOf("<ref")+4);
				 s = x+s.substring(s.indexOf("/ref>")+5);
		  }
		  
		  // zamień [[]]
		  while (s.contains("[[") && s.indexOf("]]", s.indexOf("[[")) >= 0) {
			  // "[[Warszawa|stolica]]" becomes "stolica" and "[[Kraków]]" becomes "Kraków";
			  // replace rewrites every copy of the same link at once.
			  x = s.substring(s.indexOf("[["), s.indexOf("]]", s.indexOf("[["))+2);
			  if (x.contains("|")) s = s.replace(x, x.substring(x.indexOf('|')+1, x.indexOf("]]"))); 
			  else s = s.replace(x, x.substring(x.indexOf("[[")+2, x.indexOf("]]"))); 
		  } 
		  // Leftover unmatched brackets are dropped.
		  s = s.replace("[[","");
		  s = s.replace("]]","");
	  }
	  return s;
  }


}
