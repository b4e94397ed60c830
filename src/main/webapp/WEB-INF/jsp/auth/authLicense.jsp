<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.util.*,com.zk.common.util.PageUtil,org.apache.commons.lang.StringEscapeUtils"%>
<%!String t(String k){return PageUtil.i18n("${"+k+"}");}
String a(HttpServletRequest r,String n){Object o=r.getAttribute(n);return o==null?"":StringEscapeUtils.escapeHtml(o.toString());}
boolean b(HttpServletRequest r,String n){return Boolean.TRUE.equals(r.getAttribute(n));}%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title><%=t("auth_license_title")%></title></head><body>
<h1><%=a(request,"productName")%> <%=t("auth_license_title")%></h1>
<p><%=t("auth_license_version")%>: <%=a(request,"curVersion")%> <%=a(request,"packageBits")%> <%=a(request,"packageTime")%></p>
<%if(b(request,"hasLicenseId")){%><p><%=t("auth_license_licenseId")%>: <%=a(request,"licenseId")%></p><%}%>
<%if(b(request,"isLicenseTest")){%><p><b><%=t("auth_license_testLicense")%></b></p><%}%>
<%if(!b(request,"hasLicenseModule")){%><p><%=t("auth_license_noLicense")%></p><%}%>
<table border="1"><tr><th><%=t("auth_license_module")%></th><th><%=t("auth_license_points")%></th><th><%=t("auth_license_state")%></th><th><%=t("auth_license_date")%></th></tr>
<%List l=(List)request.getAttribute("licenseInfoListT");if(l!=null)for(Object o:l){String[] c=String.valueOf(o).split(",");%><tr><%for(int i=0;i<4;i++){%><td><%=i<c.length?c[i]:""%></td><%}%></tr>
<%}%></table>
<%if("true".equals(request.getAttribute("ecoIntegate")))for(String[] e:new String[][]{{"zkecoVersion","integVersion"},{"count","integCount"},{"zkposVersion","posVersion"},{"zkposCount","posCount"},{"zktimeVersion","timeVersion"},{"zktimeCount","timeCount"}})if(request.getAttribute(e[0])!=null){%><p><%=t("auth_license_"+e[1])%>: <%=a(request,e[0])%></p>
<%}%>
<ul>
<li><a href="authLicense_getLicenseDetails.do"><%=t("auth_license_details")%></a></li>
<li><a href="authLicense_getJarVersion.do"><%=t("auth_license_jarVersion")%></a></li>
<li><a href="authLicense_getTrialDate.do" target="res"><%=t("auth_license_trialDate")%></a></li>
<li><a href="authLicense_registPage.do?activeType=online"><%=t("auth_license_registOnline")%></a></li>
<li><a href="authLicense_registPage.do?activeType=offline"><%=t("auth_license_registOffline")%></a></li>
<li><a href="authLicense_activeOffline.do"><%=t("auth_license_activeOffline")%></a></li>
<li><a href="authLicense_importLicensePage.do"><%=t("auth_license_import")%></a></li>
<li><a href="authLicense_licenseFileExists.do" target="res"><%=t("auth_license_checkFile")%></a></li>
<li><a href="authLicense_exportLicenseFile.do"><%=t("auth_license_export")%></a></li>
<li><a href="authLicense_downloadUpkFile.do"><%=t("auth_license_downloadUpk")%></a></li>
</ul>
<form method="post" action="authLicense_updateServerLicense.do" target="res"><button><%=t("auth_license_update")%></button></form>
<form method="post" action="authLicense_cancelLicense.do" target="res" onsubmit="return confirm('<%=StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(t("auth_license_cancelConfirm")))%>')"><button><%=t("auth_license_cancel")%></button></form>
<p><%=t("auth_license_result")%>:</p><iframe name="res" width="600" height="80"></iframe>
<p>&copy; <%=a(request,"curYear")%> <%=a(request,"productName")%></p>
</body></html>
