<%@ taglib uri="/WEB-INF/tld/internal.tld" prefix="internal" %>
<internal:form name="manager" method="changeSystemDriver"/>
<html>
<head><title>Data Source Manager</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<p>The system's data source is changed.</p>
<p><a href="index.jsp">Data source manager</a></p>
</body>
</html>
