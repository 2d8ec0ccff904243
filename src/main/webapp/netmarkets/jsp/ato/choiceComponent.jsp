<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.lorlevik.com/options/tags" prefix="opt" %>
<%-- The choice component of the option set whose reference is the parameter oid. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Choices</title>
<base href="${pageContext.request.contextPath}/">
</head>
<body>
<form method="post">
<opt:optionComponent tableId="choicecomponent.table"/>
</form>
</body>
</html>
