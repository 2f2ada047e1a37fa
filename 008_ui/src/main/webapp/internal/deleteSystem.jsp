<jsp:useBean id="manager" class="com.sap.sql.jdbc.internal.DataSourceManager" scope="application"/>
<% manager.deleteSystemDriver(request.getParameter("System")); %>
<html>
<head><title>Data Source Manager</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<p>The system's data source is deleted.</p>
<p><a href="index.jsp">Data source manager</a></p>
</body>
</html>
