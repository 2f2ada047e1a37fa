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
<tr><th>System</th><th>&nbsp;</th></tr>
<internal:iter name="manager" method="getSystems" next="system" nextClass="java.lang.String">
<tr class="system"><td><a href="system.jsp?System=<%= system %>"><%= system %></a></td><td><a href="deleteSystem.jsp?System=<%= system %>">Delete</a></td></tr>
</internal:iter>
</table>
<form method="post" action="system.jsp">
<p>System <input type="text" name="System"> Vendor <select name="Vendor">
<internal:iter name="manager" method="getDrivers" next="vendor" nextClass="java.util.Map.Entry">
<option><%= vendor.getKey() %></option>
</internal:iter>
</select> <input type="submit" value="New system"></p>
</form>
<h1>Test systems</h1>
<form method="post" action="changeTestSystems.jsp">
<table class="data">
<tr><th>Vendor</th><th>System</th></tr>
<internal:iter name="manager" method="getTestSystems" next="testSystem" nextClass="java.util.Map.Entry">
<tr class="testsystem"><td><%= testSystem.getKey() %></td><td><input type="text" size="20" name="<%= testSystem.getKey() %>" value="<%= testSystem.getValue() %>"></td></tr>
</internal:iter>
</table>
<p><input type="submit" value="Change test systems"></p>
</form>
</body>
</html>
