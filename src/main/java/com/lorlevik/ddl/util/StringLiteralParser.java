package com.lorlevik.ddl.util;

/**
 * Class <code>StringLiteralParser</code> converts string literals for output in other formats.
 */
public class StringLiteralParser
{
    /**
     * Escapes the characters that have a meaning in HTML (&amp; &lt; &gt; &quot; &#39;), so the
     * text can be written into an HTML page or attribute as it is.
     * @param text the text to escape, may be null
     * @return the escaped text, or null for null
     */
    public static String encodeHtmlChars(String text)
    {
        if (text == null) return null;

        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            switch (ch)
            {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(ch);
            }
        }
        return sb.toString();
    }
}
