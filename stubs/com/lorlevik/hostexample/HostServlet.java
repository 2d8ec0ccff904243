// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.hostexample;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The host example in the web application: the command lines of a POST's body run against the
 * web application's one store, and the answer is what the host example prints. Served to loopback
 * only, since the commands make and change any object.
 */
public class HostServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        if (!InetAddress.getByName(request.getRemoteAddr()).isLoopbackAddress()) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        request.setCharacterEncoding("UTF-8");
        response.setContentType("text/plain;charset=UTF-8");
        PrintStream out = new PrintStream(response.getOutputStream(), true, "UTF-8");
        try {
            HostExample.run(request.getReader(), out);
        } catch (Exception e) {
            throw new ServletException(e);
        }
        out.flush();
    }
}
