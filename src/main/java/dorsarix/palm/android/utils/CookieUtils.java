/*
 * Parses one Set-Cookie header string into a Cookie by reading the leading name=value pair and
 * then the attributes after it, stopping at a comma or at the end of the string. It also offers
 * two helpers that work on the resulting Cookie. parseCookie fills name, value, secure, expires,
 * path and domain. adjustExpiresTime pushes an expiry that has already passed four hours into the
 * future, and getHttpDomin turns the cookie's domain into an http address. Both helpers read
 * fields that parseCookie may leave unset, so they need cookies whose expires and domain are
 * filled.
 */
package dorsarix.palm.android.utils;

import dorsarix.palm.android.model.Cookie;

import android.net.http.AndroidHttpClient;

import java.util.Locale;

/**
 * Cookie解析工具类
 */
public class CookieUtils {
	
	private static final char PERIOD = '.';
	
	private static final String DOMAIN = "domain";
	
    private static final String PATH = "path";
    
    private static final String SECURE = "secure";
    
    private static final String HTTP_ONLY = "httponly";
    
    private static final String EXPIRES = "expires";
    
    private static final String MAX_AGE = "max-age";
    
    private static final char QUOTATION = '"';
    
    private static final char WHITE_SPACE = ' ';
    
    private static final char SEMICOLON = ';';
    
    private static final char EQUAL = '=';
    
    private static final char COMMA = ',';
    
    /**
     * Lengths of the two flag keywords, used to take a same-length slice at the current position
     * and compare it case-insensitively.
     */
    private static final int SECURE_LENGTH = SECURE.length();
    
    private static final int HTTP_ONLY_LENGTH = HTTP_ONLY.length();
    
    /**
     * Upper bound on the number of characters kept from a cookie value; longer values are cut, not
     * rejected.
     */
    private static final int MAX_COOKIE_LENGTH = 4096;
    
    
	/**
	 * 解析一条Set-Cookie字符串，返回第一个cookie，无法解析时返回null
	 */
	public static Cookie parseCookie(String cookieString) {
		
        // pos moves forward one space at a time, and the first non-space character starts the
        // cookie. The outer loop body therefore runs at most once past the spaces and always
        // returns from inside. Example: "a=1; path=/" gives name "a", value "1" and path "/".
        int pos = 0; // Position in string
        final int length = cookieString.length(); // Length of string
        int nextSemi; // Next semicolon
        int equalSign; // Next equals sign
		
        // Look for NAME=VALUE
        while (pos >= 0 && pos < length) {
        	
            // Skip whitespace to find start of cookie name
        	if (cookieString.charAt(pos) == WHITE_SPACE) {
                ++pos;
                continue;
            }
			
            nextSemi = cookieString.indexOf(SEMICOLON, pos);
            equalSign = cookieString.indexOf(EQUAL, pos);
            
            Cookie cookie = new Cookie();
            // An '=' counts as the name separator only when it comes before the first ';';
            // otherwise the whole segment up to ';' becomes the name and the value is null.
            if (equalSign != -1 && (nextSemi == -1 || equalSign < nextSemi)) {
                cookie.name = cookieString.substring(pos, equalSign);
                // For a quoted value, pos jumps to the closing quote so that a ';' inside the
                // quotes does not end the value. The quotes stay in the value, so a=\"x;y\" yields
                // the value \"x;y\" with its quotes. An unclosed quote makes the whole parse
                // return null.
                if (equalSign < (length - 1)
                        && cookieString.charAt(equalSign + 1) == QUOTATION) {
                    pos = cookieString.indexOf(QUOTATION, equalSign + 2);
                    if (pos == -1) {
                        return null;
                    }
                }
                nextSemi = cookieString.indexOf(SEMICOLON, pos);
                if (nextSemi == -1) {
                    nextSemi = length;
                }
                // Length is measured from '=' to the terminating ';' or the end of the string.
                // Past MAX_COOKIE_LENGTH the value is cut to exactly 4096 characters, and an '='
                // directly followed by ';' gives an empty string rather than null.
                if (nextSemi - equalSign > MAX_COOKIE_LENGTH) {
                    cookie.value = cookieString.substring(equalSign + 1,
                            equalSign + 1 + MAX_COOKIE_LENGTH);
                } else if (equalSign + 1 == nextSemi || nextSemi < equalSign) {
                    cookie.value = "";
                } else {
                    cookie.value = cookieString.substring(equalSign + 1, nextSemi);
                }
            } 
            else {
                // There is no equals sign between pos and nextSemi
                if (nextSemi == -1) {
                    nextSemi = length;
                }
                cookie.name = cookieString.substring(pos, nextSemi);
                cookie.value = null;
            }
            
        	// The attribute loop starts at the ';' that ended the value, or at the end of the
        	// string.
        	pos = nextSemi;
        
            while (pos >= 0 && pos < length) {

            	// Spaces and semicolons are separators. A comma ends this cookie, so any later
            	// cookies in the same string are never parsed.
            	if (cookieString.charAt(pos) == WHITE_SPACE
                        || cookieString.charAt(pos) == SEMICOLON) {
                    ++pos;
                } else if (cookieString.charAt(pos) == COMMA) {
                    ++pos;
                    break;
                } else if (length - pos >= SECURE_LENGTH
                        && cookieString.substring(pos, pos + SECURE_LENGTH)
                                .equalsIgnoreCase(SECURE)) {
                    // A secure match sets the flag and also consumes one optional '=' after the
                    // keyword; reaching the end of the string stops the loop.
                    pos = pos + SECURE_LENGTH;
                    cookie.secure = true;
                    if (pos != length) {
                        if (cookieString.charAt(pos) == EQUAL)
                            ++pos;
                    } else {
                        break;
                    }
                } else if (length - pos >= HTTP_ONLY_LENGTH
                        && cookieString.substring(pos,
                                pos + HTTP_ONLY_LENGTH).equalsIgnoreCase(HTTP_ONLY)) {
                    // httponly is matched and skipped the same way but sets no field on the
                    // cookie.
                    pos = pos + HTTP_ONLY_LENGTH;
                    if (pos != length) {
                        if (cookieString.charAt(pos) == EQUAL)
                            ++pos;
                    } else {
                        break;
                    }
                } else {
                    // If a value is not the first part (name=value), and not any
                    // known option, try the first parameter as expires, max-age,
                    // path and domain.
                    equalSign = cookieString.indexOf(EQUAL, pos);
                    // Any other token needs an '=' somewhere ahead of pos. Without one the
                    // attribute loop stops and the cookie parsed so far is returned.
                    if (equalSign > 0 && pos < length) {
                        String name = cookieString.substring(pos, equalSign)
                                .toLowerCase(Locale.US);

                        // A comma after the weekday in an expires value would otherwise end the
                        // value early. When a comma lies within 10 characters after '=', the end
                        // search starts past it. For "expires=Wed, ..." the '=' is at 7 and the
                        // comma at 11, so the value keeps "Wed, ...".
                        boolean isCookieSegmentDate = name.equals(EXPIRES);
                        if (isCookieSegmentDate) {
                            int comma = cookieString.indexOf(COMMA, equalSign);
                            if (comma != -1 && comma - equalSign <= 10) {
                                pos = comma + 1;
                            }
                        }
                        int semicolon = cookieString.indexOf(SEMICOLON, pos);
                        int end1 = cookieString.indexOf(COMMA, pos);
                        int end2;
                        // The attribute value ends at whichever of ';' or ',' comes first, or at
                        // the end of the string.
                        if (semicolon == -1 && end1 == -1) {
                            end2 = length;
                        } else if (semicolon == -1) {
                            end2 = end1;
                        } else if (end1 == -1) {
                            end2 = semicolon;
                        } else {
                            end2 = Math.min(semicolon, end1);
                        }

                        // An '=' found past the end of this attribute belongs to a later one.
                        if (end2 < equalSign) {
                            pos = end2;
                            continue;
                        }
                        String value = cookieString.substring(equalSign + 1, end2);
                        // Quotes are stripped only from values longer than two characters that
                        // start with a quote and have a later closing quote.
                        if (value.length() > 2 && value.charAt(0) == QUOTATION) {
                            int quotedString = value.indexOf(QUOTATION, 1);
                            if (quotedString > 0) {
                                value = value.substring(1, quotedString);
                            }
                        }
                        if (isCookieSegmentDate) {
                            try {
                            	// A date that cannot be parsed leaves expires as it was.
                            	cookie.expires =  AndroidHttpClient.parseDate(value);
                            } catch (IllegalArgumentException ignored) {
                            }
                        } else if (name.equals(MAX_AGE)) {
                            try {
                            	// max-age is in seconds and is turned into an absolute time in
                            	// milliseconds, so max-age=3600 gives now plus 3,600,000. A
                            	// non-numeric value leaves expires unchanged.
                            	cookie.expires = System.currentTimeMillis() + (1000L * Long.parseLong(value));
                            } catch (NumberFormatException ignored) {
                            }
                        } else if (name.equals(PATH)) {
                            if (value.length() > 0) {
                            	cookie.path = value;
                            }
                        } else if (name.equals(DOMAIN) && value.length() > 0) {
                            final int lastDot = value.lastIndexOf(PERIOD);
                            // When the only dot is the leading one, as in ".com", the domain is
                            // cleared to null.
                            if (lastDot == 0) {
                            	cookie.domain = null;
                            } else {
                                // If the text after the last dot parses as an integer, domain is
                                // not assigned. Otherwise the value is lowercased and given a
                                // leading dot, so "Shop.Example" becomes ".shop.example"; a value
                                // with no dot at all is handled the same way.
                                try {
                                    final int port = lastDot + 1;
                                    final String portNumber = value.substring(port);
                                    Integer.parseInt(portNumber);
                                } catch (NumberFormatException ignored) {
                                    value = value.toLowerCase(Locale.US);
                                    if (value.charAt(0) != PERIOD) {
                                        value = PERIOD + value;
                                        final int portIndex = lastDot + 1;
                                    }
                                    cookie.domain = value;
                                }
                            }

                        }
                        // Scanning resumes at the separator that ended this attribute.
                        pos = end2;
                    } else {
                        break;
                    }
                }
            }

            return cookie;
		}
        // Reached only when the string is empty or made only of spaces.
        return null;
	}

	/**
	 * 调整cookie过期时间，已过期时延长为当前时间后4小时
	 * @param cookie
	 */
	public static void adjustExpiresTime(Cookie cookie){
		// An expiry earlier than now is replaced by now plus 1000*60*60*4 = 14,400,000 ms, which
		// is four hours. A future expiry is left alone.
		long currenttime = System.currentTimeMillis();
		long cookietime = cookie.expires;
		if(currenttime > cookietime){
			cookie.expires = currenttime + 1000 * 60 * 60 * 4;
		}	
	}
	
	/**
	 * 拼出cookie对应的HTTP地址
	 * @param cookie
	 * @return
	 */
	public static String getHttpDomin(Cookie cookie) {
		String domain = cookie.domain;
		if (domain.startsWith(".")) {
			domain = domain.substring(1);
		}
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("http");
		stringBuilder.append("://");
		stringBuilder.append(domain);
		return stringBuilder.toString();
	}
}
