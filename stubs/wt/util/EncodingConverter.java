// Stand-in for the host platform, written from this project's calls.
package wt.util;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/** URL-encodes text (form encoding: space as '+', others as %XX) in a named character set. */
public class EncodingConverter {

    public String encode(String text, String charsetName) {
        return URLEncoder.encode(text, Charset.forName(charsetName));
    }

    /** Nothing is held between calls, so there is nothing to release. */
    public void close() throws IOException {
    }
}
