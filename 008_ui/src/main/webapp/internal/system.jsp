<%@ taglib uri="/WEB-INF/tld/internal.tld" prefix="internal" %>
<jsp:useBean id="manager" class="com.sap.sql.jdbc.internal.DataSourceManager" scope="application"/>
<%
String name = request.getParameter("System");
String vendor = request.getParameter("Vendor");
java.util.Map system = new java.util.TreeMap();
system.put("System", name);
system.put("Vendor", vendor);
// a new system (with its vendor) gets the fields of the vendor's driver, a known one its own
pageContext.setAttribute("fields", vendor != null ? manager.getSystemDriverProperties(system) : manager.getSystemDriver(system));
if (vendor == null)
	vendor = manager.getSystemVendor(name);
%>
<html>
<head><title>Data Source Manager</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>System <%= name %></h1>
<form method="post" action="changeSystem.jsp">
<input type="hidden" name="System" value="<%= name %>"><input type="hidden" name="Vendor" value="<%= vendor %>">
<table class="data">
<tr><th>Field</th><th>Value</th></tr>
<internal:iter name="fields" method="entrySet" next="field" nextClass="java.util.Map.Entry">
<tr class="field"><td><%= field.getKey() %></td><td><input type="text" size="50" name="<%= field.getKey() %>" value="<%= field.getValue() %>"></td></tr>
</internal:iter>
</table>
<p><input type="submit" value="Change system"></p>
</form>
</body>
</html>
