<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.util.*,com.zk.common.util.PageUtil"%>
<%!String t(String k){return PageUtil.i18n("${"+k+"}");}%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title><%=t("auth_license_details")%></title></head><body>
<h1><%=t("auth_license_details")%></h1>
<table border="1"><tr><th><%=t("auth_license_module")%></th><th><%=t("auth_license_points")%></th><th><%=t("auth_license_state")%></th><th><%=t("auth_license_date")%></th></tr>
<%List l=(List)request.getAttribute("licenseDetailList");if(l!=null)for(Object o:l){String[] c=String.valueOf(o).split(",");%><tr><%for(int i=0;i<4;i++){%><td><%=i<c.length?c[i]:""%></td><%}%></tr>
<%}%></table>
<p><a href="authLicense_getLicenseInfo.do"><%=t("auth_license_back")%></a></p>
</body></html>
