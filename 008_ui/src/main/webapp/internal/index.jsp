<%@ taglib uri="/WEB-INF/tld/internal.tld" prefix="internal" %>
<html>
<head><title>Data Source Manager</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>JDBC drivers</h1>
<form method="post" action="changeDrivers.jsp">
<table class="data">
<tr><th>Vendor</th><th>Driver class</th></tr>
<internal:iter name="manager" method="getDrivers" next="driver" nextClass="java.util.Map.Entry">
<tr class="driver"><td><%= driver.getKey() %></td><td><input type="text" size="50" name="<%= driver.getKey() %>" value="<%= driver.getValue() %>"></td></tr>
</internal:iter>
</table>
<p><input type="submit" value="Change drivers"></p>
</form>
<h1>Systems</h1>
<table class="data">
<tr><th>System</th></tr>
<internal:iter name="manager" method="getSystems" next="system" nextClass="java.lang.String">
<tr class="system"><td><%= system %></td></tr>
</internal:iter>
</table>
<h1>Test systems</h1>
<table class="data">
<tr><th>Vendor</th><th>System</th></tr>
<internal:iter name="manager" method="getTestSystems" next="testSystem" nextClass="java.util.Map.Entry">
<tr class="testsystem"><td><%= testSystem.getKey() %></td><td><%= testSystem.getValue() %>&nbsp;</td></tr>
</internal:iter>
</table>
</body>
</html>
