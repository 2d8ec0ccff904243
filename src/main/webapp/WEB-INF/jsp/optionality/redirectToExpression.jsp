<%-- The view of ViewAssignedExpressionController: sends the browser on to the page it names (request
     attribute "url", a path in the web application). --%>
<% response.sendRedirect(request.getContextPath() + "/" + request.getAttribute("url")); %>
