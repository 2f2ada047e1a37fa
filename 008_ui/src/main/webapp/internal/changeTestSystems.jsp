<%@ taglib uri="/WEB-INF/tld/internal.tld" prefix="internal" %>
<internal:form name="manager" method="changeTestSystem"/>
<html>
<head><title>Data Source Manager</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<p>The test systems are changed.</p>
<p><a href="index.jsp">Data source manager</a></p>
</body>
</html>
